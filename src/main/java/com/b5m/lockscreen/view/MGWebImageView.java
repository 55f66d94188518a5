/*
 * Adds a setImageUrl(url) that always loads through B5MVolley.getImageLoader(), so callers need
 * not pass a loader. The three constructors simply pass through to NetworkImageView, for both code
 * and XML inflation.
 */
package com.b5m.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.b5m.utility.B5MVolley;

/**
 * An ImageView that shows a picture from the web: setImageUrl loads it through B5MVolley's shared
 * ImageLoader (memory and disk cache), so B5MVolley.init must have run.
 */
public class MGWebImageView extends NetworkImageView {

	public MGWebImageView(Context context) {
		super(context);
	}

	public MGWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MGWebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, B5MVolley.getImageLoader());
	}
}
