package com.briberen.coldchain.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives a context the locale of the saved language; with none saved the context stays as it is.
 */
object LocaleHelper {
    fun wrap(context: Context): Context {
        val locale = when (LanguageUtil.getSavedLanguage(context)) {
            "zh" -> Locale.SIMPLIFIED_CHINESE
            "en" -> Locale.ENGLISH
            else -> return context
        }
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
