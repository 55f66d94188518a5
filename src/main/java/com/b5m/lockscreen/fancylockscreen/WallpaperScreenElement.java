/*
 * Draws the lock screen wallpaper as an image element. init() loads the cached lock wallpaper
 * bitmap and blurs it when a blur radius is set. When filling the screen, init() also builds the
 * destination rectangle that doRender stretches the current bitmap into. The "fill" attribute
 * chooses between this stretched drawing and the inherited image rendering.
 */
package com.b5m.lockscreen.fancylockscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.b5m.engine.laml.ScreenElementLoadException;
import com.b5m.engine.laml.ScreenElementRoot;
import com.b5m.engine.laml.elements.ImageScreenElement;
import com.b5m.engine.laml.util.Utils;
import com.b5m.engine.util.ThemeResources;

import org.w3c.dom.Element;

/**
 *
 * Screen element that draws the lock screen wallpaper.
 */

public class WallpaperScreenElement extends ImageScreenElement {
	/**
	 * Defaults to true and changes only when the "fill" attribute is non-empty;
	 * Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "0" turn filling
	 * off.
	 */
	private boolean fillScreen = true;
	/**
	 * Built only in init() and only when fillScreen is set; it is always anchored at 0,0.
	 */
	private RectF drawRect;
    public WallpaperScreenElement(Element ele, ScreenElementRoot root)
            throws ScreenElementLoadException {
        super(ele, root);
        String s = ele.getAttribute("fill");
        if (!TextUtils.isEmpty(s)) {
        	fillScreen = Boolean.parseBoolean(s);
        }
    }

    @Override
    public void doRender(Canvas canvas) {
    	if (fillScreen) {
	        if (currentBitmap != null) {
	            // A null source rectangle draws the whole bitmap scaled into drawRect, so the
	            // picture is stretched to the rectangle without keeping its aspect ratio.
	            canvas.drawBitmap(currentBitmap, null, drawRect, paint);
	        }	    		
    	} else {
    		super.doRender(canvas);
    	}

    }

    @Override
    public float getHeight() {
        // All four size getters read the geometry directly instead of using the superclass
        // versions; init() treats a negative value as "not set".
        return geometry.getHeight();
    }

    @Override
    public float getMaxHeight() {
        return geometry.getMaxHeight();
    }

    @Override
    public float getMaxWidth() {
        return geometry.getMaxWidth();
    }

    @Override
    public float getWidth() {
        return geometry.getWidth();
    }

    @Override
    public void init() {
        super.init();
        BitmapDrawable drawable = (BitmapDrawable) ThemeResources.getLockWallpaperCache(getContext().androidContext);
        if (drawable != null) {
        	Bitmap wallpaper = drawable.getBitmap();
        	// Blurs only when the bitmap is wider than 1 px and blurRadius is positive. If the
        	// cache returns no drawable, bitmap keeps whatever super.init() left in it.
        	if (wallpaper != null && wallpaper.getWidth() > 1 && blurRadius > 0) {
        		bitmap = getBlurredBitmap(wallpaper);
        	} else {
        		bitmap = wallpaper;
        	}
        }
        if (fillScreen) {
	        float w = getWidth();
	        // A negative geometry width falls back to the scaled "screen_width" variable, and the
	        // height below falls back to "screen_height" the same way.
	        if (w < 0) {
	            w = scale(Utils.getVariableNumber("screen_width", getVariables()));
	        }
	
	        float h = getHeight();
	        if (h < 0) {
	            h = scale(Utils.getVariableNumber("screen_height", getVariables()));
	        }
	        drawRect = new RectF(0, 0, w, h);
        }
    }
}
