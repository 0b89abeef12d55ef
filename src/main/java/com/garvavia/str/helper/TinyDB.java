package com.garvavia.str.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Keeps lists of integers in SharedPreferences, so they survive restarts. A list is stored as its
 * values joined by commas.
 */
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The list saved under key, or an empty list when there is none.
     */
    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        String saved = preferences.getString(key, "");
        if (!saved.isEmpty()) {
            for (String value : saved.split(",")) {
                list.add(Integer.parseInt(value));
            }
        }
        return list;
    }

    public void putListInt(String key, ArrayList<Integer> list) {
        preferences.edit().putString(key, TextUtils.join(",", list)).apply();
    }
}
