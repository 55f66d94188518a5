/*
 * Keeps the app-wide state every screen shares: the one UserInfo rebuilt from saved preferences at
 * start, the logged-in flag, the screen width, and a main-thread handler other threads use to show
 * toasts. onCreate must run before anything reads these, since all of them are set there.
 * UpdateCurrentUsingLockWallpaper writes the wallpaper record to preferences and starts or stops
 * CountTimeDownService to match. checkCoinCount walks every open activity's views to refresh the
 * savings pot displays. The notification helpers build notifications on one channel that open
 * CoverActivity.
 */
package com.b5m.lockscreen.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.lockscreen.services.CountTimeDownService;
import com.b5m.lockscreen.view.DepositLayout;
import com.b5m.utility.B5MActivityTaskManager;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.B5MVolley;

import java.util.ArrayList;

/**
 * The application: holds the one UserInfo (loaded from the preferences its setters write), the
 * logged-in state, the handler that tells the user about network failures, the wallpaper in use
 * with its countdown, and the app's notifications.
 */
public class LockScreenApplication extends Application {

	/**
	 * Name of the private preferences file that loadUserInfo reads and that MainActivity writes
	 * its launch flag to; getSharedPreferencesKey hands it to other classes.
	 */
	private static final String PREFERENCES_KEY = "lockscreen_preferences";
	private static final String NOTIFICATION_CHANNEL = "lockscreen";

	/**
	 * Set only in onCreate, so getInstance returns null until the application object has been
	 * created.
	 */
	private static LockScreenApplication instance;

	/** 是否已登录（重启后保持） */
	public static boolean loggedIn = false;

	/** 开机后锁屏已启动 */
	public static boolean active = false;

	/**
	 * Read once in onCreate and never updated afterwards.
	 */
	private static int screenWidth;

	private UserInfo userInfo;

	private boolean clearCache = false;

	/**
	 * Raised before each notify, so ids run 1, 2, 3… and a new notification never replaces an
	 * earlier one; the count starts again with each new process.
	 */
	private int notificationId = 0;

	/**
	 * Bound to the main looper, so a message sent from a worker thread still shows its toast on
	 * the UI thread.
	 */
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		loggedIn = B5MPreferenceHelper.readBooleanValue(this, "loggedin");
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what 0 shows the fixed no-network text; what 1 shows msg.obj's text; any other
				// code is ignored.
				switch (msg.what) {
				case 0:
					Toast.makeText(LockScreenApplication.this, R.string.no_network, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// A what 1 message with no obj shows nothing.
					if (msg.obj != null) {
						Toast.makeText(LockScreenApplication.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
		// Loaded in onCreate, so getUserInfo is non-null for every caller once the application has
		// started.
		userInfo = loadUserInfo();
		B5MVolley.init(this);
		DbUtil.initDb(this);
	}

	public static LockScreenApplication getInstance() {
		return instance;
	}

	public static String getSharedPreferencesKey() {
		return PREFERENCES_KEY;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Reads back what UserInfo's setters saved: strings and ints in the named preferences,
	 * booleans in the default ones. Values never saved keep UserInfo's defaults.
	 */
	private UserInfo loadUserInfo() {
		SharedPreferences sp = getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences booleans = PreferenceManager.getDefaultSharedPreferences(this);
		UserInfo info = new UserInfo(this, sp);
		// An empty or missing saved password or channel id leaves UserInfo's own default in place
		// rather than overwriting it with "".
		if (!TextUtils.isEmpty(B5MPreferenceHelper.readStringValue(this, "password"))) {
			info.setPassWord(B5MPreferenceHelper.readStringValue(this, "password"), true);
		}
		if (!TextUtils.isEmpty(B5MPreferenceHelper.readStringValue(this, "channelid"))) {
			info.setChannelId(B5MPreferenceHelper.readStringValue(this, "channelid"), true);
		}
		info.setUserId(B5MPreferenceHelper.readStringValue(this, "userid"), true);
		info.setUserName(B5MPreferenceHelper.readStringValue(this, "username"), true);
		info.setNickName(B5MPreferenceHelper.readStringValue(this, "nickname"), true);
		info.setToken(B5MPreferenceHelper.readStringValue(this, "token"), true);
		info.setCurrentVersion(B5MPreferenceHelper.readStringValue(this, "currentversion"), true);
		// City code and pattern are restored only when sp holds the key, so a first start keeps
		// UserInfo's defaults for them.
		if (sp.contains("citycode")) {
			info.setCityCode(B5MPreferenceHelper.readStringValue(this, "citycode"), true);
		}
		if (sp.contains("lock_key")) {
			info.setPatternWords(B5MPreferenceHelper.readStringValue(this, "lock_key"), true);
		}
		info.setCoinCount(B5MPreferenceHelper.readIntValue(this, "coincount"), true);
		// Each boolean's fallback is UserInfo's current value, so a key that was never saved
		// leaves that default unchanged.
		info.setAnswered(booleans.getBoolean("isanswered", info.isAnswered()), true);
		info.setPushOn(booleans.getBoolean("ispushon", info.isPushOn()), true);
		info.setEnableLockScreen(booleans.getBoolean("enable_lockscreen", info.getEnableLockScreen()), true);
		info.setDisableSysLock(booleans.getBoolean("disablesyslock", info.getDisableSysLock()), true);
		info.setShowStabusbar(booleans.getBoolean("showStatusBar", info.getShowStabusbar()), true);
		return info;
	}

	/** Marks the user as logged in, also for the next start of the app. */
	public void login() {
		loggedIn = true;
		B5MPreferenceHelper.saveBooleanValue(this, "loggedin", true);
	}

	/**
	 * The coin count changed: every savings pot on screen shows the new count.
	 */
	public void checkCoinCount() {
		// The activities are copied into a new list, so the loop runs over a fixed snapshot;
		// runOnUiThread is used because checkCoinCount may be called off the UI thread, and views
		// may only be touched on it.
		for (final Activity activity : new ArrayList<Activity>(B5MActivityTaskManager.getInstance().getAllActivity().values())) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// An activity whose window is null is skipped.
					if (activity.getWindow() != null) {
						refreshDeposit(activity.getWindow().getDecorView());
					}
				}
			});
		}
	}

	private static void refreshDeposit(View view) {
		// The search stops at a DepositLayout and does not look inside it; any other ViewGroup is
		// searched depth-first through all its children.
		if (view instanceof DepositLayout) {
			((DepositLayout) view).changeNicknameOrCoinCount();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				refreshDeposit(group.getChildAt(i));
			}
		}
	}

	public boolean isUsingWallpaper() {
		return B5MPreferenceHelper.readBooleanValue(this, "usingwallpaper");
	}

	/** Set when the lock wallpaper or lock style files change, so their cached copies are dropped. */
	public void setClearCache(boolean clearCache) {
		this.clearCache = clearCache;
	}

	public boolean isClearCache() {
		return clearCache;
	}

	/**
	 * Records the picture now used as lock wallpaper and runs its countdown in
	 * CountTimeDownService. With fromList (the album list reporting the picture in use) and the
	 * same picture already recorded, the countdown goes on from the locally saved time; otherwise
	 * it starts from countdownTime. When usingWallpaper is false, timeOver is true or countdownTime
	 * is 00:00:00, the record is cleared and the countdown stops.
	 */
	public void UpdateCurrentUsingLockWallpaper(boolean usingWallpaper, boolean timeOver, String picInfoId,
			String picUsedId, String countdownTime, boolean fromList) {
		Intent service = new Intent(this, CountTimeDownService.class);
		// A countdown equal to the lockscreentime string counts as finished, just like timeOver or
		// usingWallpaper false.
		if (!usingWallpaper || timeOver || getString(R.string.lockscreentime).equals(countdownTime)) {
			B5MPreferenceHelper.saveBooleanValue(this, "usingwallpaper", false);
			B5MPreferenceHelper.saveStringValue(this, "currentalbumuuid", "");
			B5MPreferenceHelper.saveStringValue(this, "currentpicusedid", "");
			stopService(service);
			return;
		}
		// The old picture id must be read here, before it is overwritten with picUsedId a few
		// lines below.
		String recorded = B5MPreferenceHelper.readStringValue(this, "currentpicusedid");
		boolean samePicture = picUsedId != null && picUsedId.equals(recorded);
		B5MPreferenceHelper.saveBooleanValue(this, "usingwallpaper", true);
		B5MPreferenceHelper.saveStringValue(this, "currentalbumuuid", picInfoId);
		B5MPreferenceHelper.saveStringValue(this, "currentpicusedid", picUsedId);
		// Example: recorded "p1", picUsedId "p1", fromList true gives no "time" extra, and the
		// saved countdowntime stays. picUsedId "p2", or any call with fromList false, saves
		// countdownTime, resets hasnotify and passes the time along. A null picUsedId never
		// matches.
		if (!(fromList && samePicture)) {
			B5MPreferenceHelper.saveStringValue(this, "countdowntime", countdownTime);
			B5MPreferenceHelper.saveBooleanValue(this, "hasnotify", false);
			service.putExtra("time", countdownTime);
		}
		// The service is started in both cases; only the "time" extra tells it whether to start a
		// fresh countdown.
		startService(service);
	}

	/** A Notification.Builder on the app's channel, which systems from API 26 need. */
	public Notification.Builder newNotificationBuilder(NotificationManager manager) {
		// Channels exist only from API 26 (O); older systems use the builder without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			return new Notification.Builder(this, NOTIFICATION_CHANNEL);
		}
		return new Notification.Builder(this);
	}

	public void addNotificaction(String title, String content) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = newNotificationBuilder(manager);
		Intent intent = new Intent(this, CoverActivity.class);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		// notificationId is pre-incremented, so the first notification gets id 1.
		manager.notify(++notificationId, builder.build());
	}
}
