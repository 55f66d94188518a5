/*
 * Takes screen captures by looking up Surface's static screenshot overloads through reflection on
 * every call. Any failure to find or invoke a method is printed and yields null.
 */
package com.b5m.engine.laml.util;

import android.graphics.Bitmap;
import android.view.Surface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SurfaceHelper {

    public static Bitmap screenshot(int width, int height) {
        Method method = null;
        Bitmap bmp = null;
        try {
            // Nothing is cached, so the lookup repeats on each call; if the platform lacks this
            // overload, the method returns null.
            method = Surface.class.getMethod("screenshot", Integer.TYPE, Integer.TYPE);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (method == null) {
            return null;
        }
        try {
            // For a static method, Method.invoke ignores the receiver argument, so passing
            // Surface.class here has no effect.
            bmp = (Bitmap) method.invoke(Surface.class, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * This works like the two-argument form, but captures the region whose origin is at x and y.
     */
    public static Bitmap screenshot(int x, int y, int width, int height) {
        Bitmap bmp = null;
        Method method = null;
        try {
            method = Surface.class.getMethod("screenshot", Integer.TYPE, Integer.TYPE,
                    Integer.TYPE, Integer.TYPE);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (method == null) {
            return null;
        }
        try {
            // Errors thrown inside the screenshot call arrive as InvocationTargetException, and
            // like the other failures they leave bmp null.
            bmp = (Bitmap) method.invoke(Surface.class, x, y, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
