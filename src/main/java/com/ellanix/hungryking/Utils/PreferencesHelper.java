package com.ellanix.hungryking.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Thin wrapper over one SharedPreferences file. A null or empty name opens the app's common file,
 * so helpers built with either share the same values.
 */
public class PreferencesHelper {

    private SharedPreferences sp;

    public PreferencesHelper(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            // The package name is the shared file that every helper built without a name opens.
            name = context.getPackageName();
        }
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() writes to disk in the background, but the new value reads back at once from
        // memory.
        sp.edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
