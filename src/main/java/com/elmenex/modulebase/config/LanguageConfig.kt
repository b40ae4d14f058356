package com.elmenex.modulebase.config

import com.elmenex.modulebase.R
import java.util.Locale

/**
 * The languages the app offers; the id is what SP.languageId keeps (0 = follow the system).
 */
object LanguageConfig {
    const val FOLLOW_SYSTEM = 0
    const val ENGLISH = 1
    const val CHINESE = 2

    @JvmField
    val SUPPORTED_LANGUAGE_LIST = listOf(FOLLOW_SYSTEM, ENGLISH, CHINESE)

    @JvmStatic
    fun getLanguageStr(languageId: Int): Int = when (languageId) {
        ENGLISH -> R.string.language_english
        CHINESE -> R.string.language_chinese
        else -> R.string.language_follow_system
    }

    /** The Locale to apply for a language id, null to follow the system. */
    @JvmStatic
    fun getLocale(languageId: Int): Locale? = when (languageId) {
        ENGLISH -> Locale.ENGLISH
        CHINESE -> Locale.SIMPLIFIED_CHINESE
        else -> null
    }
}
