package com.dradatro.sino_library.framework.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    /**
     * A JSON array of strings as an ArrayList.
     */
    public static List<String> jsonToList(String json) {
        // A null json returns null rather than an empty list.
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }
}
