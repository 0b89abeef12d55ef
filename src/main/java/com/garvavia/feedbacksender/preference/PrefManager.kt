/*
 * Wraps one private SharedPreferences file, named by PrefConstants.PREF_NAME, with typed getters
 * and setters. The init block opens the file and a single editor that every write and clear
 * reuses, and each write calls apply so it is saved asynchronously without a separate save step.
 */
package com.garvavia.feedbacksender.preference

import android.content.Context
import android.content.SharedPreferences

internal class PrefManager(context: Context) {
    private val mPrefs: SharedPreferences
    private val editor: SharedPreferences.Editor

    fun putString(key: String, value: String) {
        editor.putString(key, value)
        editor.apply()
    }

    fun getString(key: String, defValue: String): String {
        // The default value is returned when the key has never been stored.
        return mPrefs.getString(key, defValue)!!
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return mPrefs.getBoolean(key, defValue)
    }

    fun clear() {
        editor.clear()
        editor.apply()
    }

    init {
        mPrefs = context.getSharedPreferences(PrefConstants.PREF_NAME, Context.MODE_PRIVATE)
        editor = mPrefs.edit()
    }
}
