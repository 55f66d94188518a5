/*
 * Gallery subclass that turns off flinging, blocks scrolling back toward the start while the
 * selection is at position 3 or below, and reports taps on the first three items to a listener.
 * The tapped index is read by reflection from Gallery's private mDownTouchPosition field, which
 * the superclass fills in on touch down.
 */
package com.b5m.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.lang.reflect.Field;

public class CustomGallery extends Gallery {

	private boolean scrollLocked;

	private IOnFrontItemClickListener frontItemClickListener;

	public CustomGallery(Context context) {
		this(context,null);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(getSelectedItemPosition() <= 3 && velocityX > 0)
		{
		}
		// Always returns false, so no fling animation ever starts whatever the velocity.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean result = false;
		if (this.scrollLocked) {
			scrollLocked = false;
		}
		// A negative distanceX means the finger moved right, toward lower positions; that scroll
		// is swallowed while the selection is at 3 or below.
		if(getSelectedItemPosition() <= 3 && distanceX < 0)
		{
			return result;
		}
		
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		try {
			// read the touched position from Gallery's private field
			Class<?> galleryClass = CustomGallery.class.getSuperclass();
			// If the field cannot be read, the exception is caught, its trace printed, and the tap
			// falls through to Gallery's normal handling.
			Field field =  galleryClass.getDeclaredField("mDownTouchPosition");
			field.setAccessible(true);
			int position = field.getInt(this);
			// Taps on positions 0 to 2 go to the listener and return without calling super, so
			// Gallery's own item-click handling is skipped for them.
			if(frontItemClickListener != null && position <= 2)
			{
				frontItemClickListener.onFrontItemClick(position);
				return false;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}  
		return super.onSingleTapUp(e);
	}
	
	public void setOnFrontItemClickListener(IOnFrontItemClickListener listener)
	{
		frontItemClickListener = listener;
	}

	public interface IOnFrontItemClickListener {
		void onFrontItemClick(int position);
	}
  
  
}
