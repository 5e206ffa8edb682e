package com.dradatro.sino_library.framework.Base.callback;

import java.util.HashMap;

/**
 * The "data" object of a response as key/value pairs. get returns the value as text, so callers
 * can read a field straight into a String.
 */
public class DataMap extends HashMap<String, Object> {

    @Override
    public String get(Object key) {
        Object value = super.get(key);
        // A missing key or null value gives null, not "null"; 5 gives "5".
        return value == null ? null : String.valueOf(value);
    }
}
