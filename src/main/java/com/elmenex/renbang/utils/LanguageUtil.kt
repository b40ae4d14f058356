/*
 * Resolves the app language from SP.languageId and applies it. getLocale treats an absent SP
 * instance or id as FOLLOW_SYSTEM. When LanguageConfig gives no Locale for the id, it falls back
 * to the system's first locale. wrap returns a new Context for one screen, while apply changes the
 * default Locale and the given context's resources in place.
 */
package com.elmenex.renbang.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.elmenex.modulebase.config.LanguageConfig
import com.elmenex.modulebase.utils.SP
import java.util.Locale

/**
 * 应用 SP.languageId 选择的语言 (0 = 跟随系统)
 */
object LanguageUtil {

    @JvmStatic
    fun getLocale(): Locale {
        val languageId = SP.getInstance()?.languageId ?: LanguageConfig.FOLLOW_SYSTEM
        return LanguageConfig.getLocale(languageId) ?: Resources.getSystem().configuration.locales[0]
    }

    /** 界面用: 带所选语言的 Context */
    @JvmStatic
    fun wrap(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        config.setLocale(getLocale())
        return context.createConfigurationContext(config)
    }

    /** 应用到 context 的资源 (Application 启动时与切换后) */
    @JvmStatic
    fun apply(context: Context) {
        val locale = getLocale()
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
