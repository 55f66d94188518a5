/*
 * Builds a two-button dialog from the dialog_change layout, returned as a DialogBeautyPicturesDL
 * with the dialog_alpha theme. The Builder gathers a title, message, picture fields, and positive
 * and negative button texts with their listeners; create() inflates the layout, fills each view
 * whose value is set, and hides either button whose text is null. create() also makes the inflated
 * layout the builder's content view and exposes the message TextView through messageView, so
 * reSetBtnText, getPositiveButtonText and messageView work only after create(). Taps go through
 * PositiveClick and NegativeClick, which report BUTTON_POSITIVE or BUTTON_NEGATIVE to the
 * builder's listeners.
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

	public static class Builder {
	    private Context context;
	    private String title;
	    private String positiveText;
	    private String message;
	    private String picValidity;
	    private String hours;
	    private View contentView;
	    /**
	     * Holds the last dialog create() built; callers read it through getDialog().
	     */
	    private DialogBeautyPicturesDL dialog;
	    android.content.DialogInterface.OnClickListener positiveListener;
	    android.content.DialogInterface.OnClickListener negativeListener;
	    /**
	     * Set by create() to the message TextView, so callers can change the text while the dialog
	     * is open; it is null before create().
	     */
	    public TextView messageView;
	    private String negativeText;


	    public Builder(Context context) {
	        this.context = context;
	    }

	    /**
	     * Writes the same field as setMessage, so the last of the two calls decides the text.
	     */
	    public Builder setDescript(String str) {
	        message = str;
	        return this;
	    }

	    public Builder setPicValidity(String str) {
	        picValidity = str;
	        return this;
	    }

	    public Builder setHours(String str) {
	        hours = str;
	        return this;
	    }

	    public Builder setMessage(String str) {
	        message = str;
	        return this;
	    }

	    public Builder setMessage(int resId) {
	        // getText returns a CharSequence; the cast expects a plain, unstyled resource string.
	        message = (String)context.getText(resId);
	        return this;
	    }

	    public Builder setTitle(int resId) {
	        title = (String)context.getText(resId);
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
	        positiveText = (String)context.getText(resId);
	        positiveListener = onClickListener;
	        return this;
	    }

	    public Builder setPositiveButton(String str, android.content.DialogInterface.OnClickListener onClickListener) {
	        positiveText = str;
	        positiveListener = onClickListener;
	        return this;
	    }
	    /**
	     * Searches contentView, which create() sets to the inflated layout; if there is no such
	     * button, nothing happens.
	     */
	    public void reSetBtnText(String s) {
	        Button button = (Button)contentView.findViewById(R.id.btn_positive);
	        if(button != null) {
	            button.setText(s);
	        }
	    }
	    /**
	     * A null listener leaves the button visible with its text, but create() attaches no
	     * handler to it.
	     */
	    public Builder setNegativeButton(int resId, android.content.DialogInterface.OnClickListener onClickListener) {
	        negativeText = (String)context.getText(resId);
	        negativeListener = onClickListener;
	        return this;
	    }

	    public Builder setNegativeButton(String str, android.content.DialogInterface.OnClickListener onClickListener) {
	        negativeText = str;
	        negativeListener = onClickListener;
	        return this;
	    }

	    public DialogBeautyPicturesDL create() {

	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        DialogBeautyPicturesDL newDialog = new DialogBeautyPicturesDL(context, R.style.dialog_alpha);
	        // Touching outside the window does not cancel the dialog.
	        newDialog.setCanceledOnTouchOutside(false);
	        View view = inflater.inflate(R.layout.dialog_change, null);
	        // Makes the inflated layout the content view, so the jianjie1 and jianjie2 lookups
	        // below search it.
	        setContentView(view);
	        newDialog.setContentView(view);
	        if (title != null) {
	            ((TextView)view.findViewById(R.id.dialog_title)).setText(title);
	        }

	        if (positiveText != null) {
	            ((Button)view.findViewById(R.id.btn_positive)).setText(positiveText);
	            if (positiveListener != null) {
	                ((Button)view.findViewById(R.id.btn_positive)).setOnClickListener(new PositiveClick(this, newDialog));
	            }
	        } else {
	            // With no positive text the button takes no space.
	            view.findViewById(R.id.btn_positive).setVisibility(View.GONE);
	        }

	        // Same rule as the positive button: null text sets it to GONE, so the layout can show
	        // a single button.
	        if (negativeText != null) {
	            ((Button)view.findViewById(R.id.btn_negative)).setText(negativeText);
	            if (negativeListener != null) {
	                ((Button)view.findViewById(R.id.btn_negative)).setOnClickListener(new NegativeClick(this, newDialog));
	            }
	        } else {
	            view.findViewById(R.id.btn_negative).setVisibility(View.GONE);
	        }
	        // Captured even when message is null, so a caller can fill it in later through
	        // messageView.
	        messageView = ((TextView)view.findViewById(R.id.dialog_des));
	        if (message != null) {
	            messageView.setText(message);
	        }
	        if (picValidity != null) {
	            ((TextView)contentView.findViewById(R.id.jianjie1)).setText(picValidity);
	        }
	        if (hours != null) {
	            ((TextView)contentView.findViewById(R.id.jianjie2)).setText(String.format(context.getString(R.string.picturevalid), hours));
	        }
	        newDialog.setContentView(view);
	        // Stored so getDialog() can return this instance; a later create() overwrites it.
	        dialog = newDialog;
	        return newDialog;
	    }

	    public DialogBeautyPicturesDL getDialog() {
	        return dialog;
	    }

	    public String getPositiveButtonText() {
	        Button button = (Button)contentView.findViewById(R.id.btn_positive);
	        // getText returns a CharSequence; the cast expects the button text to have been set as
	        // a plain String.
	        return (String)button.getText();
	    }

		/**
		 * Forwards a positive-button tap as BUTTON_POSITIVE, reading the builder's listener at tap
		 * time.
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

		/**
		 * Forwards a negative-button tap as BUTTON_NEGATIVE, reading the builder's listener at tap
		 * time.
		 */
		static class NegativeClick implements View.OnClickListener {
		    final Builder owner;
		    private final DialogBeautyPicturesDL dialog;

		    NegativeClick(Builder builder, DialogBeautyPicturesDL dialog) {
		        owner = builder;
		        this.dialog = dialog;
		    }

		    @Override
		    public void onClick(View view) {
		        owner.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		    }
		}
	}
}
