/*
 * Stand-in for the thin-client framework's value type, which can't be had here: a value that is
 * empty, a string, a number, a list or a map. Reading a missing key or index gives an empty
 * Anything, and asking a value for another kind than its own gives the default.
 */
package com.ibm.ulc.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Anything {
    /** null when empty, else a String, a Double, a List of Anything or a Map of Anything. */
    private Object fValue = null;

    public Anything() {
    }

    public Anything(String value) {
        fValue = value;
    }

    public Anything(double value) {
        fValue = Double.valueOf(value);
    }

    /** Adds the value at the end of this list; a value that is no list becomes an empty list first. */
    public Anything append(Anything value) {
        if (!(fValue instanceof List))
            fValue = new ArrayList<Anything>();
        ((List<Anything>) fValue).add(value);
        return this;
    }

    /** Puts the value under the key in this map; a value that is no map becomes an empty map first. */
    public Anything put(String key, Anything value) {
        if (!(fValue instanceof Map))
            fValue = new LinkedHashMap<String, Anything>();
        ((Map<String, Anything>) fValue).put(key, value);
        return this;
    }

    public Anything get(String key) {
        Anything value = fValue instanceof Map ? ((Map<String, Anything>) fValue).get(key) : null;
        return value == null ? new Anything() : value;
    }

    public int get(String key, int defaultValue) {
        Anything value = get(key);
        return value.fValue instanceof Double ? ((Double) value.fValue).intValue() : defaultValue;
    }

    public Anything get(int index) {
        if (fValue instanceof List && index >= 0 && index < size())
            return ((List<Anything>) fValue).get(index);
        return new Anything();
    }

    /** The number of entries of a list; 0 for any other value. */
    public int size() {
        return fValue instanceof List ? ((List<Anything>) fValue).size() : 0;
    }

    public String asString(String defaultValue) {
        return fValue instanceof String ? (String) fValue : defaultValue;
    }

    public double asDouble(double defaultValue) {
        return fValue instanceof Double ? ((Double) fValue).doubleValue() : defaultValue;
    }

    /** For example {w: 200, labels: ["A", "B"], empty: null}. */
    public String toString() {
        if (fValue == null)
            return "null";
        if (fValue instanceof String)
            return "\"" + fValue + "\"";
        if (fValue instanceof Double) {
            double number = ((Double) fValue).doubleValue();
            return number == Math.rint(number) ? Long.toString((long) number) : Double.toString(number);
        }
        if (fValue instanceof List)
            return fValue.toString();
        StringBuilder text = new StringBuilder("{");
        for (Iterator<Map.Entry<String, Anything>> e = ((Map<String, Anything>) fValue).entrySet().iterator(); e.hasNext();) {
            Map.Entry<String, Anything> entry = e.next();
            text.append(entry.getKey()).append(": ").append(entry.getValue());
            if (e.hasNext())
                text.append(", ");
        }
        return text.append("}").toString();
    }
}
