/*
 * Keeps string settings in the private SharedPreferences file coldchain_sp.
 */
package com.briberen.coldchain.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in one SharedPreferences file.
 */
class SPUtil(context: Context) {
    private val sp: SharedPreferences =
        context.applicationContext.getSharedPreferences("coldchain_sp", Context.MODE_PRIVATE)

    fun getString(key: String, default: String? = null): String? = sp.getString(key, default)

    fun putString(key: String, value: String?) {
        // apply saves asynchronously; a null value removes the key, so getString then returns the
        // default.
        sp.edit().putString(key, value).apply()
    }
}
