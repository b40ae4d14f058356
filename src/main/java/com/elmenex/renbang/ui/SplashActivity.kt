/*
 * Decides where the app starts. It asks the login view model to check the refresh token or log in,
 * and on the resulting status it opens the main screen or the login screen, then closes itself.
 */
package com.elmenex.renbang.ui

import androidx.lifecycle.ViewModelProvider
import com.elmenex.renbang.base.BaseActivity
import com.elmenex.renbang.databinding.ActivitySplashBinding
import com.elmenex.renbang.ui.login.LoginActivity
import com.elmenex.renbang.ui.login.LoginViewModel

/**
 * 启动页: 刷新令牌成功进入首页, 否则进入登录
 */
class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    private var mLoginModel: LoginViewModel? = null

    override fun getLayoutView(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun initData() {
        mLoginModel = ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    override fun initListener() {
        // Any status other than LOGIN_SUCCESS, including failure values, sends the user to the
        // login screen.
        mLoginModel?.loginResultStatus?.observe(this) {
            if (it == LoginViewModel.LOGIN_SUCCESS) {
                MainActivity.startActivity(mContext)
            } else {
                LoginActivity.startActivity(mContext)
            }
            // Finishing removes the splash from the back stack, so Back cannot return to it.
            finish()
        }
        mLoginModel?.checkRefreshTokenOrLogin()
    }
}
