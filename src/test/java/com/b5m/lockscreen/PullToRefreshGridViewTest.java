/*
 * Tests PullToRefreshGridView by itself, placed in a bare Activity. showGrid builds a three-column
 * grid in pull-from-end mode and counts refresh calls in asked. drag moves a finger up from near
 * the bottom in steps, rests, and lifts. The tests check the pull threshold, that no second
 * request is made while one is loading, that onRefreshComplete allows the next one, and that
 * setOnlyReachTheEnd stops them. They also check that scrolling onto the last row asks for more
 * while the finger is still moving.
 */
package com.b5m.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.b5m.pulltorefresh.PullToRefreshBase;
import com.b5m.pulltorefresh.PullToRefreshBase.Mode;
import com.b5m.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshGridViewTest {

	/**
	 * Counts onRefresh calls; JUnit creates a new instance for each test, so it starts at 0.
	 */
	private int asked;
	/**
	 * Records asked just before ACTION_UP, so a request made while scrolling can be told apart
	 * from one made on release.
	 */
	private int askedBeforeRelease;

	private PullToRefreshGridView showGrid(int items) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshGridView grid = new PullToRefreshGridView(activity,
				Robolectric.buildAttributeSet().build());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items; i++) {
			names.add("item " + i);
		}
		grid.getRefreshableView().setNumColumns(3);
		grid.setMode(Mode.PULL_FROM_END);
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				asked++;
			}
		});
		activity.setContentView(grid);
		// Runs the layout pass, so getWidth and getHeight are non-zero when drag uses them.
		shadowOf(Looper.getMainLooper()).idle();
		return grid;
	}

	/** Drags a finger from near the bottom of the grid up by the given distance, in steps. */
	private void drag(PullToRefreshGridView grid, int distance, int steps) {
		long t = SystemClock.uptimeMillis();
		float x = grid.getWidth() / 2f, y = grid.getHeight() - 10;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
					y - distance * i / steps, 0));
			// Runs posted work between moves, as real frames would between touch events.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the finger rests before it lifts, so the grid does not fling on
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 500, MotionEvent.ACTION_MOVE, x,
				y - distance, 0));
		askedBeforeRelease = asked;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 510, MotionEvent.ACTION_UP, x,
				y - distance, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastTheEndAsksForMoreUntilTheEnd() {
		PullToRefreshGridView grid = showGrid(4);
		// Half the grid's height, well beyond the distance a pull must cover.
		int far = grid.getHeight() / 2;

		drag(grid, 5, 1); // shorter than the pull distance
		assertEquals(0, asked);
		drag(grid, far, 5);
		assertEquals(1, asked);
		// No onRefreshComplete has been called, so the grid is still loading and a second pull
		// must not ask again.
		drag(grid, far, 5); // still loading
		assertEquals(1, asked);

		grid.onRefreshComplete();
		drag(grid, far, 5);
		assertEquals(2, asked);

		grid.onRefreshComplete();
		// Once the grid is told it has reached the end, even a full pull asks for nothing.
		grid.setOnlyReachTheEnd(true);
		drag(grid, far, 5);
		assertEquals(2, asked);
	}

	@Test
	public void scrollingOntoTheLastRowAsksForMore() {
		// 90 items in three columns make 30 rows, far more than fit on screen, so the first drags
		// only scroll.
		PullToRefreshGridView grid = showGrid(90);
		int far = grid.getHeight() / 2;
		drag(grid, far, 5); // scrolls the grid, the end is far below
		assertEquals(0, asked);
		// At most 40 drags, stopping as soon as a request is made.
		for (int i = 0; i < 40 && asked == 0; i++) {
			drag(grid, far, 5);
		}
		// asked while the finger still scrolled, not by a pull on release
		assertEquals(1, askedBeforeRelease);
		// Index 89 is the last of the 90 items, so the grid had scrolled fully to its end.
		assertEquals(89, grid.getRefreshableView().getLastVisiblePosition());
	}
}
