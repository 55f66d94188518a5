/*
 * Checked exception for any failure while loading a screen. The two-argument constructor keeps the
 * underlying parse or I/O error as its cause.
 */
package com.b5m.engine.laml;

/**
 * A lock style package that cannot be turned into screen elements: no manifest, a manifest that
 * does not parse, or an element whose attributes or images are wrong.
 */
public class ScreenElementLoadException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScreenElementLoadException(String message) {
        super(message);
    }

    public ScreenElementLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
