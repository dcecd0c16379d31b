package com.briberen.coldchain.utils

import android.content.Context

/**
 * The language the user chose: "zh", "en", or null for the system's.
 */
object LanguageUtil {
    private const val KEY_LANGUAGE = "language"

    fun getSavedLanguage(context: Context): String? = SPUtil(context).getString(KEY_LANGUAGE)

    fun saveLanguage(context: Context, language: String?) {
        SPUtil(context).putString(KEY_LANGUAGE, language)
    }
}
