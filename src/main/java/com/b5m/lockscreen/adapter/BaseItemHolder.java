/*
 * The base class for list-item view holders: it keeps the item's root view and calls the
 * subclass's bindViews to find the child views. The show and hide helpers ignore null views.
 */
package com.b5m.lockscreen.adapter;

import android.view.View;

import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.fragment.B5MFragment;
import com.b5m.lockscreen.view.MGWebImageView;

/**
 * Holds the views of one list item. The constructors keep the item's root view and let the
 * subclass look up its views in bindViews.
 */
public abstract class BaseItemHolder {

	protected View rootView;
	protected MGWebImageView webImage;

	public BaseItemHolder(B5MBaseFragmentActivity activity, View view) {
		rootView = view;
		// bindViews runs inside the superclass constructor, before subclass field initializers
		// run; a subclass field set in bindViews must therefore have no initializer, or that
		// initializer would overwrite it.
		bindViews();
	}

	public BaseItemHolder(B5MFragment fragment, View view) {
		rootView = view;
		bindViews();
	}

	protected void show(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	protected void hide(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	protected abstract void bindViews();
}
