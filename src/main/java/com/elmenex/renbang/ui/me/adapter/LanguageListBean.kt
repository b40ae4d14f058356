/*
 * Holds one language row: its code, its selection and a title looked up from the code.
 */
package com.elmenex.renbang.ui.me.adapter

import com.elmenex.modulebase.config.LanguageConfig

class LanguageListBean(var languageCode: Int = 0, var select: Boolean = false) {
    /**
     * Looked up once, at construction, from the initial languageCode.
     */
    var languageTitle: Int = LanguageConfig.getLanguageStr(languageCode)

    override fun toString(): String {
        return "LanguageListBean(languageCode=$languageCode, select=$select)"
    }
}
