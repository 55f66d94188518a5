package com.b5m.lockscreen.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain Dialog subclass with the three standard constructors. It sets no content itself.
 */
public class DialogChangeUsingWallpaper extends Dialog {

	public DialogChangeUsingWallpaper(Context context, int theme) {
		super(context, theme);
	}

	public DialogChangeUsingWallpaper(Context context) {
		super(context);
	}

	public DialogChangeUsingWallpaper(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
}
