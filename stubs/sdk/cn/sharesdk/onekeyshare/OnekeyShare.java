package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for ShareSDK's one-key share panel (OnekeyShare). It has only the members the app calls
 * and talks to no share platform: show() lets the customize callback fill the share off the main
 * thread, then opens the system's share chooser with it, titled by setNotification's title. The
 * callback (setCallback) is told when there is nothing to share.
 */
public class OnekeyShare {

	private String notificationTitle;
	private ShareContentCustomize customizeCallback;
	private OnekeyShare callback;

	/** The icon is for the share-progress notification, which no platform here makes. */
	public void setNotification(int icon, String title) {
		this.notificationTitle = title;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomize callback) {
		this.customizeCallback = callback;
	}

	public void setCallback(OnekeyShare callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, notificationTitle);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ready = customizeCallback == null
						? share.hasExtra(Intent.EXTRA_TEXT) : customizeCallback.onShare(share);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!ready) {
							if (callback != null) {
								callback.onError(context);
							}
							return;
						}
						Intent chooser = Intent.createChooser(share, notificationTitle);
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(chooser);
					}
				});
			}
		}).start();
	}

	/** As the callback: the share could not be made. */
	void onError(Context context) {
		Toast.makeText(context, "分享失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
