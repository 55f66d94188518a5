/*
 * Gives the base ResourceLoader its file streams and existence checks from the system theme's
 * fancy lock-screen entries. It looks up ThemeResources for the stored context on every call.
 */
package com.b5m.lockscreen.fancylockscreen;

import android.content.Context;

import com.b5m.engine.laml.ResourceLoader;
import com.b5m.engine.util.ThemeResources;

import java.io.InputStream;

public class LockScreenResourceLoader extends ResourceLoader {
	private Context context;

	public LockScreenResourceLoader(Context context) {
		this.context = context;
	}

	@Override
	protected InputStream getInputStream(String fname, long[] length) {
		// The length array is handed on unchanged to the theme lookup.
		return ThemeResources.getSystem(context)
				.getFancyLockscreenFileStream(fname, length);
	}

	@Override
	protected boolean resourceExists(String fname) {
		return ThemeResources.getSystem(context).containsFancyLockscreenEntry(
				fname);
	}
}
