/*
 * Builds the language picker's rows from the supported language list, marks the one equal to the
 * stored language id as selected, and publishes them through LiveData.
 */
package com.elmenex.renbang.ui.me.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elmenex.modulebase.config.LanguageConfig
import com.elmenex.modulebase.utils.SP
import com.elmenex.renbang.ui.me.adapter.LanguageListBean

class LanguageViewModel : ViewModel() {
    val showLanguageList: MutableLiveData<List<LanguageListBean>> by lazy {
        MutableLiveData<List<LanguageListBean>>()
    }

    fun initLanguageList() {
        val list = arrayListOf<LanguageListBean>()
        val languageId = SP.getInstance().languageId
        LanguageConfig.SUPPORTED_LANGUAGE_LIST.forEach {
            // Selection is plain equality with the stored id, so if that id is not in the
            // supported list, no row is selected.
            list.add(LanguageListBean(it, it == languageId))
        }
        showLanguageList.postValue(list)
    }

}
