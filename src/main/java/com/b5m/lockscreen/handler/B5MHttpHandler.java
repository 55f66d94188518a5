/*
 * Every request reports to one of these by the message code. Since the handler runs on the main
 * looper, the toasts work whichever thread sends the message. Subclasses handle code 0 themselves
 * and call super for the failure toasts.
 */
package com.b5m.lockscreen.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.b5m.lockscreen.R;

/**
 * Receives the outcome codes of B5MBaseRequest and B5MBaseResponse on the main thread: 0 success
 * (left to the screen's own handleMessage), 1 failure, 3 an error status in the reply, 4 no
 * network, 5 a network error after a permission status. The failures are told to the user here.
 */
public class B5MHttpHandler extends Handler {

	protected Context context;

	public B5MHttpHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 3:
			// A null or empty text falls back to request_failed; codes not listed here, 0 among
			// them, show nothing.
			String text = msg.obj == null ? "" : msg.obj.toString();
			show(TextUtils.isEmpty(text) ? context.getString(R.string.request_failed) : text);
			break;
		case 4:
			show(context.getString(R.string.no_network));
			break;
		case 5:
			show(context.getString(R.string.ra_err_permission));
			break;
		}
	}

	private void show(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
