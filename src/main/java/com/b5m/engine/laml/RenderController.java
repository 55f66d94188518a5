/*
 * Sits between a screen's frame requests and its view's redraws, and blocks them while the view's
 * window is hidden.
 */
package com.b5m.engine.laml;

import android.view.View;

/**
 * Links a screen to the view that shows it: a request for a frame redraws the view, from any
 * thread, unless the view is hidden.
 */
public class RenderController {

    private final View view;

    /**
     * Volatile because it is written on the UI thread and read on the render thread.
     */
    private volatile boolean paused;

    public RenderController(View view) {
        this.view = view;
    }

    public void requestUpdate() {
        if (!paused) {
            view.postInvalidate();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
