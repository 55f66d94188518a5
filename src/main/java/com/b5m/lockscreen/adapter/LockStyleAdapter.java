/*
 * Adapter for the lock style grid. getView inflates a cell once and stores a LockStyleHolder in
 * its tag; updateView then refills that holder from the item and rebinds the tap. A tap reports
 * the style's id to the listener as event 2.
 */
package com.b5m.lockscreen.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.model.LockStyleItem;
import com.b5m.lockscreen.view.MGWebImageView;
import com.b5m.utility.ActionManager.OnEventHandlerListener;

/**
 * Grid of lock styles: each cell shows the style's thumbnail, its name and, for the style in use,
 * the in-use mark. A tap sends event 2 with the style's "id" to the listener.
 */
public class LockStyleAdapter extends TitleListAdapter<LockStyleItem> {

	private OnEventHandlerListener listener;

	public LockStyleAdapter(B5MBaseFragmentActivity activity, OnEventHandlerListener listener) {
		super(activity);
		this.listener = listener;
	}

	/**
	 * Shows the item at position in parentView, a cell made by getView.
	 */
	@Override
	public void updateView(int position, Object message, View parentView) {
		// The message argument is not used; the item is always taken from items by position.
		final LockStyleItem item = items.get(position);
		// Every cell from getView carries a holder in its tag, so this cast relies on cells coming
		// from getView.
		LockStyleHolder holder = (LockStyleHolder) parentView.getTag();
		holder.bindData(item);
		// The listener is replaced on every bind, so a recycled cell reports the item it shows
		// now, not the one it showed before.
		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", item.lockstyleid);
				listener.onEventHandler(2, bundle);
			}
		});
	}

	@Override
	public View getView(int location, View rootView, ViewGroup container) {
		if (rootView == null) {
			rootView = activity.getLayoutInflater().inflate(R.layout.lockstyle_list_item, container, false);
			rootView.setTag(new LockStyleHolder(activity, rootView));
		}
		// Passes null as message because updateView reads the item from items.
		updateView(location, null, rootView);
		return rootView;
	}

	static class LockStyleHolder extends BaseItemHolder {

		TextView nameText;
		ImageView usingImage;

		LockStyleHolder(B5MBaseFragmentActivity activity, View view) {
			super(activity, view);
		}

		@Override
		protected void bindViews() {
			webImage = (MGWebImageView) rootView.findViewById(R.id.lockstyle_thumbnail);
			nameText = (TextView) rootView.findViewById(R.id.lockstyle_name);
			usingImage = (ImageView) rootView.findViewById(R.id.lockstyle_selected_icon);
		}

		void bindData(LockStyleItem item) {
			webImage.setImageUrl(item.thumbnailaddr);
			nameText.setText(item.stylename);
			// The in-use mark is reset on every bind, so a recycled cell never keeps a mark from
			// another style.
			if (item.isusing) {
				show(usingImage);
			} else {
				hide(usingImage);
			}
		}
	}
}
