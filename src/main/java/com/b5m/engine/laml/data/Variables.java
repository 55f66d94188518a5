/*
 * Keeps a screen's variables in two separate tables, one for numbers and one for strings. register
 * maps a name to an index once, and get, put and version then work by that index. Each table locks
 * itself, so a value and its version always change together.
 */
package com.b5m.engine.laml.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screen's named numbers and strings. A name ("prefix.name" when a prefix is given) is
 * registered once and gets a slot; reads and writes then go by the slot's index, and each write
 * raises the slot's version so readers can tell a value changed.
 */
public class Variables {

    private final Slots<Double> numbers = new Slots<Double>();

    private final Slots<String> strings = new Slots<String>();

    public int registerNumberVariable(String prefix, String name) {
        return numbers.register(prefix, name);
    }

    public Double getNum(int index) {
        return numbers.get(index);
    }

    public int getNumVer(int index) {
        return numbers.version(index);
    }

    public void putNum(int index, Double value) {
        numbers.put(index, value);
    }

    public int registerStringVariable(String prefix, String name) {
        return strings.register(prefix, name);
    }

    public String getStr(int index) {
        return strings.get(index);
    }

    public int getStrVer(int index) {
        return strings.version(index);
    }

    public void putStr(int index, String value) {
        strings.put(index, value);
    }

    private static class Slots<T> {

        private final HashMap<String, Integer> indexes = new HashMap<String, Integer>();

        private final ArrayList<T> values = new ArrayList<T>();

        private final ArrayList<Integer> versions = new ArrayList<Integer>();

        synchronized int register(String prefix, String name) {
            // For example, prefix "clock" and name "hour" give the key "clock.hour", and an empty
            // or null prefix gives the name alone.
            String key = TextUtils.isEmpty(prefix) ? name : prefix + "." + name;
            Integer index = indexes.get(key);
            // A name registered again returns its first index, so both callers share one slot.
            if (index == null) {
                index = values.size();
                // A new slot holds null at version 0.
                values.add(null);
                versions.add(0);
                indexes.put(key, index);
            }
            return index;
        }

        synchronized T get(int index) {
            // The index must come from register; any other index throws IndexOutOfBoundsException.
            return values.get(index);
        }

        synchronized int version(int index) {
            return versions.get(index);
        }

        synchronized void put(int index, T value) {
            values.set(index, value);
            // The version rises on every write, even when the same value is written again.
            versions.set(index, versions.get(index) + 1);
        }
    }
}
