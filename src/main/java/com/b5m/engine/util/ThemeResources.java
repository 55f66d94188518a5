/*
 * A process-wide cache for the applied lock style package and the lock wallpaper, reached through
 * static methods that share one lock. Each entry point first checks the application's clear-cache
 * flag. When the flag is set, it drops the wallpaper and closes and forgets the style package, so
 * the next read loads the new files. The package is opened only when first needed and stays open
 * across reads.
 */
package com.b5m.engine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.b5m.lockscreen.activities.LockScreenApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The applied lock style's files, read from its package (a ZIP the app copies to
 * HappyLock/Current/lockstyle), and the lock wallpaper (HappyLock/Current/lockwallpaper). Both are
 * kept open or decoded until the application is told to clear its cache (setClearCache(true)),
 * which it is whenever either file changes.
 */
public class ThemeResources {

    private static final String TAG = "ThemeResources";

    private static final String LOCKSTYLE = "sdcard/HappyLock/Current/lockstyle";

    private static final String LOCKWALLPAPER = "sdcard/HappyLock/Current/lockwallpaper";

    /**
     * Replaced by a new instance after each cache drop.
     */
    private static ThemeResources system;

    private static Drawable lockWallpaper;

    private ZipFile lockstyle;

    public static synchronized ThemeResources getSystem(Context context) {
        dropCacheIfAsked(context);
        if (system == null) {
            system = new ThemeResources();
        }
        return system;
    }

    /** The lock wallpaper, or null when none is applied. */
    public static synchronized Drawable getLockWallpaperCache(Context context) {
        dropCacheIfAsked(context);
        // Only a decoded wallpaper is kept, so a missing or undecodable file is tried again on the
        // next call.
        if (lockWallpaper == null && new File(LOCKWALLPAPER).isFile()) {
            try (InputStream in = new FileInputStream(LOCKWALLPAPER)) {
                Bitmap bmp = BitmapFactory.decodeStream(in);
                if (bmp != null) {
                    lockWallpaper = new BitmapDrawable(context.getResources(), bmp);
                }
            } catch (IOException e) {
                Log.w(TAG, "lock wallpaper unreadable", e);
            }
        }
        return lockWallpaper;
    }

    private static void dropCacheIfAsked(Context context) {
        // The application object must be a LockScreenApplication, or the cast throws.
        LockScreenApplication app = (LockScreenApplication) context.getApplicationContext();
        if (app.isClearCache()) {
            // The flag is cleared first, so one request drops the cache only once.
            app.setClearCache(false);
            lockWallpaper = null;
            if (system != null) {
                // ZipFile.close also closes any streams still open from earlier
                // getFancyLockscreenFileStream calls.
                system.close();
                system = null;
            }
        }
    }

    /** The named file of the applied lock style, or null; length[0] receives its size. */
    public synchronized InputStream getFancyLockscreenFileStream(String fname, long[] length) {
        ZipEntry entry = getEntry(fname);
        if (entry == null) {
            return null;
        }
        try {
            // getSize returns -1 when the package does not record the entry's size.
            length[0] = entry.getSize();
            return lockstyle.getInputStream(entry);
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + fname, e);
            return null;
        }
    }

    public synchronized boolean containsFancyLockscreenEntry(String fname) {
        return getEntry(fname) != null;
    }

    private ZipEntry getEntry(String fname) {
        // The package is opened on first use, and while it is missing or fails to open, each call
        // tries again.
        if (lockstyle == null && new File(LOCKSTYLE).isFile()) {
            try {
                lockstyle = new ZipFile(LOCKSTYLE);
            } catch (IOException e) {
                Log.w(TAG, "lock style package unreadable", e);
            }
        }
        return lockstyle == null ? null : lockstyle.getEntry(fname);
    }

    private synchronized void close() {
        if (lockstyle != null) {
            try {
                lockstyle.close();
            } catch (IOException e) {
                Log.w(TAG, "close", e);
            }
            lockstyle = null;
        }
    }
}
