/*
 * Creates the GridView from this view's own XML attributes and gives it an id. A scroll listener
 * calls askForMore when a scroll the user drives shows the last item. isReadyForPullEnd lets a
 * pull start on an empty grid, or when the last item is fully shown above the bottom padding.
 */
package com.b5m.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.b5m.lockscreen.R;

/**
 * A GridView (its attributes come from this view's XML tag) that asks for more when pulled past
 * its end or when the user scrolls onto its last row.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(R.id.gridview);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// The scroll state is tracked because onScroll also fires during layout, while the
			// state is still idle.
			private int scrollState = SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// only a scroll by the user, not the first layout, reaches the end
				if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					askForMore();
				}
			}
		});
		return gridView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView gridView = getRefreshableView();
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			// With no adapter or no items there is nothing to scroll, so a pull may start at once.
			return true;
		}
		int last = gridView.getLastVisiblePosition();
		if (last < adapter.getCount() - 1) {
			return false;
		}
		// The grid's children are only its visible items, so the child index is the position minus
		// the first visible position.
		View lastChild = gridView.getChildAt(last - gridView.getFirstVisiblePosition());
		return lastChild != null
				&& lastChild.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
	}
}
