/*
 * Runs as a share is being prepared. It asks the server for the user's share link and places it
 * after the share's subject to form the share text, which the caller then posts.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import com.b5m.net.MyHttpConnection;

/**
 * The app's share-content customizer, which ShareSDK's OnekeyShare calls before it shares. It
 * fills the share with the link the app's server hands out for the logged-in user (method "share",
 * MyHttpConnection.requestShareUrl). It makes a network call, so OnekeyShare calls it off the main
 * thread.
 */
public class ShareContentCustomize {

	private final Context context;

	public ShareContentCustomize(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Returns false when the server gave no link, so there is nothing to share. */
	boolean onShare(Intent share) {
		String url = MyHttpConnection.getInstance(context).requestShareUrl();
		if (url == null || url.length() == 0) {
			return false;
		}
		String text = share.getStringExtra(Intent.EXTRA_SUBJECT);
		// For example, subject "Sale" and link U give "Sale U", and with no subject the text is U
		// alone.
		share.putExtra(Intent.EXTRA_TEXT, text == null ? url : text + " " + url);
		return true;
	}
}
