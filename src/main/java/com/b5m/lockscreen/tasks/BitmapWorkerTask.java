/*
 * Loads one album picture off the UI thread and shows it in the ImageView inside a container whose
 * tag equals the request URL. doInBackground fetches the URL with an HTTP GET, decodes it and also
 * saves it as a JPEG under the app's external "Album" folder. onPostExecute, on the UI thread,
 * sets the image, runs a blur step when the view belongs to the ViewPager's current page, and
 * removes the task from the caller's shared set of active tasks.
 */
package com.b5m.lockscreen.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b5m.lockscreen.adapter.ViewPagerAdapter;
import com.b5m.lockscreen.view.AlbumLayout;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.AlbumImages;
import com.b5m.utility.BlurBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	private Context context;
	private AlbumLayout albumLayout;
	private ViewGroup container;
	private String localPath;
	private String currentUrl;
	/**
	 * Owned by the caller; each task removes itself in onPostExecute, whether or not a bitmap was
	 * produced.
	 */
	private Set<BitmapWorkerTask> activeTasks;

	public BitmapWorkerTask(AlbumLayout album, ViewGroup container, Set<BitmapWorkerTask> activeTasks) {
		albumLayout = album;
		context = album.getContext();
		this.container = container;
		this.activeTasks = activeTasks;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * params[0] is the remote URL and also the view tag looked up later; params[1] is the key
	 * handed to AlbumImages.albumExistInLocal.
	 */
	@Override
	protected Bitmap doInBackground(String... params) {

		Bitmap bitmap = null;
		currentUrl = params[0];
		localPath = AlbumImages.albumExistInLocal(params[1]);
		if (localPath != null && !localPath.equals("")) {
		}

		if (bitmap == null) {
			bitmap = downloadBitmap(params[0]);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// The view is found by tag at completion, so a view whose tag has since changed to another
		// URL is not updated; a null view or bitmap leaves the display untouched.
		ImageView imageView = (ImageView) container.findViewWithTag(currentUrl);
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (container instanceof ViewPager) {
				ViewPager pager = (ViewPager) container;
				ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
				// Only the page the adapter reports as current gets the blur step.
				if (adapter.getCurrentView() == imageView.getParent()) {
					BlurBitmap.BoxBlurFilter(bitmap);
				}
			}

		}

		activeTasks.remove(this);
	}

	/**
	 * Returns null on a non-200 status, a failed decode or any exception, which is logged rather
	 * than thrown; the connection is disconnected in finally on every path.
	 */
	private Bitmap downloadBitmap(String url) {
		HttpURLConnection urlConnection = null;
		Bitmap bitmap = null;
		try {
			URL uri = new URL(MyHttpConnection.getInstance(context.getApplicationContext()).encodeUrl(url));
			urlConnection = (HttpURLConnection) uri.openConnection();
			urlConnection.setConnectTimeout(5 * 1000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(10 * 1000);
			urlConnection.setDoInput(true);

			int responese = 0;
			if ((responese = urlConnection.getResponseCode()) == HttpURLConnection.HTTP_OK) {
				InputStream is = urlConnection.getInputStream();
				// The output file is created before decoding, so it exists even when decodeStream
				// returns null.
				File filterFile = new File(context.getExternalFilesDir("Album") + File.separator + AlbumImages.generateLocalPath(url));
				FileOutputStream fos = new FileOutputStream(filterFile);
				bitmap = BitmapFactory.decodeStream(is);
				if (bitmap != null) {
					// Quality 100 re-encodes the decoded bitmap, so the saved file is a JPEG
					// whatever format the server sent.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				is.close();
				fos.close();
			} else {
				Log.d("zhiji_bitmap", "downloadBitmap fail getbitmap");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("zhiji_bitmap", "downloadBitmap exception = " + e.toString());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return bitmap;
	}

}
