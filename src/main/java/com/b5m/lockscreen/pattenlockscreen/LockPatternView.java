/*
 * Keeps the touched cells in order in cells. A cell is added when a touch point lies within 0.35
 * of a cell width from its center, and each cell is added at most once. onDraw draws lines between
 * those cells, a line to the finger while drawing, and the nine dots. The view is forced square so
 * the cells are square too. The listener gets the pattern on ACTION_UP and clears it with
 * clearPattern.
 */
package com.b5m.lockscreen.pattenlockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 3x3 unlock pattern grid. Cells are numbered 0 to 8 row by row; a finished pattern is the string of
 * the cells touched in order (for example "0125"), handed to the listener when the finger lifts.
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(String pattern);
	}

	/**
	 * Cell numbers are stored in touch order, with no repeats.
	 */
	private final ArrayList<Integer> cells = new ArrayList<Integer>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private float touchX, touchY;
	private boolean drawing;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		linePaint.setStrokeWidth(8);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		cells.clear();
		drawing = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The smaller side is used; if it is 0, the other side is used, so 600 by 0 becomes 600 by
		// 600.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		// Cell size comes from the width while centerY uses the height; the two agree once
		// onMeasure has made the view square.
		return getWidth() / 3f;
	}

	private float centerX(int cell) {
		// For example, cell 5 is column 2, row 1; at a width of 300 its center is (250, 150).
		return cellSize() * (cell % 3 + 0.5f);
	}

	private float centerY(int cell) {
		return getHeight() / 3f * (cell / 3 + 0.5f);
	}

	/** The cell whose dot is under (x, y), or -1. */
	private int cellAt(float x, float y) {
		// At a width of 300 the hit radius is 35 px. Circles 0.7 cell wide never overlap, so at
		// most one cell can match.
		float radius = cellSize() * 0.35f;
		for (int cell = 0; cell < 9; cell++) {
			float dx = x - centerX(cell), dy = y - centerY(cell);
			if (dx * dx + dy * dy <= radius * radius) {
				return cell;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			cells.clear();
			drawing = true;
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical points are checked too, so a fast swipe over a dot between two events
			// still adds it.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			addCellAt(touchX, touchY);
			drawing = false;
			// An empty pattern is never reported, and nothing is reported when there is no
			// listener.
			if (!cells.isEmpty() && listener != null) {
				StringBuilder pattern = new StringBuilder();
				for (int cell : cells) {
					pattern.append(cell);
				}
				listener.onPatternDetected(pattern.toString());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel drops the pattern without reporting it.
			clearPattern();
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void addCellAt(float x, float y) {
		int cell = cellAt(x, y);
		if (cell >= 0 && !cells.contains(cell)) {
			cells.add(cell);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dots are 0.12 of a cell in radius, much smaller than the 0.35 hit radius.
		float radius = cellSize() * 0.12f;
		for (int i = 1; i < cells.size(); i++) {
			canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
					centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
		}
		// The line to the finger is drawn only between a down and its release.
		if (drawing && !cells.isEmpty()) {
			int last = cells.get(cells.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
		for (int cell = 0; cell < 9; cell++) {
			dotPaint.setColor(cells.contains(cell) ? Color.rgb(0x33, 0xb5, 0xe5) : Color.LTGRAY);
			canvas.drawCircle(centerX(cell), centerY(cell), radius, dotPaint);
		}
	}
}
