/*
 * Finds the app's storage folder and builds paths, folders and file copies under it. The folder is
 * chosen on every call: a HappyLock folder on mounted external storage, otherwise the
 * application's private files folder. Paths from getAbsoulteFilePath and checkDir can therefore
 * point elsewhere if the storage state changes between calls. LockScreenApplication.getInstance()
 * must already be set whenever no SD card is mounted.
 */
package com.b5m.utility;

import android.os.Environment;

import com.b5m.lockscreen.activities.LockScreenApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class B5MFileHelper {

	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app's folder on the SD card, or its private files folder without one. */
	private static File getRootDir() {
		// Only the MEDIA_MOUNTED state counts; read-only or removed storage falls back to the
		// private folder.
		if (isExistSDCard()) {
			return new File(Environment.getExternalStorageDirectory(), "HappyLock");
		}
		return LockScreenApplication.getInstance().getFilesDir();
	}

	public static String getAbsoulteFilePath(String name) {
		return new File(getRootDir(), name).getAbsolutePath();
	}

	/** Makes the folder of that name under the app's folder. */
	public static void checkDir(String name) {
		createDir(getAbsoulteFilePath(name));
	}

	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Copies source over target, making target's folder first. */
	public static void copyFile(File source, File target) throws IOException {
		// getAbsoluteFile is needed because a bare relative name such as "a.txt" has no parent of
		// its own.
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The nested finally blocks close the input even when opening the output fails. The output
		// is created or truncated, so an existing target is overwritten.
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
