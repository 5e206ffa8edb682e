package com.dradatro.sino_library.framework.Base.callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 解析返回数据
 */
public abstract class DataParser<T> {

    public abstract ResultObject parseData(T data);

    /**
     * One level only: nested objects and arrays stay as JSONObject / JSONArray, and a JSON null
     * becomes null.
     */
    protected Map<String, Object> json2Map(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            // JSONObject.NULL becomes null so that callers' null checks work. {"a":1,"b":null}
            // gives a=1, b=null.
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }

    /**
     * Each object in the array becomes a map; elements that are not objects are left out.
     */
    protected List<Map<String, Object>> json2List(JSONArray jsonArray) throws JSONException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object item = jsonArray.get(i);
            if (item instanceof JSONObject) {
                list.add(json2Map((JSONObject) item));
            }
        }
        return list;
    }

    /**
     * Returns the value under key in the type of defaultValue: an Integer default turns a number
     * or numeric text into an int, a String default turns a plain value into its text. Objects and
     * arrays are returned as they are. A missing, null or non-numeric value gives defaultValue.
     */
    protected Object getValueFromMap(Map<String, Object> map, String key, Object defaultValue) {
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        // With default 0: 7.9 gives 7, " 12 " gives 12, "abc" gives 0.
        if (defaultValue instanceof Integer) {
            if (value instanceof Number) {
                // intValue truncates toward zero and narrows longs beyond int range.
                return ((Number) value).intValue();
            }
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        // With default "": 5 gives "5" and true gives "true"; nested JSON is kept as it is.
        if (defaultValue instanceof String && !(value instanceof JSONObject) && !(value instanceof JSONArray)) {
            return value.toString();
        }
        // Any other default type returns the raw value, so callers cast according to the default
        // they passed.
        return value;
    }
}
