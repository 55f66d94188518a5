/*
 * Sends the broadcasts the Frontia push service would send, to the app's own receivers, and checks
 * what results. A bind stores the app, user and channel ids in preferences and submits them to the
 * server, where acceptance shows up in the "push_info" log. A message becomes notification 110
 * only while push is on. A notification tap opens CoverActivity until the "mainactivitylaunched"
 * preference is true, and after that opens MainActivity on tab 1.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.idleUntil;
import static com.b5m.lockscreen.AppTests.logInNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.b5m.lockscreen.activities.CoverActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.utility.B5MPreferenceHelper;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push callbacks as the push service broadcasts them: bind, message, notification tap. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

	/**
	 * The Robolectric application, which is also cast to LockScreenApplication, so it is the
	 * manifest's application class.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void closeDb() {
		DbUtil.close();
	}

	private void push(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcast delivery is queued on the main looper; idling delivers it before the test
		// asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindKeepsTheIdsAndSubmitsThem() throws Exception {
		logInNewUser();
		push(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, FrontiaPushMessageReceiver.METHOD_BIND)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, "app7")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, "user7")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, "chan7"));
		assertEquals("app7", B5MPreferenceHelper.readStringValue(app, "push_app_id"));
		assertEquals("user7", B5MPreferenceHelper.readStringValue(app, "push_user_id"));
		assertEquals("chan7", B5MPreferenceHelper.readStringValue(app, "push_channel_id"));
		// the server accepted the submitted ids
		idleUntil(() -> ShadowLog.getLogsForTag("push_info").stream()
				.anyMatch(l -> l.msg.equals("push_app_id:app7push_user_id:user7push_channel_id:chan7")));
	}

	@Test
	public void messageIsNotifiedOnlyWhilePushIsOn() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		push(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, "新美图上线了"));
		Notification n = notifications.getNotification(110);
		assertEquals("新美图上线了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Auto-cancel removes the notification once it is tapped; its content intent opens
		// MainActivity.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Clears the first notification so that a size of 0 proves the second message posted none.
		manager.cancelAll();
		((LockScreenApplication) app).getUserInfo().setPushOn(false, false);
		push(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, "不该出现"));
		assertEquals(0, notifications.size());
	}

	@Test
	public void tapOpensTheStartScreenUntilTheMainScreenWasLaunched() {
		Intent tap = new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "标题");
		push(tap);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CoverActivity.class.getName(), started.getComponent().getClassName());
		// A receiver is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// commit writes synchronously, so the second tap already reads the flag as true.
		app.getSharedPreferences(LockScreenApplication.getSharedPreferencesKey(), 0).edit()
				.putBoolean("mainactivitylaunched", true).commit();
		push(tap);
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("tab_switch", 0));
	}
}
