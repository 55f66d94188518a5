/*
 * Runs MyHttpConnection.downloadAlbumZip off the UI thread with the first two string parameters
 * and the caller's handler, then sends the same handler an empty message 2 on success or 3 on
 * failure.
 */
package com.b5m.lockscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.b5m.net.MyHttpConnection;

public class DownLoadWorkerTask extends AsyncTask<String, Void, Boolean> {
	private Handler handler;
	private Context context;

	public DownLoadWorkerTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return MyHttpConnection.getInstance(context.getApplicationContext()).downloadAlbumZip(params[0], params[1], handler);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
