/*
 * Signs the user in, registers a new account or refreshes a token, and reports the outcome through
 * one LiveData of integer status codes. Input is checked locally first. Every accepted auth
 * response goes through saveUserInfo, which stores the tokens with absolute expiry times and then
 * fetches the device list. LOGIN_SUCCESS is posted only after that list is saved to the local
 * database or its fetch fails. Transport failures post LOGIN_NET_ERR and rejected or empty
 * responses post LOGIN_FAIL.
 */
package com.elmenex.renbang.ui.login

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elmenex.greendaolib.db.DBHelper
import com.elmenex.modulebase.utils.SP
import com.elmenex.renbang.R
import com.elmenex.renbang.utils.HttpToDbUtil
import com.elmenex.renbang.utils.L
import com.elmenex.renbang.utils.MyToast
import com.normevik.httplib.OnHttpListener
import com.normevik.httplib.app.bean.LoginBean
import com.normevik.httplib.app.user.LoginHttpUtils
import com.normevik.httplib.config.HttpCodeConfig
import com.normevik.httplib.device.DeviceHttpUtils
import com.normevik.httplib.device.bean.HttpDeviceListBean
import com.normevik.httplib.utils.SPHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    /**
     * Uses postValue throughout because results arrive from network callbacks and an IO coroutine;
     * values are the three companion constants.
     */
    val loginResultStatus: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    companion object{
        val LOGIN_FAIL = 0
        val LOGIN_SUCCESS = 1
        val LOGIN_NET_ERR = 2
    }

    val loginHttpUtils : LoginHttpUtils by lazy {
        LoginHttpUtils()
    }

    val deviceHttpUtils:DeviceHttpUtils by lazy {
        DeviceHttpUtils()
    }

    fun checkRefreshTokenOrLogin(){
        // The stored expiry is an absolute epoch time in milliseconds; once passed, LOGIN_FAIL
        // sends the user back to entering credentials.
        if (System.currentTimeMillis() > SPHttp.getInstance().refreshTokenExpire){
            loginResultStatus.postValue(LOGIN_FAIL)
        }else{
            // Assumes a refresh token was stored together with its expiry.
            refreshToken(SPHttp.getInstance().refreshToken!!)
        }
    }

    fun loginAccount(appBundle:String,userName:String,password:String){
        // Only a non-null body with HTTP_CODE_OK counts as success; the user name is stored before
        // token handling begins.
        loginHttpUtils.postLoginForEmail(appBundle,userName, password, object : OnHttpListener<LoginBean> {
            override fun onSuccess(bean: LoginBean?) {
                bean?.let {
                    when(it.code){
                        HttpCodeConfig.HTTP_CODE_OK -> {
                            SP.getInstance().userName = userName
                            saveUserInfo(it)
                        }
                        else -> loginResultStatus.postValue(LOGIN_FAIL)
                    }
                }?: run{
                    loginResultStatus.postValue(LOGIN_FAIL)
                }
            }

            override fun onFailed(bean: LoginBean?) {
                loginResultStatus.postValue(LOGIN_NET_ERR)
            }

        })
    }

    /**
     * Mirrors loginAccount, so a successful registration leaves the user signed in.
     */
    fun registerAccount(appBundle:String,userName:String,password:String){
        loginHttpUtils.postRegisterForEmail(appBundle,userName, password, object : OnHttpListener<LoginBean> {
            override fun onSuccess(bean: LoginBean?) {
                if (bean != null && bean.code == HttpCodeConfig.HTTP_CODE_OK) {
                    SP.getInstance().userName = userName
                    saveUserInfo(bean)
                } else {
                    loginResultStatus.postValue(LOGIN_FAIL)
                }
            }

            override fun onFailed(bean: LoginBean?) {
                loginResultStatus.postValue(LOGIN_NET_ERR)
            }

        })
    }

    /**
     * Checks run in order (empty name, email format, empty password), and only the first failing
     * message is shown; the password is not checked beyond being non-empty.
     */
    fun checkUserNameAndPwd(context: Context,userName: String?,password:String?) : Boolean{
        var result: Boolean = false
        if (userName.isNullOrEmpty()){
            MyToast.makeText(context,context.getString(R.string.user_name_not_null), Toast.LENGTH_LONG)
        }else{
            if (!isEmail(userName)){
                MyToast.makeText(context,context.getString(R.string.user_name_no_email), Toast.LENGTH_LONG)
            }else{
                if (password.isNullOrEmpty()){
                    MyToast.makeText(context,context.getString(R.string.password_not_null), Toast.LENGTH_LONG)
                }else{
                    result = true
                }
            }
        }
        return result
    }

    private fun isEmail(str:String) : Boolean{
        val regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$".toRegex()
        return regex.matches(str)
    }

    fun refreshToken(refreshToken:String){
        // An empty token posts LOGIN_FAIL without sending any request.
        if (refreshToken.isEmpty()){
            loginResultStatus.postValue(LOGIN_FAIL)
            return
        }else{
            loginHttpUtils.postRefreshToken(refreshToken, object : OnHttpListener<LoginBean> {
                override fun onSuccess(bean: LoginBean?) {
                    bean?.let {
                        when(it.code){
                            HttpCodeConfig.HTTP_CODE_OK -> saveUserInfo(it)
                            else -> loginResultStatus.postValue(LOGIN_FAIL)
                        }
                    }?: run{
                        loginResultStatus.postValue(LOGIN_FAIL)
                    }
                }
                override fun onFailed(bean: LoginBean?) {
                    loginResultStatus.postValue(LOGIN_NET_ERR)
                }

            })
        }
    }

    private fun saveUserInfo(bean : LoginBean){
        val data = bean.data
        val newTime = System.currentTimeMillis()
        SPHttp.getInstance().token = data.token
        // The expire fields are in seconds: expire 7200 at time T gives T + 7,200,000 ms, and
        // 1000L keeps the product in Long.
        SPHttp.getInstance().tokenExpire = newTime + (data.expire * 1000L)
        SPHttp.getInstance().refreshToken = data.refreshToken
        SPHttp.getInstance().refreshTokenExpire = newTime + (data.refreshExpire * 1000L)

        // Success is not posted here; it waits for the device list step.
        getDeviceList()
    }

    private fun getDeviceList(){
        deviceHttpUtils.getDeviceList(object : OnHttpListener<HttpDeviceListBean>{
            override fun onSuccess(bean: HttpDeviceListBean?) {
                L.i("获取设备列表成功")
                bean?.let {
                    saveDeviceList(it)
                }
            }

            override fun onFailed(bean: HttpDeviceListBean?) {
                // The tokens are already saved, so a failed device fetch still counts as a
                // successful login.
                loginResultStatus.postValue(LOGIN_SUCCESS)
                L.i("获取设备列表失败")
            }

        })
    }

    private fun saveDeviceList(bean: HttpDeviceListBean){
        // This scope is not tied to the ViewModel, so the database write continues after it is
        // cleared; LOGIN_SUCCESS is posted only after addDevice returns.
        CoroutineScope(Dispatchers.IO).launch {
            L.i("保存设备列表:$bean")
            val dbBeanList = HttpToDbUtil.getDbBeanList(bean)
            DBHelper.getInstance().addDevice(dbBeanList);
            loginResultStatus.postValue(LOGIN_SUCCESS)
        }
    }
}
