/*
 * Shows the user's downloaded pictures in a pull-to-refresh grid and lets them apply one as lock
 * wallpaper or delete it. The attribute constructor calls initData, which builds the picture-use
 * list request and starts it; onFinishInflate then wires the grid, buttons and style label. Each
 * successful list response replaces albumList, refreshes the adapter, toggles the empty view and
 * stores the count, after which the item with usestatus 2 is marked as in use. Grid items call
 * back through onEventHandler, which checks item timers and preferences before sending a usage
 * request through doLockWallpaperApply or a delete request, each answered on its own handler.
 */
package com.b5m.lockscreen.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.activities.ScrambleBeautyPicturesActivity;
import com.b5m.lockscreen.activities.SelectLockStyleActivity;
import com.b5m.lockscreen.adapter.ScramebleImageListAdapter;
import com.b5m.lockscreen.adapter.ScramebleImageListHolder;
import com.b5m.lockscreen.api.DelUnusedPicHttpRequest;
import com.b5m.lockscreen.api.DelUnusedPicResponse;
import com.b5m.lockscreen.api.LockscreenResponseHelper;
import com.b5m.lockscreen.api.PicuseListHttpRequest;
import com.b5m.lockscreen.api.PicuseListResponse;
import com.b5m.lockscreen.api.UsagePicHttpRequest;
import com.b5m.lockscreen.dialogs.DialogChangeUsingWallpaper;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.AlbumInfoItem;
import com.b5m.pulltorefresh.PullToRefreshBase.Mode;
import com.b5m.pulltorefresh.PullToRefreshGridView;
import com.b5m.utility.ActionManager.OnEventHandlerListener;
import com.b5m.utility.B5MFileHelper;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.B5MStringHelper;
import com.b5m.utility.B5MToaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;




public class AlbumLayout extends RelativeLayout implements  OnEventHandlerListener{
	B5MBaseFragmentActivity  activity;
	
	PullToRefreshGridView gridView;
	
	private ScramebleImageListAdapter adapter;
	
	PicuseListHttpRequest picUseListRequest;
	
	DelUnusedPicHttpRequest delUnusedRequest;
	
	/**
	 * Item last chosen through onEventHandler, or the in-use item found by initUsingStatus;
	 * doLockWallpaperApply and the delete handler both read it when their responses arrive.
	 */
	AlbumInfoItem selectedItem;
	
	UsagePicHttpRequest usageRequest;
	
	RelativeLayout emptyView;
	
	ArrayList<AlbumInfoItem> albumList;
	
	File lockWallpaperFile;
	
	File albumFile;
	
	/**
	 * Read from preferences in doLockWallpaperApply; updateUsingWallpaper writes it into the
	 * previously used item.
	 */
	String countDownTime;
	
	String currentPicUsedId ;
	
	LockScreenApplication app;
	
	/**
	 * Adapter-list index of the item being applied; -1 when nothing is selected or the item is not
	 * in the list.
	 */
	private int usingPosition = -1;
	/**
	 * Index of the item with usestatus 2 captured just before applying a new one, so
	 * updateUsingWallpaper can demote it; -1 means none was in use.
	 */
	private int previousUsingPosition = -1;
	private Button addButton;
	private TextView lockStyleText;
	
	
	public AlbumLayout(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets activity and starts loading; the other two leave activity, app
	 * and the requests null, so the event and refresh methods depend on this path.
	 */
	public AlbumLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (B5MBaseFragmentActivity)context;
		initData();
	}
	
	public  AlbumLayout(Context context, AttributeSet attrs , int defStyle)
	{
		super(context, attrs ,defStyle ); 
	}
	
	/**
	 * Applies selectedItem only when its file exists at sdcard/HappyLock/Album/<picinfoid>;
	 * otherwise a toast asks the user to delete and re-download. The request carries the stored
	 * countdown, the currently used picture id and the new picusedid, and the countdown defaults
	 * to the encoded lockscreentime string when none is stored.
	 */
	@SuppressLint("SimpleDateFormat") final void doLockWallpaperApply() {
		
		albumFile = new File( "sdcard/HappyLock/Album" + File.separator + selectedItem.picinfoid);
		
		lockWallpaperFile = new File( "sdcard/HappyLock/Current" + File.separator + "lockwallpaper");
		
		countDownTime = B5MPreferenceHelper.readStringValue(activity, "countdowntime", B5MPreferenceHelper.encode(activity.getString(R.string.lockscreentime)));
		
		currentPicUsedId = B5MPreferenceHelper.readStringValue(activity, "currentpicusedid", "");
		
		
		
	if(albumFile.exists()){
			
			usageRequest = new UsagePicHttpRequest(activity, new B5MHttpHandler(activity) {
				
				@Override
				public void handleMessage(Message message) {
					super.handleMessage(message);
					if (message.what == 0) {
						
						// Result 0 copies the picture over the current lockwallpaper file and
						// refreshes the grid; any other code is shown to the user by
						// LockscreenResponseHelper.
						int result = usageRequest.response.getResult();
						
						if (result == 0)
						{
							try {
								// A failed copy is only printed, and the item is not marked as in use.
								B5MFileHelper.copyFile(albumFile, lockWallpaperFile);
								// Sets the application's clear-cache flag before the grid is
								// refreshed.
								app.setClearCache(true);
								updateUsingWallpaper();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
						} 
						else
						{
							new LockscreenResponseHelper(activity).ShowResponseResult(result);
						}
					}
				}
			});
			usageRequest.setcountdowntime(countDownTime);
			usageRequest.setpicusing(currentPicUsedId);
			usageRequest.setpicuse(selectedItem.picusedid);
			usageRequest.start();
		}else
		{
			B5MToaster.showShort(activity,
					"        该美图已损坏\r\n请长按删除后重新下载" , 0);
		}
	}

	/**
	 * First item with usestatus 2, meaning in use, or null; getItemUsingPosition applies the same
	 * test but returns its index.
	 */
	private AlbumInfoItem getItemAlbumInfo() {
		
		ArrayList<AlbumInfoItem> list = (ArrayList<AlbumInfoItem>) adapter.getList();
		
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).usestatus == 2) {
				return list.get(i);
			}
		}
		
		return null;
	}
	
	
	/**
	 * First item whose picinfoid equals infoid, or null when none matches.
	 */
	private AlbumInfoItem getItemInfo(String infoid) {
		ArrayList<AlbumInfoItem> list = (ArrayList<AlbumInfoItem>) adapter.getList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).picinfoid.equals(infoid)) {
				return list.get(i);
			}
		}
		return null;
	}

	/**
	 * indexOf compares with AlbumInfoItem.equals and gives -1 when the item is absent.
	 */
	private int getItemPosition(AlbumInfoItem item) {
		return adapter.getList().indexOf(item);
	}

	private int getItemUsingPosition() {
		ArrayList<AlbumInfoItem> list = (ArrayList<AlbumInfoItem>) adapter.getList();
		
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).usestatus == 2) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Views are looked up on this layout; only the grid is null-checked, so the layout must
	 * contain the other ids. The grid loads more only from its end.
	 */
	private void initUi(View view) {
		
		emptyView = (RelativeLayout) findViewById(R.id.included_layout_album_empty);
		
		adapter = new ScramebleImageListAdapter(activity, this);
		adapter.setIsUseList(true);
		
		gridView = (PullToRefreshGridView) view.findViewById(R.id.album_gridView);
		if (gridView != null) {
			gridView.setMode(Mode.PULL_FROM_END);
			gridView.setAdapter(adapter);
		}
					
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.album_relative);
		relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(getContext(), SelectLockStyleActivity.class),
						MainActivity.requstUpdatelockstyle);
			}
		});
		
		addButton = (Button) findViewById(R.id.scramble_beauty_pictures_button_add);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(getContext(), ScrambleBeautyPicturesActivity.class),
						MainActivity.requestRefreshAlbum);
			}
		});
		
		lockStyleText = (TextView) findViewById(R.id.album_brandstyle);
		// This call fills the label; the earlier call from initData ran before inflation, when
		// lockStyleText was still null.
		updatelockstyle();
	}

	/**
	 * Runs after every list response; when an item is in use it informs the application, with the
	 * last flag true, and records that item as selectedItem and usingPosition.
	 */
	final void initUsingStatus() {
		AlbumInfoItem usingItem = getItemAlbumInfo();
		if (usingItem != null) {
			app.UpdateCurrentUsingLockWallpaper(true,false,usingItem.picinfoid,usingItem.picusedid,usingItem.countdowntime,true);
			usingPosition = getItemPosition(usingItem);
			selectedItem = usingItem;
		}
	}

	final void resetAdapterDatasouce() {
		adapter.replaceListSource(albumList);
	}

	/**
	 * Requires usingPosition to be a valid index. A fresh view is built for each position, with no
	 * convertView, so its holder's countdown can be stopped. E.g. previous 3, selected 5: item 5
	 * gets usestatus 2, and item 3 gets usestatus 1 plus the saved countDownTime. The application
	 * is then told of the new item with the last flag false, and the adapter is reloaded.
	 */
	final void updateUsingWallpaper() {
		GridView xlistView = gridView.getRefreshableView();
		int count = xlistView.getCount();
		for (int i = 0; i < count; i++) {
			ScramebleImageListHolder holder = (ScramebleImageListHolder) xlistView.getAdapter()
					.getView(i, null, null).getTag();
			holder.StopCountTime();
		}
		
		AlbumInfoItem currentItem = adapter.getList().get(usingPosition);
		adapter.getList().get(usingPosition).usestatus = 2;
		
		if (previousUsingPosition > -1) {
			adapter.getList().get(previousUsingPosition).usestatus = 1;
			adapter.getList().get(previousUsingPosition).countdowntime = countDownTime;
		}
		
		app.UpdateCurrentUsingLockWallpaper(true,false,currentItem.picinfoid,currentItem.picusedid,currentItem.countdowntime,false);
		resetAdapterDatasouce();
	}

	/**
	 * The response arrives on the handler built in initData.
	 */
	public void RefreshPicuseList() {
		picUseListRequest.start();
		updatelockstyle();
	}

	/**
	 * Needs activity already set, since the application and the request are both taken from it.
	 */
	public void initData() {
		app = (LockScreenApplication) activity.getApplicationContext();
		picUseListRequest = new PicuseListHttpRequest(activity,
				new B5MHttpHandler(activity) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 0) {
							// The list is created once and reused, so each response hands the
							// adapter the same list instance.
							if (albumList == null) {
								albumList = new ArrayList<AlbumInfoItem>();
							}
							
							albumList.clear();
							albumList.addAll(((PicuseListResponse)picUseListRequest.response).getResult());
							resetAdapterDatasouce();
							
							gridView.setOnlyReachTheEnd(true);
							emptyView.setVisibility(albumList.size() > 0 ? View.GONE : View.VISIBLE);
							gridView.setVisibility(albumList.size() > 0 ? View.VISIBLE : View.GONE);
							// Saves the count under "localalbumcount"; the delete handler later
							// lowers it.
							B5MPreferenceHelper.saveIntValue(activity, "localalbumcount", albumList.size());
						}
						
						// Runs for every message, so the pull-to-refresh spinner stops and the
						// in-use item is marked again, even when the request failed.
						gridView.onRefreshComplete();
						initUsingStatus();
					}
				});
		
		RefreshPicuseList();
	}

	// type 2 applies the picture as lock wallpaper, type 4 deletes it
	@Override
	public void onEventHandler(int type, Bundle data) {
		// Null data is ignored; otherwise the item comes from the "albumInfoItem" extra and
		// becomes the current selection.
		if (data != null) {
			final AlbumInfoItem item = (AlbumInfoItem) data.getSerializable("albumInfoItem");
			selectedItem = item;
			usingPosition = getItemPosition(selectedItem);

			// True when the item's countdown equals the lockscreentime string; applying such an
			// item only shows album_timeout.
			boolean isCountTimeEver = selectedItem.countdowntime != null
					&& selectedItem.countdowntime.equals(activity.getString(R.string.lockscreentime));
			String currentUsePicId = B5MPreferenceHelper.readStringValue(activity, "currentpicusedid","");

			if (type == 2) 
			{
				// An item that is not found in the adapter list does nothing.
				if (usingPosition >= 0) 
				{
					// A null countdown on the item shows album_local instead of applying.
					if (selectedItem.countdowntime == null) 
					{
						B5MToaster.showShort(activity, R.string.album_local, 0);
					} 
					else
					{
						if (isCountTimeEver) 
						{
							B5MToaster.showShort(activity, R.string.album_timeout, 0);
						} 
						else 
						{
							// Applying is refused while the enable_lockscreen preference is false.
							boolean bEnabled = B5MPreferenceHelper.readBooleanValue(LockScreenApplication.getInstance(), "enable_lockscreen");
							if (bEnabled == false )
							{
								B5MToaster.showShort(activity, activity.getString(R.string.user_not_activity_hint), 0);
								return ;
							}
							
							
							// Captured before any request so the old item can be demoted once the
							// new one is applied.
							previousUsingPosition = getItemUsingPosition();
							String countdowntime = B5MPreferenceHelper.readStringValue(activity, "countdowntime");
							
							boolean countime = countdowntime.equals(activity.getString(R.string.lockscreentime));
							
							// A confirmation dialog appears only when another item is in use and
							// the stored countdown differs from lockscreentime; otherwise the
							// picture is applied at once.
							if (previousUsingPosition > -1 && countime == false) 
							{
								// Choosing the picture already stored as currentpicusedid shows a
								// toast instead of the dialog.
								if (!selectedItem.picusedid.equals(currentUsePicId)) 
								{
									DialogChangeUsingWallpaper.Builder builder = new DialogChangeUsingWallpaper.Builder(getContext());
									builder.setTitle(R.string.album_change_lockstyle);
									if (selectedItem.expiretime != null) {
										String validity = B5MStringHelper.millsToDateString(selectedItem.expiretime);
										builder.setPicValidity(validity);
									}
									
									if (selectedItem.usagetime != null)
										builder.setHours(selectedItem.usagetime);

									builder.setNegativeButton(R.string.dlg_cacel,
											new android.content.DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).setPositiveButton(R.string.dlg_ensure,
											new android.content.DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog, int which) {
													doLockWallpaperApply();
													dialog.dismiss();
												}
											});
									Dialog dlg = builder.create();
									dlg.show();

									// Expects "hours:minutes" with at least two parts; e.g. "3:25"
									// tells the user 3 hours 25 minutes remain to earn
									// selectedItem.goldcoin coins. The local variable shadows the
									// field, which stays unchanged here.
									String countDownTime = B5MPreferenceHelper.readStringValue(activity, "countdowntime");
									String[] countDownTimeArray = countDownTime.split(":");

									builder.messageView
											.setText(Html
													.fromHtml(
													String.format(
															"还差<font color=red>%s</font>小时<font color=red>%s</font>分钟,就能赚到<font color='#eabb00'>%s</font>金币了。\r\n您确定要换吗？",countDownTimeArray[0],countDownTimeArray[1],selectedItem.goldcoin)));
								}
								else 
								{
									if(isCountTimeEver)
									{
										B5MToaster.showShort(activity, R.string.album_timeout, 0);
									}
									else
									{
										B5MToaster.showShort(activity, R.string.user_using_picture, 0);
									}
								} 
							} 
							else
							{
								doLockWallpaperApply();
							}
						}
					}
				}
			} 
			else if (type == 4) 
			{
				// Items that are not found in the list are not deleted.
				if (usingPosition >= 0) {
					delUnusedRequest = new DelUnusedPicHttpRequest(activity,
							new B5MHttpHandler(activity) {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if (msg.what == 0) {
										// A non-zero result is shown to the user, and the list is
										// reloaded in either case.
										int result = ((DelUnusedPicResponse)delUnusedRequest.response).getResult();
										if (result != 0)
											new LockscreenResponseHelper(activity).ShowResponseResult(result);
										picUseListRequest.start();
										File delFile = new File("sdcard/HappyLock/Album" + File.separator + selectedItem.picinfoid);
										if (result == 0 && delFile.exists()){
											delFile.delete();
											// Lowered only when the server deleted it and the local file existed. The list
											// request started above rewrites the count when it
											// succeeds.
											int localcount = B5MPreferenceHelper.readIntValue(activity, "localalbumcount")-1;
											B5MPreferenceHelper.saveIntValue(activity, "localalbumcount", localcount);
										}
									}
								}
							});
					// The id is set now, so the confirm button below only has to start the
					// request.
					delUnusedRequest.setPicUseId(selectedItem.picusedid);

					// The picture in use cannot be deleted while the lock screen is enabled. A
					// null countdown throws inside the try and is swallowed, so no toast appears.
					if (selectedItem.picusedid.equals(currentUsePicId)
							&& B5MPreferenceHelper.readBooleanValue(activity, "enable_lockscreen")) 
					{
						try 
						{
							if (selectedItem.countdowntime.equals(activity.getString(R.string.lockscreentime))) 
							{
								B5MToaster.showShort(activity, R.string.user_delete_timeout, 0);
							} 
							else
							{
								B5MToaster.showShort(activity, R.string.user_using_picture, 0);
							}
						} catch (Exception ec) {
						}
					}
					else
					{
						// Any other item is deleted only after the user confirms.
						DialogChangeUsingWallpaper.Builder builder = new DialogChangeUsingWallpaper.Builder(getContext());
						builder.setTitle(R.string.album_change_lockstyle);
						builder.setMessage(R.string.user_delete_hint);

						builder.setNegativeButton(R.string.dlg_cacel,
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton(R.string.dlg_ensureRemind,
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										delUnusedRequest.start();
										dialog.dismiss();
									}
								});
						Dialog dlg = builder.create();
						dlg.show();
					}
				}
			}
		}

	}
	
	/**
	 * Inflation finishes after the constructor, so the views exist only from here, after initData
	 * has already started the first list request.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initUi(this);
	}

	/**
	 * An empty stored style name falls back to lock_other; before inflation the label is null and
	 * nothing changes.
	 */
	public void updatelockstyle() {
		if (lockStyleText != null) {
			String musinglockstylename = B5MPreferenceHelper.readStringValue(
					activity, "musinglockstylename");
			lockStyleText.setText(musinglockstylename
					.equals("") ? activity.getString(R.string.lock_other)
					: musinglockstylename);
		}

	}
}
