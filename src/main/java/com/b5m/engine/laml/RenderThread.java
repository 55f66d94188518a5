/*
 * A daemon thread that calls requestUpdate on each registered RenderController every frameMillis,
 * so registered views redraw at a fixed rate. quit stops the loop.
 */
package com.b5m.engine.laml;

import java.util.ArrayList;

/**
 * A frame clock for screens that change with time: once started, it asks each view added to it for
 * a frame at the given rate, until quit.
 */
public class RenderThread extends Thread {

    private final ArrayList<RenderController> controllers = new ArrayList<RenderController>();

    private final long frameMillis;

    private volatile boolean quit;

    public RenderThread(int frameRate) {
        super("RenderThread");
        // This is integer division: a rate of 30 gives 33 ms, and a rate of 0 throws
        // ArithmeticException.
        frameMillis = 1000 / frameRate;
        setDaemon(true);
    }

    public synchronized void addRenderController(RenderController c) {
        controllers.add(c);
    }

    public synchronized void removeRenderController(RenderController c) {
        controllers.remove(c);
    }

    public void quit() {
        quit = true;
        // The interrupt wakes the thread from its sleep, so it ends at once instead of after the
        // current frame.
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            // This uses the same lock as add and remove, so the list cannot change in the middle
            // of the loop.
            synchronized (this) {
                for (RenderController c : controllers) {
                    c.requestUpdate();
                }
            }
            try {
                Thread.sleep(frameMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
