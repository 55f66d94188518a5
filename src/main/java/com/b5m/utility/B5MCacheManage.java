/*
 * A lazily created single instance saves and reads through synchronized methods, so the two never
 * overlap. Each key maps to the file key + ".json" in a "replies" folder under the app's cache
 * directory, written and read as UTF-8. I/O errors are printed, and a failed read gives "".
 */
package com.b5m.utility;

import com.b5m.lockscreen.activities.LockScreenApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the last raw reply of each API method in the app's cache folder, so a screen can show it
 * while offline.
 */
public class B5MCacheManage {

	private static B5MCacheManage instance;

	public static synchronized B5MCacheManage getInstance() {
		if (instance == null) {
			instance = new B5MCacheManage();
		}
		return instance;
	}

	private File fileFor(String key) {
		File dir = new File(LockScreenApplication.getInstance().getCacheDir(), "replies");
		// The folder is made on every call, so it exists even after the cache has been cleared;
		// the result is ignored because mkdirs returns false when the folder is already there.
		dir.mkdirs();
		return new File(dir, key + ".json");
	}

	public synchronized void saveObject(String value, String key) {
		try {
			// FileOutputStream replaces any earlier contents of the file.
			OutputStream out = new FileOutputStream(fileFor(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The saved reply, or "" when there is none. */
	public synchronized String readObject(String key) {
		File file = fileFor(key);
		if (!file.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The length is taken once. The loop repeats because read may return fewer bytes
				// than asked, and it stops early if the stream ends sooner.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				// Only the bytes actually read are decoded.
				return new String(data, 0, read, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
