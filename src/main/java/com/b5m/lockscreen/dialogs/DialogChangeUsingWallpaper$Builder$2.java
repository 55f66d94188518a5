package com.b5m.lockscreen.dialogs;

import android.view.View;

/**
 * Forwards a negative-button tap as BUTTON_NEGATIVE (-2), reading the builder's listener at tap
 * time.
 */
class DialogChangeUsingWallpaper$Builder$2 implements View.OnClickListener {
    final DialogChangeUsingWallpaper$Builder owner;
    private final DialogBeautyPicturesDL dialog;

    DialogChangeUsingWallpaper$Builder$2(DialogChangeUsingWallpaper$Builder builder, DialogBeautyPicturesDL dialogbeautypicturesdl) {
        owner = builder;
        dialog = dialogbeautypicturesdl;
    }

    @Override
    public void onClick(View view) {
        owner.negativeListener.onClick(dialog, -2);
    }
}
