package com.b5m.lockscreen.dialogs;

import android.view.View;

/**
 * Forwards a positive-button tap as BUTTON_POSITIVE (-1), reading the builder's listener at tap
 * time, not at create().
 */
class DialogBeautyPicturesDL$Builder$1 implements View.OnClickListener {
    final DialogBeautyPicturesDL$Builder owner;
    private final DialogBeautyPicturesDL dialog;

    DialogBeautyPicturesDL$Builder$1(DialogBeautyPicturesDL$Builder builder, DialogBeautyPicturesDL dialogbeautypicturesdl) {
        owner = builder;
        dialog = dialogbeautypicturesdl;
    }

    @Override
    public void onClick(View view) {
        owner.positiveListener.onClick(dialog, -1);
    }
}
