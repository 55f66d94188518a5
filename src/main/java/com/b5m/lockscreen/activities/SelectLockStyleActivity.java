/*
 * Lists the available lock styles in a three-column grid and marks the one in use, taken from the
 * saved preference "usinglockstyleid", or the default style when no item matches it. The search
 * response fills the shared list lockStyleItems, which the id lookups and updateUsingLockstyle
 * read. Tapping a style (event 2) opens SingleLockStyleActivity for a result. A RESULT_OK reply
 * re-runs the marking so the newly saved style shows as in use.
 */
package com.b5m.lockscreen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.adapter.LockStyleAdapter;
import com.b5m.lockscreen.api.SearchLockstylesHttpRequest;
import com.b5m.lockscreen.api.SearchLockstylesResponse;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.LockStyleItem;
import com.b5m.pulltorefresh.PullToRefreshBase.Mode;
import com.b5m.pulltorefresh.PullToRefreshGridView;
import com.b5m.utility.ActionManager.OnEventHandlerListener;
import com.b5m.utility.B5MPreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectLockStyleActivity extends B5MBaseFragmentActivity implements
		OnClickListener, OnEventHandlerListener {

	private LockStyleAdapter adapter;
	/**
	 * Created lazily by the search handler; the lookups and the marking loop read it and assume
	 * the search has already completed.
	 */
	ArrayList<LockStyleItem> lockStyleItems;
	PullToRefreshGridView gridView;
	SearchLockstylesHttpRequest searchRequest;

	/**
	 * 1 << 12 is 4096; onActivityResult uses it to recognise replies from SingleLockStyleActivity.
	 */
	private int requestCode = 1 << 12;

	/**
	 * Returns the first style whose lockstyleid equals the id, or null; getItemPosition does the
	 * same scan and returns -1 instead.
	 */
	private LockStyleItem getItemInfo(String styleId) {
		LockStyleItem item = null;
		for (int i = 0; i < lockStyleItems.size(); i++) {
			if (lockStyleItems.get(i).lockstyleid.equals(styleId)) {
				item = lockStyleItems.get(i);
				break;
			}
		}
		return item;
	}

	private int getItemPosition(String styleId) {
		int position = -1;
		for (int i = 0; i < lockStyleItems.size(); i++) {
			if (lockStyleItems.get(i).lockstyleid.equals(styleId)) {
				position = i;
				break;
			}
		}
		return position;
	}

	private void initData() {
		searchRequest = new SearchLockstylesHttpRequest(this,
				new B5MHttpHandler(this) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 0) {
							if (lockStyleItems == null) {
								lockStyleItems = new ArrayList<LockStyleItem>();
							}
							// Clearing before addAll makes the list hold exactly the latest
							// response rather than accumulating pages.
							lockStyleItems.clear();
							lockStyleItems
									.addAll(((SearchLockstylesResponse) searchRequest.response)
											.getResult());
							updateUsingLockstyle();
							// The whole list comes from one request, so the grid is told it has
							// reached the end.
							gridView.setOnlyReachTheEnd(true);
						}
						gridView.onRefreshComplete();
					}

				});
		searchRequest.start();
	}

	private void initUi() {
		adapter = new LockStyleAdapter(this, this);
		gridView = (PullToRefreshGridView) findViewById(R.id.list_content);
		gridView.getRefreshableView().setNumColumns(3);
		if (gridView != null) {
			gridView.setMode(Mode.PULL_FROM_END);
			gridView.setAdapter(adapter);
		}

	}

	final void updateUsingLockstyle() {
		// The default-style string resource doubles as the fallback id when nothing has been saved
		// yet.
		String usingStyleId = B5MPreferenceHelper.readStringValue(this,
				"usinglockstyleid",
				getString(R.string.str_lockstye_default));
		boolean isDefaultStyle = true;
		// Sets isusing on every item whose id matches and clears it on all others, so stale marks
		// from an earlier pass are removed.
		for (LockStyleItem temp : lockStyleItems) {
			if (temp.lockstyleid.equals(usingStyleId)) {
				temp.isusing = true;
				isDefaultStyle = false;
			} else {
				temp.isusing = false;
			}
		}
		// no saved style matched: mark the default style as in use
		if (isDefaultStyle) {
			Iterator<LockStyleItem> iter = lockStyleItems.iterator();
			while (iter.hasNext()) {
				LockStyleItem temp = iter.next();
				// The default style is found by its name, not its id, and only the first name
				// match is marked.
				if (temp.stylename.equals(getString(R.string.str_lockstye_default))) {
					temp.isusing=true;
					break;
				}
			}
		}
		adapter.replaceListSource(lockStyleItems);
	}

	@Override
	public int doGetContentViewId() {
		return R.layout.activity_select_lock_style;
	}

	@Override
	public void doInitDataes() {
		initData();
	}

	@Override
	public void doInitSubViews(View rootView) {
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.str_primary_selectlock);
		((ImageView) findViewById(R.id.actionbar_left)).setOnClickListener(this);
		initUi();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SingleLockStyleActivity saves the chosen id before returning RESULT_OK, so re-running
		// the marking picks up the new choice.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			updateUsingLockstyle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventHandler(int eventId, Bundle bundle) {
		if (bundle != null) {
			String styleId = bundle.getString("id");
			final LockStyleItem itemInfo = getItemInfo(styleId);
			int index = getItemPosition(styleId);
			if (eventId == 2 && index >= 0) {
				Intent intent = new Intent(this, SingleLockStyleActivity.class);
				Bundle b = new Bundle();
				// Passed as Serializable under "styleItem", the key SingleLockStyleActivity reads
				// back in doInitDataes.
				b.putSerializable("styleItem", itemInfo);
				intent.putExtras(b);
				startActivityForResult(intent, this.requestCode);
			}
		}

	}

}
