/*
 * Gives the app one lazily created PrefManager that reads and writes booleans in the default
 * SharedPreferences. The preferences and a single shared editor are static fields created when the
 * class loads, from App.getContext(), so that context must exist before first use.
 */
package com.garvavia.str.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {

    private static PrefManager sInstance;
    private static SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
    private static SharedPreferences.Editor editor = mPref.edit();


    //Private constructor
    private PrefManager() {
    }


    //get a global PrefManager instance
    public static PrefManager getInstance() {
        if (sInstance == null) {
            sInstance = new PrefManager();
        }
        return sInstance;
    }

    public void putBoolean(String key,boolean b){

        editor.putBoolean(key,b);
        // apply updates the in-memory values at once and writes to disk later, so a following
        // getBoolean already sees the new value.
        editor.apply();

    }

    public boolean getBoolean(String key,boolean b){

        return mPref.getBoolean(key, b);

    }

}
