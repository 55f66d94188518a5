/*
 * Connects a ScreenElementRoot to an Android View. Attaching the view initializes the root once
 * and, when a RenderThread is given, registers this view's RenderController for timed redraws.
 * Each onDraw ticks the root with the current time and then renders it, and detaching unregisters
 * the controller and finishes the root. Hiding the window pauses both the controller and the root.
 */
package com.b5m.engine.laml;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a loaded screen: its elements are set up when the view is attached, ticked and drawn on
 * each frame, given the touches, and finished when it is detached. With a RenderThread, frames
 * also come at the thread's rate.
 */
public class AdvancedView extends View {

    protected final ScreenElementRoot root;

    protected final RenderController renderController;

    private final RenderThread thread;

    /**
     * True between root.init and root.finish. Detaching clears it, so a view that is attached
     * again initializes the root again.
     */
    private boolean inited;

    public AdvancedView(Context context, ScreenElementRoot root) {
        this(context, root, null);
    }

    public AdvancedView(Context context, ScreenElementRoot root, RenderThread t) {
        super(context);
        this.root = root;
        thread = t;
        renderController = new RenderController(this);
        root.setRenderController(renderController);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inited) {
            root.init();
            inited = true;
        }
        if (thread != null) {
            thread.addRenderController(renderController);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The controller is unregistered before finish so the thread stops asking for frames of a
        // finished screen.
        if (thread != null) {
            thread.removeRenderController(renderController);
        }
        if (inited) {
            root.finish();
            inited = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE and GONE both count as hidden, and while hidden, requestUpdate posts no
        // redraws.
        boolean hidden = visibility != VISIBLE;
        renderController.setPaused(hidden);
        if (hidden && inited) {
            root.pause();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (inited) {
            // elapsedRealtime keeps counting forward even when the wall clock is changed.
            root.tick(SystemClock.elapsedRealtime());
            root.render(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return root.onTouch(ev);
    }
}
