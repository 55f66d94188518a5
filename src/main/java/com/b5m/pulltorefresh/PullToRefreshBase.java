/*
 * A vertical LinearLayout holds the subclass's view, which takes all the spare height, and a
 * hidden loading TextView below it. An upward drag beyond touchSlop while isReadyForPullEnd is
 * true gets intercepted: the content scrolls by half the drag, and a release beyond pullDistance
 * calls askForMore. refreshing is set by askForMore and cleared only by onRefreshComplete, so only
 * one request runs at a time. Nothing is asked until setMode(PULL_FROM_END) and a listener are
 * both set.
 */
package com.b5m.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b5m.lockscreen.R;

/**
 * Holds one refreshable view and asks its OnRefreshListener for more when the user pulls past the
 * end of that view (or, see subclasses, scrolls onto its last item). While a request runs, a
 * loading line shows under the view until onRefreshComplete. setOnlyReachTheEnd(true) says that
 * nothing more is to come: from then on the listener is not asked again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** the user pulls up past the end of the view to load more */
		PULL_FROM_END
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView loadingView;
	private Mode mode;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean onlyReachTheEnd;
	private final int touchSlop;
	private final int pullDistance;
	private float downY;
	private boolean dragging;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 gives the view all the height the loading line leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		loadingView = new TextView(context);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setText(R.string.pull_to_refresh_loading);
		// 10 dp of padding, so 20 px at a density of 2.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		loadingView.setPadding(0, padding, 0, padding);
		loadingView.setVisibility(View.GONE);
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A 48 dp pull is needed, so 96 px at a density of 2.
		pullDistance = (int) (48 * getResources().getDisplayMetrics().density);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** whether the refreshable view shows its end, so that pulling further asks for more */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnlyReachTheEnd(boolean onlyReachTheEnd) {
		this.onlyReachTheEnd = onlyReachTheEnd;
	}

	/** The listener's request has ended: hides the loading line, and the next pull may ask again. */
	public final void onRefreshComplete() {
		refreshing = false;
		loadingView.setVisibility(View.GONE);
	}

	private boolean canAskForMore() {
		// mode stays null until setMode, so nothing is asked before that call.
		return mode == Mode.PULL_FROM_END && onRefreshListener != null && !refreshing
				&& !onlyReachTheEnd;
	}

	/** Asks the listener for more unless a request runs or the end was reached. */
	protected final void askForMore() {
		if (canAskForMore()) {
			// refreshing is set before the listener runs, so a nested askForMore during onRefresh
			// is ignored, and an onRefreshComplete called inside onRefresh still clears it.
			refreshing = true;
			loadingView.setVisibility(View.VISIBLE);
			onRefreshListener.onRefresh(this);
		}
	}

	/** Starts a pull when the finger moved up past the slop while the view shows its end. */
	private boolean startDragIfPulled(MotionEvent ev) {
		// A positive downY - y means the finger moved up; for example, with a slop of 16, a move
		// from 500 to 480 is 20, which starts the pull.
		if (!dragging && canAskForMore() && downY - ev.getY() > touchSlop && isReadyForPullEnd()) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			// The down is not intercepted, so the child keeps its taps and scrolls; events are
			// taken only once a pull has started.
			return false;
		case MotionEvent.ACTION_MOVE:
			return startDragIfPulled(ev);
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			// Taking the down keeps the following moves coming here when no child has claimed the
			// gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfPulled(ev)) {
				// the content follows the finger at half its way
				scrollTo(0, (int) Math.max(0, (downY - ev.getY()) / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The raw finger distance is compared, not the halved scroll; with pullDistance at 96,
			// a release 100 px up asks for more and one at 90 px only springs back.
			boolean pulledFarEnough = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& downY - ev.getY() >= pullDistance;
			dragging = false;
			// The content always returns to its place on release, whether or not more is asked
			// for.
			scrollTo(0, 0);
			if (pulledFarEnough) {
				askForMore();
			}
			return true;
		default:
			return true;
		}
	}
}
