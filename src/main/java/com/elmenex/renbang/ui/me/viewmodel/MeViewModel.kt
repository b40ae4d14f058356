/*
 * Sends logout and account-deletion requests through the login HTTP helper and reports each
 * outcome on its own LiveData. On an OK response code the local database is cleared before the
 * result is posted, so observers see the cleared state.
 */
package com.elmenex.renbang.ui.me.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elmenex.greendaolib.db.DBHelper
import com.elmenex.renbang.utils.L
import com.normevik.httplib.BaseHttpBean
import com.normevik.httplib.OnHttpListener
import com.normevik.httplib.app.user.LoginHttpUtils
import com.normevik.httplib.config.HttpCodeConfig

class MeViewModel : ViewModel() {

    val mHttpUtils: LoginHttpUtils by lazy {
        LoginHttpUtils()
    }
    val mLogoutResultStart: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val mDeleteAccountResult: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    fun logout() {

        mHttpUtils.postLogout(object : OnHttpListener<BaseHttpBean> {
            override fun onSuccess(data: BaseHttpBean?) {
                if (data != null && data.code == HttpCodeConfig.HTTP_CODE_OK) {
                    L.iw("退出登录成功")
                    DBHelper.getInstance().clean()
                }
                // Logout posts true on success, on a non-OK code and in onFailed, so observers get
                // true on every outcome; the database is cleared only on an OK code.
                mLogoutResultStart.postValue(true)
            }

            override fun onFailed(data: BaseHttpBean?) {
                mLogoutResultStart.postValue(true)
            }

        })
    }

    fun deleteAll() {
        mHttpUtils.postDeleteAll(object : OnHttpListener<BaseHttpBean> {
            override fun onSuccess(data: BaseHttpBean?) {
                // Deletion counts only when a non-null response carries the OK code; any other
                // code posts false and leaves local data in place.
                val deleted = data != null && data.code == HttpCodeConfig.HTTP_CODE_OK
                if (deleted) {
                    L.iw("注销成功")
                    DBHelper.getInstance().clean()
                }
                mDeleteAccountResult.postValue(deleted)
            }

            override fun onFailed(data: BaseHttpBean?) {
                mDeleteAccountResult.postValue(false)
            }

        })
    }

}
