/*
 * Base class of all screen elements. The constructor reads the name and geometry from the tag, and
 * subclasses override the lifecycle hooks that the root's group calls: init after load, tick then
 * doRender on each frame, pause when hidden and finish on detach. The default hooks are empty, so
 * an element can ignore any of them.
 */
package com.b5m.engine.laml.elements;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.b5m.engine.laml.ScreenContext;
import com.b5m.engine.laml.ScreenElementLoadException;
import com.b5m.engine.laml.ScreenElementRoot;
import com.b5m.engine.laml.data.Variables;

import org.w3c.dom.Element;

/**
 * One element of the manifest. Sizes and positions are in screen pixels: the manifest's values
 * times the root's scale.
 */
public abstract class ScreenElement {

    protected final ScreenElementRoot root;

    /** The x, y, w and h the manifest gives this element. */
    protected final Geometry geometry;

    private final String name;

    public ScreenElement(Element ele, ScreenElementRoot root) throws ScreenElementLoadException {
        this.root = root;
        name = ele.getAttribute("name");
        // Built in the base constructor, so subclasses can use geometry right after calling super.
        // Geometry only calls back through scale when a value is read.
        geometry = new Geometry(ele, this);
    }

    public String getName() {
        return name;
    }

    public ScreenContext getContext() {
        return root.getContext();
    }

    public Variables getVariables() {
        return getContext().variables;
    }

    /** A manifest length in screen pixels. */
    public float scale(double v) {
        // For example, 10 units at scale 1.5 give 15 pixels.
        return (float) (v * root.getMatrixScale());
    }

    /** Negative while the manifest gives no width. */
    public float getWidth() {
        return geometry.getWidth();
    }

    public float getHeight() {
        return geometry.getHeight();
    }

    public float getMaxWidth() {
        return geometry.getMaxWidth();
    }

    public float getMaxHeight() {
        return geometry.getMaxHeight();
    }

    public void init() {
    }

    public void tick(long time) {
    }

    public abstract void doRender(Canvas c);

    /** True when this element takes the touch. */
    public boolean onTouch(MotionEvent ev) {
        // Returning false lets the group offer the touch to the next element below.
        return false;
    }

    public void pause() {
    }

    public void reset(long time) {
    }

    public void finish() {
    }
}
