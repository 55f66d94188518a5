/*
 * Sets the height to four thirds of whatever width the parent measured.
 */
package com.b5m.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Web image of a picture in the album grids, kept at the pictures' fixed 3:4 proportion (width to
 * height) whatever width its cell gives it.
 */
public class FixedProportionImageView extends MGWebImageView {

	public FixedProportionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Integer division rounds down: a width of 300 gives 400, and a width of 301 gives 401.
		setMeasuredDimension(width, width * 4 / 3);
	}
}
