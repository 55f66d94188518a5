package com.b5m.lockscreen.dialogs;

import android.view.View;

/**
 * Forwards a positive-button tap as BUTTON_POSITIVE (-1), reading the builder's listener at tap
 * time.
 */
class DialogChangeUsingWallpaper$Builder$1 implements View.OnClickListener {
    final DialogChangeUsingWallpaper$Builder owner;
    private final DialogBeautyPicturesDL dialog;

    DialogChangeUsingWallpaper$Builder$1(DialogChangeUsingWallpaper$Builder builder, DialogBeautyPicturesDL dialogbeautypicturesdl) {
        owner = builder;
        dialog = dialogbeautypicturesdl;
    }

    @Override
    public void onClick(View view) {
        owner.positiveListener.onClick(dialog, -1);
    }
}
