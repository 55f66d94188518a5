/*
 * Loads a screen from its ResourceLoader, then passes the view's lifecycle, frame, draw and touch
 * calls to the top ElementGroup. load must run first, because elements is null until it does and
 * init, tick, render, onTouch, pause and finish would throw. Elements read the scale and the
 * target density from here.
 */
package com.b5m.engine.laml;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.b5m.engine.laml.elements.ElementGroup;
import com.b5m.engine.laml.util.IndexedNumberVariable;

import org.w3c.dom.Element;

/**
 * A whole screen: the manifest's root tag made into a group of elements. The manifest is laid out
 * for its screenWidth attribute (the device's width when absent) and scaled to the device's width;
 * screen_width and screen_height hold the device's size in manifest units.
 */
public class ScreenElementRoot {

    private final ScreenContext context;

    private ElementGroup elements;

    /**
     * Stays 1 when the manifest gives no screenWidth, so one manifest unit is one pixel.
     */
    private float scale = 1;

    private int targetDensity;

    private RenderController renderController;

    public ScreenElementRoot(ScreenContext context) {
        this.context = context;
    }

    public void load() throws ScreenElementLoadException {
        Element manifest = context.resourceLoader.getManifestRoot();
        DisplayMetrics dm = context.androidContext.getResources().getDisplayMetrics();
        String screenWidth = manifest.getAttribute("screenWidth");
        if (!TextUtils.isEmpty(screenWidth)) {
            float w;
            try {
                w = Float.parseFloat(screenWidth);
            } catch (NumberFormatException e) {
                w = 0;
            }
            // Written as !(w > 0) so that NaN, zero, negative widths and unparsable text (set to 0
            // above) are all refused.
            if (!(w > 0)) {
                throw new ScreenElementLoadException("screenWidth=\"" + screenWidth
                        + "\" is not a width");
            }
            // For example, a device 1080 pixels wide with screenWidth 720 gives a scale of 1.5.
            scale = dm.widthPixels / w;
        }
        targetDensity = dm.densityDpi;
        // In the same example, a 1080 by 1920 pixel screen becomes 720 by 1280 manifest units.
        new IndexedNumberVariable("screen_width", context.variables).set(dm.widthPixels / scale);
        new IndexedNumberVariable("screen_height", context.variables).set(dm.heightPixels / scale);
        // The group is built last because child constructors read targetDensity, so it must
        // already be set.
        elements = new ElementGroup(manifest, this);
    }

    public ScreenContext getContext() {
        return context;
    }

    /** Screen pixels per manifest unit. */
    public float getMatrixScale() {
        return scale;
    }

    public int getTargetDensity() {
        return targetDensity;
    }

    public void setRenderController(RenderController controller) {
        renderController = controller;
    }

    /** Asks the view showing this screen for a new frame. */
    public void requestUpdate() {
        // The controller is null until a view hands one over, and requests made before then are
        // dropped.
        if (renderController != null) {
            renderController.requestUpdate();
        }
    }

    public void init() {
        elements.init();
    }

    public void tick(long time) {
        elements.tick(time);
    }

    public void render(Canvas c) {
        elements.doRender(c);
    }

    public boolean onTouch(MotionEvent ev) {
        return elements.onTouch(ev);
    }

    public void pause() {
        elements.pause();
    }

    public void finish() {
        elements.finish();
    }
}
