package com.b5m.lockscreen.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain Dialog subclass; its Builder inflates and fills the content.
 */
public class DialogBeautyPicturesDL extends Dialog {

	public DialogBeautyPicturesDL(Context context, int theme) {
		super(context, theme);
	}

	public DialogBeautyPicturesDL(Context context) {
		super(context);
	}
}
