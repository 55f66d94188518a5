/*
 * Acts only on the boot-completed broadcast. It marks the application active, opens the lock
 * screen activity and starts the lock screen service. It starts the countdown service as well, but
 * only when the application reports a wallpaper in use.
 */
package com.b5m.lockscreen.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.fancylockscreen.FancyLockScreenActivity;
import com.b5m.lockscreen.services.CountTimeDownService;
import com.b5m.lockscreen.services.LockScreenService;

public class LockScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			LockScreenApplication.active = true;

			Intent i = new Intent(context, FancyLockScreenActivity.class);
			// A receiver's context is not an activity, so starting an activity from it needs a new
			// task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			context.startService(new Intent(context, LockScreenService.class));
			// The cast requires the manifest's application class to be LockScreenApplication.
			if (((LockScreenApplication) context.getApplicationContext())
					.isUsingWallpaper()) {
				context.startService(new Intent(context,
						CountTimeDownService.class));
			}
		}

	}
}
