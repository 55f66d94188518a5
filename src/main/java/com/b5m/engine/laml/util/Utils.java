/*
 * Reads a named number from a screen's variables as a plain double, for callers that hold no
 * index.
 */
package com.b5m.engine.laml.util;

import com.b5m.engine.laml.data.Variables;

public class Utils {

    /** The number held under name, or 0 while it holds none. */
    public static double getVariableNumber(String name, Variables vars) {
        Double value = new IndexedNumberVariable(name, vars).get();
        return value == null ? 0 : value;
    }
}
