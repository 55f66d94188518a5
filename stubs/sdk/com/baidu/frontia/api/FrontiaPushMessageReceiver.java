/*
 * onReceive is final and picks one abstract callback from the intent's action and, for
 * ACTION_RECEIVE, from the EXTRA_METHOD extra; an action or method it does not know is ignored
 * without a call. A missing error code counts as 0. A bind result carries appid, userId and
 * channelId only when that code is 0, and null for each otherwise. A tag list whose extra is
 * absent reaches the subclass as an empty list rather than null.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu Frontia's push receiver (FrontiaPushMessageReceiver). No push service runs
 * here and nothing is sent or received over the network: whoever plays the push service (a test,
 * a run) broadcasts one of the ACTION_* intents below to the app's subclass, and onReceive turns it
 * into the callback the subclass overrides.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	/** A pass-through message: extras EXTRA_MESSAGE and EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** The result of a push API call: EXTRA_METHOD names it, EXTRA_ERROR_CODE and the rest carry it. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** A tap on a pushed notification: extras EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";
	public static final String METHOD_SET_TAGS = "method_set_tags";
	public static final String METHOD_DEL_TAGS = "method_del_tags";
	public static final String METHOD_LIST_TAGS = "method_listtags";

	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_SUCCESS_TAGS = "success_tags";
	public static final String EXTRA_FAIL_TAGS = "fail_tags";
	public static final String EXTRA_TAGS = "tags";
	public static final String EXTRA_MESSAGE = "message_string";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TITLE = "notification_title";
	public static final String EXTRA_DESCRIPTION = "notification_content";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra(EXTRA_METHOD);
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
			if (METHOD_BIND.equals(method)) {
				boolean ok = errorCode == 0;
				onBind(context, errorCode, ok ? intent.getStringExtra(EXTRA_APP_ID) : null,
						ok ? intent.getStringExtra(EXTRA_USER_ID) : null,
						ok ? intent.getStringExtra(EXTRA_CHANNEL_ID) : null, requestId);
			} else if (METHOD_UNBIND.equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if (METHOD_SET_TAGS.equals(method)) {
				onSetTags(context, errorCode, list(intent, EXTRA_SUCCESS_TAGS), list(intent, EXTRA_FAIL_TAGS), requestId);
			} else if (METHOD_DEL_TAGS.equals(method)) {
				onDelTags(context, errorCode, list(intent, EXTRA_SUCCESS_TAGS), list(intent, EXTRA_FAIL_TAGS), requestId);
			} else if (METHOD_LIST_TAGS.equals(method)) {
				onListTags(context, errorCode, list(intent, EXTRA_TAGS), requestId);
			}
		}
	}

	private static List<String> list(Intent intent, String key) {
		ArrayList<String> tags = intent.getStringArrayListExtra(key);
		return tags == null ? new ArrayList<String>() : tags;
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
