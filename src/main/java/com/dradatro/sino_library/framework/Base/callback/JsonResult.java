package com.dradatro.sino_library.framework.Base.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The raw response text and the Gson readers over it. Kept apart from the generic ResultObject so
 * that callers holding a raw ResultObject still get typed beans back.
 */
public class JsonResult {

    /**
     * Gson is thread-safe, so one instance serves every result.
     */
    private static final Gson gson = new Gson();

    private String resultString;

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    /**
     * Raw text of the root value under key; empty when it is missing or null.
     */
    public String getFirstData(String key) {
        try {
            JSONObject root = new JSONObject(resultString);
            // isNull covers both a missing key and JSON null. optString returns a nested object or
            // array as its JSON text, and a number such as 3 as "3".
            return root.isNull(key) ? "" : root.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object also gives "".
            return "";
        }
    }

    /**
     * The whole response as one bean.
     */
    public <E> E getBean(Class<E> clazz) {
        return gson.fromJson(resultString, clazz);
    }

    /**
     * The object under root[key] as a bean, or null when there is none.
     */
    public <E> E getBeanWithDataName(String key, Class<E> clazz) {
        return getBeanWithResult(key, resultString, clazz);
    }

    /**
     * The object under json[key] as a bean, or null when there is none.
     */
    public <E> E getBeanWithResult(String key, String json, Class<E> clazz) {
        try {
            // opt returns null for a missing key and JSONObject.NULL for an explicit null.
            Object value = new JSONObject(json).opt(key);
            if (value == null || value == JSONObject.NULL) {
                return null;
            }
            // Written back to text so Gson maps the nested object onto the fields of clazz.
            return gson.fromJson(value.toString(), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * root[key] is an array of beans.
     */
    public <E> List<E> getListBean(String key, Class<E> clazz) {
        return getListBeanWithResult(key, resultString, clazz);
    }

    /**
     * json[key] is an array of beans.
     */
    public <E> List<E> getListBeanWithResult(String key, String json, Class<E> clazz) {
        try {
            return toList(new JSONObject(json).opt(key), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<E>();
        }
    }

    /**
     * Paged form: root[key] is an object whose "data" is the array of beans.
     */
    public <E> List<E> getListBeanParserData(String key, Class<E> clazz) {
        try {
            Object value = new JSONObject(resultString).opt(key);
            // Anything but an object under key, or no "data" inside it, gives an empty list.
            Object list = value instanceof JSONObject ? ((JSONObject) value).opt("data") : null;
            return toList(list, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<E>();
        }
    }

    /**
     * root[key] as a list of beans, whatever its form: an array; an object holding the array; or
     * an object keyed by id whose values are the beans.
     */
    public <E> List<E> getListBeanParserOther(String key, Class<E> clazz) {
        try {
            Object value = new JSONObject(resultString).opt(key);
            // An array converts directly; any other non-object value gives an empty list.
            if (!(value instanceof JSONObject)) {
                return toList(value, clazz);
            }
            JSONObject object = (JSONObject) value;
            JSONArray items = new JSONArray();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                // Keys come in JSONObject iteration order. The first array found wins over any
                // objects collected so far.
                Object item = object.get(keys.next());
                if (item instanceof JSONArray) {
                    return toList(item, clazz);
                }
                if (item instanceof JSONObject) {
                    // {"list":{"3":{...},"8":{...}}} gives two beans; numbers and strings among
                    // the values are skipped.
                    items.put(item);
                }
            }
            return toList(items, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<E>();
        }
    }

    /**
     * The number root[key][field], 0 when it is missing.
     */
    public int getListTotal(String key, String field) {
        try {
            JSONObject value = new JSONObject(resultString).optJSONObject(key);
            // optInt also parses numeric text: "7" gives 7, and anything else gives 0.
            return value == null ? 0 : value.optInt(field);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> toList(Object array, Class<E> clazz) {
        if (!(array instanceof JSONArray)) {
            return new ArrayList<E>();
        }
        // getParameterized carries clazz into the list type; with a raw ArrayList, Gson would fill
        // the list with maps.
        return (List<E>) gson.fromJson(array.toString(), TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
