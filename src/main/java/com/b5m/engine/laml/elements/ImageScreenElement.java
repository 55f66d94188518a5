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

    /** The image as loaded, already blurred when e > 0. */
    protected Bitmap b;

    /** The image the next frame draws, taken from b on each tick. */
    protected Bitmap d;

    /** Blur radius; 0 keeps the image sharp. */
    protected int e;

    protected final Paint f = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageScreenElement(Element ele, ScreenElementRoot root)
            throws ScreenElementLoadException {
        super(ele, root);
        e = (int) Geometry.number(ele, "blur", 0);
        f.setAlpha((int) Geometry.number(ele, "alpha", 255));
        String src = ele.getAttribute("src");
        if (!TextUtils.isEmpty(src)) {
            b = getContext().resourceLoader.getBitmap(src, root.getTargetDensity());
            if (b == null) {
                throw new ScreenElementLoadException("image " + src + " is not in the package");
            }
            if (e > 0) {
                b = getBlurredBitmap(b);
            }
        }
    }

    /** Shrinks by the blur radius and stretches back, so each pixel mixes with its neighbours. */
    protected Bitmap getBlurredBitmap(Bitmap src) {
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / e),
                Math.max(1, src.getHeight() / e), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
        blurred.setDensity(src.getDensity());
        return blurred;
    }

    @Override
    public void tick(long time) {
        d = b;
    }

    @Override
    public void doRender(Canvas canvas) {
        if (d != null) {
            float x = a.getX(), y = a.getY();
            canvas.drawBitmap(d, null, new RectF(x, y, x + getWidth(), y + getHeight()), f);
        }
    }

    /** The given width, else the image's own. */
    @Override
    public float getWidth() {
        float w = a.getWidth();
        return w < 0 && b != null ? scale(b.getWidth()) : w;
    }

    @Override
    public float getHeight() {
        float h = a.getHeight();
        return h < 0 && b != null ? scale(b.getHeight()) : h;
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
