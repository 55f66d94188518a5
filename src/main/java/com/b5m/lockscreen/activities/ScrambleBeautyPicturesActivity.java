/*
 * Shows a pull-to-refresh grid of album pictures loaded page by page from the server, and lets the
 * user download one picture into a local album capped at 8 entries. Tapping an item arrives as
 * event 2 and opens a dialog whose download button starts DownLoadWorkerTask, which posts progress
 * to the handler field. At 100% the stored album count rises, the list reloads and a use request
 * is sent. When that request returns result 0, the dialog closes and the activity finishes. The
 * fields showPicsRequest, usePicRequest and dialogBuilder are shared across these callbacks, so
 * each click replaces the ones the later callbacks see.
 */
package com.b5m.lockscreen.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.adapter.ScramebleImageListAdapter;
import com.b5m.lockscreen.api.LockscreenResponseHelper;
import com.b5m.lockscreen.api.ShowPicsHttpRequest;
import com.b5m.lockscreen.api.ShowPicsResponse;
import com.b5m.lockscreen.api.UsePicHttpRequest;
import com.b5m.lockscreen.api.UsePicResponse;
import com.b5m.lockscreen.dialogs.DialogBeautyPicturesDL.Builder;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.AlbumInfoItem;
import com.b5m.lockscreen.tasks.DownLoadWorkerTask;
import com.b5m.pulltorefresh.PullToRefreshBase;
import com.b5m.pulltorefresh.PullToRefreshBase.Mode;
import com.b5m.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.b5m.pulltorefresh.PullToRefreshGridView;
import com.b5m.utility.ActionManager.OnEventHandlerListener;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.B5MToaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScrambleBeautyPicturesActivity extends B5MBaseFragmentActivity
		implements OnClickListener, OnEventHandlerListener {

	PullToRefreshGridView gridView;
	ScramebleImageListAdapter adapter;
	Context context;
	/**
	 * Set in doInitSubViews and used by both response handlers to show toasts and messages.
	 */
	B5MBaseFragmentActivity activity;
	/**
	 * Rebuilt on every accepted item click; the download handler and the use response always act
	 * on the most recent dialog.
	 */
	Builder dialogBuilder;
	ShowPicsHttpRequest showPicsRequest;
	UsePicHttpRequest usePicRequest;

	private void initData() {
		// The response handler touches adapter and gridView, so initUi must have created them
		// before the first response arrives.
		showPicsRequest = new ShowPicsHttpRequest(this,
				new B5MHttpHandler(this) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// A what of 0 is the only case that reads the response; any other value
						// skips straight to onRefreshComplete.
						if (msg.what == 0) {
							ArrayList<AlbumInfoItem> items = ((ShowPicsResponse) showPicsRequest.response)
									.getResult();
							adapter.replaceListSource(items);
							// The end flag both limits further pulls and decides whether the toast
							// below appears, so it is read from the same response twice.
							gridView.setOnlyReachTheEnd(((ShowPicsResponse) showPicsRequest.response).isReachTheEnd());
							if(((ShowPicsResponse) showPicsRequest.response).isReachTheEnd()){
								B5MToaster.showShort(activity, R.string.reach_the_end, 0);
							}
						}
						// Runs on success and failure alike, so the pull indicator is always
						// reset.
						gridView.onRefreshComplete();
					}

				});
		showPicsRequest.start();
	}

	private void initUi() {
		adapter = new ScramebleImageListAdapter(this, this);
		gridView = (PullToRefreshGridView) findViewById(R.id.list_content);
		if (gridView != null) {
			gridView.setMode(Mode.PULL_FROM_END);
			gridView.setAdapter(adapter);
			gridView.setOnRefreshListener(new OnRefreshListener<GridView>() {

				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					// load the next page until the server reports the end
					if (!((ShowPicsResponse) showPicsRequest.response).isReachTheEnd()) {
						showPicsRequest.nextPage();
						showPicsRequest.start();
					}
				}
			});
			gridView.onRefreshComplete();
		}
	}

	/**
	 * Linear scan returning the first item whose picinfoid equals the given id, or null if none
	 * matches; each item's picinfoid must be non-null because equals is called on it.
	 */
	private AlbumInfoItem getItemInfo(String picinfoId) {
		AlbumInfoItem item = null;
		ArrayList<AlbumInfoItem> items = (ArrayList<AlbumInfoItem>) adapter
				.getList();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).picinfoid.equals(picinfoId)) {
				item = items.get(i);
				break;
			}
		}
		return item;
	}

	/**
	 * Same scan as getItemInfo but returns the index, or -1 when absent; onEventHandler relies on
	 * index >= 0 to know getItemInfo found an item.
	 */
	private int getItemPosition(String picinfoId) {
		int position = -1;
		ArrayList<AlbumInfoItem> items = (ArrayList<AlbumInfoItem>) adapter
				.getList();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).picinfoid.equals(picinfoId)) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int doGetContentViewId() {
		return R.layout.activity_scrambleimages;
	}

	@Override
	public void doInitDataes() {
		initData();
		context = this;
	}

	@Override
	public void doInitSubViews(View rootView) {
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.str_primary_scramblepictures);
		((ImageView) findViewById(R.id.actionbar_left)).setOnClickListener(this);
		initUi();
		activity = this;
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
		// The bundle carries the picture id under "id"; only event 2 for an id present in the
		// adapter opens the dialog, and other events are ignored.
		if (bundle != null) {
			String picinfoId = bundle.getString("id");
			final AlbumInfoItem itemInfo = getItemInfo(picinfoId);
			int index = getItemPosition(picinfoId);
			if (eventId == 2 && index >= 0) {
				// The stored count gates the download, for example 7 allows a new download while 8
				// or more shows the album-full toast instead.
				if(B5MPreferenceHelper.readIntValue(context, "localalbumcount")<8){
					// The request is only prepared here; it is started from the download handler
					// once progress hits 100.
					usePicRequest = new UsePicHttpRequest(this,
							new B5MHttpHandler(this) {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if (msg.what == 0) {
										int result = ((UsePicResponse) usePicRequest.response)
												.getResult();
										// A non-zero result is handed to LockscreenResponseHelper
										// for display and the dialog stays open; only 0 dismisses
										// it and ends the activity.
										if (result != 0) {
											new LockscreenResponseHelper(activity)
													.ShowResponseResult(result);
										} else {
											dialogBuilder
													.getDialogBeautyPicturesDL()
													.dismiss();
											finish();
										}
									}
								}
							});
					usePicRequest.SetPicinfoId(picinfoId);
					dialogBuilder = new Builder(context);

					dialogBuilder.setTitle(itemInfo.name);
					dialogBuilder.setDescript(itemInfo.description);
					// Expiry and usage time are optional, and each dialog field is set only when
					// the item provides it; the expiry is shown with the yyyy-MM-dd pattern.
					if (itemInfo.expiretime != null) {
						Date d = new Date(itemInfo.expiretime);
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd");
						dialogBuilder.setPicValidity(df.format(d));
					}
					if (itemInfo.usagetime != null) {
						dialogBuilder.setHours(itemInfo.usagetime);
					}
					dialogBuilder
							.setPositiveButton(
									getString(R.string.str_dialog_download),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											dialogBuilder.setBtnStatus(false);
											// The task gets the picture URL and its id, and
											// reports through the activity's handler field rather
											// than a per-dialog one.
											new DownLoadWorkerTask(
													context,
													handler)
													.execute(itemInfo.beautypic,
															itemInfo.picinfoid);
										}
									}).create().show();

				}else {
					B5MToaster.showShort(this, R.string.album_full, 0);
				}
			}
		}

	}

	// receives download errors (3) and progress updates (4) from the download task
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				B5MToaster.showShort(activity, "下载出错，请稍后重试...",
						0);

				break;
			case 4:

				// The float percent is truncated, so 99.9 shows "99%" and only a value of at least
				// 100.0 counts as complete.
				float percent = msg.getData().getFloat("percent");
				int p = (int) percent;
				dialogBuilder.reSetBtnText(p + "%");
				if (p == 100) {
					dialogBuilder
							.reSetBtnText(getString(R.string.str_download_complete));
					// On completion the stored count rises by one, the list reloads, and the
					// chosen picture is reported to the server.
					int count=B5MPreferenceHelper.readIntValue(getApplicationContext(), "localalbumcount");
					B5MPreferenceHelper.saveIntValue(getApplicationContext(), "localalbumcount", count+1);
					showPicsRequest.start();
					// Starts the use request that onEventHandler prepared for this picture; its
					// success path then closes the dialog and the activity.
					usePicRequest.start();

				}

				break;
			}
		}
	};
}
