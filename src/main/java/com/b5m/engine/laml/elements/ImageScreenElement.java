/*
 * An image element. The constructor loads the image from the package at the screen's density and
 * blurs it once. Each tick copies it to currentBitmap, and doRender draws that at x, y into a
 * rectangle sized by w and h, or by the image's scaled size when they are absent.
 */
package com.b5m.engine.laml.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.b5m.engine.laml.ScreenElementLoadException;
import com.b5m.engine.laml.ScreenElementRoot;

import org.w3c.dom.Element;

/**
 * Draws the package image named by src at x, y, stretched to w and h when they are given. blur (a
 * radius in image pixels) softens it, alpha (0 to 255) fades it.
 */
public class ImageScreenElement extends ScreenElement {

    /** The image as loaded, already blurred when blurRadius > 0. */
    protected Bitmap bitmap;

    /** The image the next frame draws, taken from bitmap on each tick. */
    protected Bitmap currentBitmap;

    /** Blur radius; 0 keeps the image sharp. */
    protected int blurRadius;

    protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageScreenElement(Element ele, ScreenElementRoot root)
            throws ScreenElementLoadException {
        super(ele, root);
        // The cast truncates, so blur 2.7 gives a radius of 2.
        blurRadius = (int) Geometry.number(ele, "blur", 0);
        paint.setAlpha((int) Geometry.number(ele, "alpha", 255));
        String src = ele.getAttribute("src");
        // Without src there is no image: nothing is drawn, and the size is only what w and h give.
        if (!TextUtils.isEmpty(src)) {
            bitmap = getContext().resourceLoader.getBitmap(src, root.getTargetDensity());
            if (bitmap == null) {
                // A named image that is missing or cannot be decoded fails the whole screen load.
                throw new ScreenElementLoadException("image " + src + " is not in the package");
            }
            if (blurRadius > 0) {
                bitmap = getBlurredBitmap(bitmap);
            }
        }
    }

    /** Shrinks by the blur radius and stretches back, so each pixel mixes with its neighbours. */
    protected Bitmap getBlurredBitmap(Bitmap src) {
        // For example, a 200 by 100 image at radius 4 shrinks to 50 by 25 and is stretched back to
        // 200 by 100. Math.max keeps at least one pixel when the radius is larger than a side.
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / blurRadius),
                Math.max(1, src.getHeight() / blurRadius), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
        blurred.setDensity(src.getDensity());
        return blurred;
    }

    @Override
    public void tick(long time) {
        // Nothing is drawn until the first tick.
        currentBitmap = bitmap;
    }

    @Override
    public void doRender(Canvas canvas) {
        if (currentBitmap != null) {
            float x = geometry.getX(), y = geometry.getY();
            canvas.drawBitmap(currentBitmap, null, new RectF(x, y, x + getWidth(), y + getHeight()), paint);
        }
    }

    /** The given width, else the image's own. */
    @Override
    public float getWidth() {
        float w = geometry.getWidth();
        // For example, with no w, an image 100 pixels wide and scale 1.5 give a width of 150.
        return w < 0 && bitmap != null ? scale(bitmap.getWidth()) : w;
    }

    @Override
    public float getHeight() {
        float h = geometry.getHeight();
        return h < 0 && bitmap != null ? scale(bitmap.getHeight()) : h;
    }

    @Override
    public float getMaxWidth() {
        return getWidth();
    }

    @Override
    public float getMaxHeight() {
        return getHeight();
    }
}
