/*
 * Builds a dialog from the dialog_update layout that a touch outside its window does not cancel.
 * The Builder collects a title, message, positive button text and listener, and picture fields;
 * create() inflates the layout, fills each view whose value was set, and hides the positive button
 * when no text was given. create() also stores the inflated view as the builder's content view, so
 * reSetBtnText, setBtnStatus and getPositiveButtonText find the button only after create(). A
 * positive tap goes through PositiveClick, which reports BUTTON_POSITIVE to the listener held by
 * the builder.
 */
package com.b5m.lockscreen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.b5m.lockscreen.R;

public class DialogBeautyPicturesDL extends Dialog {

	public DialogBeautyPicturesDL(Context context, int theme) {
		super(context, theme);
	}

	public DialogBeautyPicturesDL(Context context) {
		super(context);
	}

	/**
	 * Each setter returns the builder so calls chain; fields left unset stay null and create()
	 * skips them.
	 */
	public static class Builder {
	    private Context context;

	    private String title;
	    private String positiveText;
	    private String message;
	    private String picValidity;
	    private String hours;

	    private View contentView;
	    android.content.DialogInterface.OnClickListener positiveListener;
	    private DialogBeautyPicturesDL dialog;

	    public Builder(Context context) {
	        this.context = context;
	    }
	    public Builder setMessage(String str) {
	        message = str;
	        return this;
	    }

	    public Builder setHours(String str) {
	        hours = str;
	        return this;
	    }

	    /**
	     * Writes the same message field as setMessage, so whichever of the two runs last decides
	     * the text.
	     */
	    public Builder setDescript(String str) {
	        message = str;
	        return this;
	    }

	    public Builder setPicValidity(String str) {
	        picValidity = str;
	        return this;
	    }

	    public Builder setMessage(int resId) {
	        // getText returns a CharSequence, so the cast expects the resource to be plain,
	        // unstyled text.
	        message = (String) context.getText(resId);
	        return this;
	    }

	    public Builder setTitle(int resId) {
	        title = (String) context.getText(resId);
	        return this;
	    }

	    public Builder setTitle(String str) {
	        title = str;
	        return this;
	    }

	    public Builder setContentView(View view) {
	        contentView = view;
	        return this;
	    }

	    public Builder setPositiveButton(int resId, android.content.DialogInterface.OnClickListener onClickListener) {
	        positiveText = (String) context.getText(resId);
	        positiveListener = onClickListener;
	        return this;
	    }

	    public Builder setPositiveButton(String str, android.content.DialogInterface.OnClickListener onClickListener) {
	        positiveText = str;
	        positiveListener = onClickListener;
	        return this;
	    }

	    /**
	     * Searches contentView, which create() sets to the inflated layout; if that view has no
	     * such button, nothing happens.
	     */
	    public void reSetBtnText(String buttonStatusText) {
	        Button button = (Button)contentView.findViewById(R.id.btn_positive);
	        if(button != null) {
	            button.setText(buttonStatusText);
	        }
	    }

	    public void setBtnStatus(boolean buttonStatus) {
	        // Same lookup as reSetBtnText; false greys the button out and stops it taking taps
	        // until true is passed.
	        Button button = (Button)contentView.findViewById(R.id.btn_positive);
	        if(button != null) {
	            button.setEnabled(buttonStatus);
	        }
	    }

	    public String getPositiveButtonText() {
	        Button button = (Button)contentView.findViewById(R.id.btn_positive);
	        return (String)button.getText();
	    }

	    public DialogBeautyPicturesDL create() {

	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        DialogBeautyPicturesDL newDialog = new DialogBeautyPicturesDL(context, R.style.dialog_alpha);
	        // Touching outside the window does not cancel this dialog.
	        newDialog.setCanceledOnTouchOutside(false);
	        View view = inflater.inflate(R.layout.dialog_update, null);
	        // Makes the inflated view the builder's content view, so the jianjie1 and jianjie2
	        // lookups below and the button helpers all search this layout.
	        setContentView(view);
	        newDialog.setContentView(view);
	        if (title != null) {
	            ((TextView)view.findViewById(R.id.dialog_title)).setText(title);
	        }

	        if (positiveText != null) {
	            ((Button)view.findViewById(R.id.btn_positive)).setText(positiveText);
	            // With text but no listener, the button is shown but gets no click handler here.
	            if (positiveListener != null) {
	                ((Button)view.findViewById(R.id.btn_positive)).setOnClickListener(new PositiveClick(this, newDialog));
	            }
	        } else {
	            // With no positive text the button takes no space.
	            view.findViewById(R.id.btn_positive).setVisibility(View.GONE);
	        }
	        if (message != null) {
	            ((TextView)view.findViewById(R.id.dialog_des)).setText(message);
	        }
	        if (picValidity != null) {
	            ((TextView)contentView.findViewById(R.id.jianjie1)).setText(picValidity);
	        }
	        if (hours != null) {
	            ((TextView)contentView.findViewById(R.id.jianjie2)).setText(String.format(context.getString(R.string.picturevalid), hours));
	        }
	        newDialog.setContentView(view);
	        // Kept so getDialogBeautyPicturesDL can return it later; a second create() replaces it
	        // with the new dialog.
	        dialog = newDialog;
	        return newDialog;
	    }

	    public DialogBeautyPicturesDL getDialogBeautyPicturesDL() {
	        return dialog;
	    }

	    public void setDialogBeautyPicturesDL(DialogBeautyPicturesDL dialog) {
	        this.dialog = dialog;
	    }

		/**
		 * Forwards a positive-button tap as BUTTON_POSITIVE, reading the builder's listener at tap
		 * time, not at create().
		 */
		static class PositiveClick implements View.OnClickListener {
		    final Builder owner;
		    private final DialogBeautyPicturesDL dialog;

		    PositiveClick(Builder builder, DialogBeautyPicturesDL dialog) {
		        owner = builder;
		        this.dialog = dialog;
		    }

		    @Override
		    public void onClick(View view) {
		        owner.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		    }
		}
	}
}
