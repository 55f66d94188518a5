/*
 * Draws its child elements either onto the target canvas or into its own offscreen ARGB bitmap,
 * which init sizes from the element's width and height or from the scaled screen size. When the
 * freeze attribute is true, each tick reads a per-element number variable that picks one of three
 * states. In state 0 the children tick and draw normally. In state 1 they draw once to both the
 * target and the bitmap. In state 2 they are redrawn only into the bitmap. In states 1 and 2 the
 * children stop ticking. init must run before doRender, getBitmap or finish, because it creates
 * the bitmap and canvas.
 */
package com.b5m.engine.laml.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.b5m.engine.laml.ScreenElementLoadException;
import com.b5m.engine.laml.ScreenElementRoot;
import com.b5m.engine.laml.util.IndexedNumberVariable;
import com.b5m.engine.laml.util.Utils;

import org.w3c.dom.Element;

public class VirtualScreen extends ElementGroup {

    /**
     * These states are read straight from the freeze variable by value, so the constants must stay
     * 0, 1 and 2.
     */
    private static final int TARGET = 0;
    private static final int UNFREEZE = 1;
    private static final int FREEZE = 2;
    private int freezeState = TARGET;
    private boolean freeze;
    private IndexedNumberVariable freezeVariable;
    private Canvas canvas;
    private Bitmap bitmap;
    /**
     * Set after an UNFREEZE draw into the bitmap. Cleared by reset, or by getBitmap in TARGET
     * state, so that bitmap is handed out once.
     */
    private boolean rendered;

    public VirtualScreen(Element ele, ScreenElementRoot root) throws ScreenElementLoadException {
        super(ele, root);
        // Only "true", with case ignored, turns freezing on, and only then is the freeze variable
        // created; tick reads it only in that case.
        freeze = Boolean.parseBoolean(ele.getAttribute("freeze"));
        if (freeze) {
            freezeVariable = new IndexedNumberVariable(getName(), "freeze", getContext().variables);
        }
    }

    @Override
    public void doRender(Canvas c) {
        switch (freezeState) {
            case TARGET:
                super.doRender(c);
                break;
            case UNFREEZE:
                if (!rendered) {
                    super.doRender(c);
                    // Clearing with PorterDuff CLEAR wipes the old pixels to transparent, so the
                    // children draw onto an empty bitmap.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    super.doRender(canvas);
                    rendered = true;
                }
                break;
            case FREEZE:
                // The children are redrawn into the bitmap every frame while they are not ticking,
                // and nothing reaches the target canvas.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                super.doRender(canvas);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The bitmap exists only after init, so finish relies on init having run.
        bitmap.recycle();
    }

    /**
     * In TARGET state this returns the bitmap once after an UNFREEZE draw and null otherwise; in
     * any other state it returns the bitmap every time.
     */
    public Bitmap getBitmap() {
        Bitmap bmp = null;
        switch (freezeState) {
            case TARGET:
                if (rendered) {
                    rendered = false;
                    bmp = bitmap;
                }
                break;
            default:
                bmp = bitmap;
                break;
        }
        return bmp;
    }
    
    @Override
    public void init() {
        super.init();
        float w = getWidth();
        // A negative size means unset and falls back to the screen size variable, e.g. width -1
        // with screen_width 720 becomes scale(720), rounded.
        if (w < 0) {
            w = scale(Utils.getVariableNumber("screen_width", getVariables()));
        }
        float h = getHeight();
        if (h < 0) {
            h = scale(Utils.getVariableNumber("screen_height", getVariables()));
        }
        bitmap = Bitmap.createBitmap(Math.round(w), Math.round(h), Bitmap.Config.ARGB_8888);
        bitmap.setDensity(root.getTargetDensity());
        canvas = new Canvas(bitmap);
    }
    
    @Override
    public void pause() {
        super.pause();
        if (freezeVariable != null) {
            // Writing 0 makes the next tick return to TARGET.
            freezeVariable.set(0);
        }
    }
    
    @Override
    public void reset(long time) {
        super.reset(time);
        freezeState = TARGET;
        rendered = false;
    }
    
    @Override
    public void tick(long time) {
        if (freeze) {
            Double result = freezeVariable.get();
            // A null value counts as TARGET, and fractions are truncated, so 1.7 becomes 1
            // (UNFREEZE).
            freezeState = result != null ? result.intValue() : 0;
            if (freezeState == TARGET) {
                // Children tick only in TARGET, so the frozen states keep showing the same frame.
                super.tick(time);
            }
        } else {
            freezeState = TARGET;
            super.tick(time);
        }
    }
}
