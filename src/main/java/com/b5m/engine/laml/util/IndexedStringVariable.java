/*
 * Registers a named string variable once in a Variables store and keeps the returned index. Reads,
 * writes and version lookups then go straight to that slot.
 */
package com.b5m.engine.laml.util;

import com.b5m.engine.laml.data.Variables;

public class IndexedStringVariable {
    
    private Variables variables;
    private int index = -1;

    public IndexedStringVariable(String name, Variables vs) {
        // The two-argument form passes a null prefix.
        this(null, name, vs);
    }
    
    public IndexedStringVariable(String prefix, String name, Variables vs) {
        index = vs.registerStringVariable(prefix, name);
        variables = vs;
    }
    
    public String get() {
        return variables.getStr(index);
    }
    
    public int getIndex() {
        return index;
    }
    
    public int getVersion() {
        return variables.getStrVer(index);
    }
    
    public void set(String v) {
        variables.putStr(index, v);
    }
}
