/*
 * Holds what one screen's elements share. It is built once per screen, and each element reaches it
 * through the root.
 */
package com.b5m.engine.laml;

import android.content.Context;

import com.b5m.engine.laml.data.Variables;
import com.b5m.engine.laml.elements.ScreenElementFactory;

/**
 * What every element of one screen shares: the Android context, where the package's files
 * come from, which element each manifest tag makes, and the screen's variables.
 */
public class ScreenContext {

    public final Context androidContext;

    public final ResourceLoader resourceLoader;

    public final ScreenElementFactory factory;

    /**
     * Created here, so each screen has its own variables and names from two screens never share a
     * slot.
     */
    public final Variables variables = new Variables();

    public ScreenContext(Context context, ResourceLoader loader, ScreenElementFactory factory) {
        androidContext = context;
        resourceLoader = loader;
        this.factory = factory;
    }
}
