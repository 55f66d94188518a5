/*
 * Registers a named number variable once in a Variables store and keeps the index it returns.
 * Later reads, writes and version lookups go by that index instead of by name.
 */
package com.b5m.engine.laml.util;

import com.b5m.engine.laml.data.Variables;

public class IndexedNumberVariable {
    
    private Variables variables;
    private int index = -1;

    public IndexedNumberVariable(String name, Variables vs) {
        // The two-argument form passes a null prefix.
        this(null, name, vs);
    }
    
    public IndexedNumberVariable(String prefix, String name, Variables vs) {
        index = vs.registerNumberVariable(prefix, name);
        variables = vs;
    }
    
    public Double get() {
        // This returns a boxed Double, which callers such as VirtualScreen treat as possibly null.
        return variables.getNum(index);
    }
    
    public int getIndex() {
        return index;
    }
    
    public int getVersion() {
        return variables.getNumVer(index);
    }
    
    public void set(double v) {
        set(Double.valueOf(v));
    }
    
    public void set(Double v) {
        variables.putNum(index, v);
    }
}
