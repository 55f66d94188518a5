package com.b5m.lockscreen.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.CoverActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.B5MPreferenceHelper;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

/**
 * Handles push callbacks. Only bind, message and notification click do work; the tag and unbind
 * callbacks are empty.
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {

	NotificationManager notificationManager;
	Context appContext;
	/**
	 * A fixed id means each new pushed message replaces the previous notification instead of
	 * stacking.
	 */
	private int notificationId = 110;

	/**
	 * @param context
	 *            BroadcastReceiver运行的Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用 channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 * @return none
	 */
	@Override
	public void onBind(final Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {

		String responseString = "appid, = " + appid + "  userId, = " + userId
				+ "  channelId = " + channelId;
		// The ids are saved even when errorCode is non-zero, in which case they are null, as the
		// parameters above say.
		B5MPreferenceHelper.saveStringValue(LockScreenApplication.getInstance(), "push_app_id", appid);
		B5MPreferenceHelper.saveStringValue(LockScreenApplication.getInstance(), "push_user_id", userId);
		B5MPreferenceHelper.saveStringValue(LockScreenApplication.getInstance(), "push_channel_id", channelId);
		appContext = context.getApplicationContext();
		// The device info upload is network I/O, so it runs off the main thread. The params order
		// is appid, userId, channelId.
		new AsyncTask<String, Void, String>(){

			@Override
			protected String doInBackground(String... params) {
				MyHttpConnection httpConn = MyHttpConnection.getInstance(context.getApplicationContext());
				httpConn.requestSubmitDeviceInfo(params[0], params[1], params[2]);
				return null;
			}
			
		}.execute(appid, userId, channelId);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息体
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 * 
	 * @return none
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {

		Log.d("zw", "recive content= " + message);
		// Messages are dropped without notice when the user has push turned off.
		if (LockScreenApplication.getInstance().getUserInfo().isPushOn()) {
			try {
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				final Intent intent = new Intent(context, MainActivity.class);
				// Request code 0 and flags 0 mean repeated messages share one PendingIntent to
				// MainActivity.
				PendingIntent intentPending = PendingIntent.getActivity(
						context, 0, intent, 0);
				// Auto-cancel removes the notification once it is tapped.
				Notification n = LockScreenApplication.getInstance().newNotificationBuilder(notificationManager)
						.setSmallIcon(R.drawable.icon).setTicker(message).setWhen(System.currentTimeMillis())
						.setAutoCancel(true)
						.setContentTitle(LockScreenApplication.getInstance().getString(R.string.app_name))
						.setContentText(message).setContentIntent(intentPending).build();
				notificationManager.notify(notificationId, n);

			} catch (Exception e) {
				// Any failure while building or posting is only logged, and that message is not
				// shown.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通知被点击时的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 * @return none
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		Intent intent = new Intent(context, CoverActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The tap opens MainActivity on tab_switch 1 once "mainactivitylaunched" has been set, and
		// the app's start (CoverActivity) before that.
		if (context
				.getSharedPreferences(
						LockScreenApplication.getSharedPreferencesKey(),
						Context.MODE_PRIVATE)
				.getBoolean("mainactivitylaunched", false)) {
			intent.setClass(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tab_switch", 1);
		}
		context.startActivity(intent);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 * @return none
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 * @return none
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 * @return none
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 * @return none
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}
}
