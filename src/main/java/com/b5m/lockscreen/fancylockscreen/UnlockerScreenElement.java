/*
 * Turns touches into a drag offset (dx, dy), which doRender applies to the group's children. On
 * release, the length of the drag decides between LockScreenRoot.unlocked and springing back. Only
 * a down inside the element's box sets dragging; moves and releases without it are ignored. reset
 * clears both the drag and the offset.
 */
package com.b5m.lockscreen.fancylockscreen;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.b5m.engine.laml.ScreenElementLoadException;
import com.b5m.engine.laml.elements.ElementGroup;

import org.w3c.dom.Element;

/**
 * The part of a lock style the user drags to unlock: a group (its children are its look) with the
 * area w by h at x, y that takes the finger. Let go after dragging it at least distance (its own
 * width when not given) and the screen unlocks; a shorter drag springs back.
 */
public class UnlockerScreenElement extends ElementGroup {
	private final LockScreenRoot lockRoot;
	private final float distance;
	private boolean dragging;
	private float downX, downY, dx, dy;

	public UnlockerScreenElement(Element ele, LockScreenRoot root)
			throws ScreenElementLoadException {
		super(ele, root);
		lockRoot = root;
		// The load fails when either the width or the height is below zero.
		if (geometry.getWidth() < 0 || geometry.getHeight() < 0) {
			throw new ScreenElementLoadException("Unlocker needs w and h");
		}
		String attr = ele.getAttribute("distance");
		try {
			// With no distance attribute, the width is used; for example, a width of 200 and a
			// drag of (120, 160) gives 14400 + 25600 = 40000 = 200², which is enough to unlock.
			distance = attr.length() == 0 ? geometry.getWidth() : scale(Double.parseDouble(attr));
		} catch (NumberFormatException e) {
			throw new ScreenElementLoadException("Unlocker distance=\"" + attr + "\" is not a number");
		}
	}

	@Override
	public void doRender(Canvas c) {
		// The save and restore keep the translation limited to this element's children.
		int saved = c.save();
		c.translate(dx, dy);
		super.doRender(c);
		c.restoreToCount(saved);
	}

	@Override
	public boolean onTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The hit test is relative to the element's own x and y, and its edges count as
			// inside.
			float x = ev.getX() - geometry.getX(), y = ev.getY() - geometry.getY();
			if (x < 0 || y < 0 || x > geometry.getWidth() || y > geometry.getHeight()) {
				return false;
			}
			dragging = true;
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				return false;
			}
			dx = ev.getX() - downX;
			dy = ev.getY() - downY;
			// A redraw is requested on every move so the children follow the finger.
			root.requestUpdate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			dx = ev.getX() - downX;
			dy = ev.getY() - downY;
			// Only UP can unlock, never CANCEL; squared lengths are compared so no square root is
			// needed.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& dx * dx + dy * dy >= distance * distance) {
				lockRoot.unlocked();
			} else {
				// A short drag or a cancel puts the children back in place.
				dx = dy = 0;
				root.requestUpdate();
			}
			return true;
		}
		return false;
	}

	@Override
	public void reset(long time) {
		super.reset(time);
		dragging = false;
		dx = dy = 0;
	}
}
