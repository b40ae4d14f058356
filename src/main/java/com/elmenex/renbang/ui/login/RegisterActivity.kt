/*
 * Registers an account from a user name and password, allowed only while the privacy box is
 * ticked, and opens the main screen when it succeeds. initData gets the LoginViewModel and stores
 * the tick state in ivPrivacy's tag; initListener wires the three clickable views and observes
 * loginResultStatus. A register tap validates the input through the view model, shows the loading
 * indicator and calls registerAccount. The observer then hides the indicator and either toasts a
 * failure or starts MainActivity and finishes. onClick casts the tag to Boolean, so initData must
 * have set it before the first tap.
 */
package com.elmenex.renbang.ui.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.elmenex.renbang.R
import com.elmenex.renbang.base.BaseActivity
import com.elmenex.renbang.databinding.ActivityRegisterBinding
import com.elmenex.renbang.ui.MainActivity
import com.elmenex.renbang.utils.MyToast

/**
 * 邮箱注册, 成功后即登录
 */
class RegisterActivity : BaseActivity<ActivityRegisterBinding>(), View.OnClickListener {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }

    private var mLoginModel: LoginViewModel? = null

    override fun getLayoutView(): ActivityRegisterBinding {
        return ActivityRegisterBinding.inflate(layoutInflater)
    }

    override fun initData() {
        mLoginModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        binding.ivPrivacy.tag = false
        binding.tvPrivacy.text = getString(R.string.login_agreement) + getString(R.string.user_agreement) +
                getString(R.string.and_txt) + getString(R.string.privacy_policy)
    }

    override fun initListener() {
        binding.tvLoginRegister.setOnClickListener(this)
        binding.tvRegister.setOnClickListener(this)
        binding.ivPrivacy.setOnClickListener(this)
        // Every status other than LOGIN_SUCCESS is shown as a failed registration.
        mLoginModel?.loginResultStatus?.observe(this) {
            dismissLoading()
            if (it != LoginViewModel.LOGIN_SUCCESS) {
                MyToast.makeText(mContext, getString(R.string.register_failed), Toast.LENGTH_LONG)
                return@observe
            }
            MainActivity.startActivity(mContext)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvLoginRegister -> {
                // Without the tick the agreement text shakes and no request is made.
                if (!(binding.ivPrivacy.tag as Boolean)) {
                    binding.tvPrivacy.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_shake))
                    return
                }
                val userName = binding.etUserName.text.toString().trim()
                val userPwd = binding.etUserPwd.text.toString().trim()
                // Comparing with true treats a null view model as a failed check, so loading is
                // shown only when a request is really sent.
                if (mLoginModel?.checkUserNameAndPwd(mContext, userName, userPwd) == true) {
                    showLoading()
                    mLoginModel?.registerAccount(mContext.applicationContext.packageName, userName, userPwd)
                }
            }
            R.id.ivPrivacy -> {
                val isReader = binding.ivPrivacy.tag as Boolean
                binding.ivPrivacy.setImageResource(if (isReader) R.drawable.login_off_ic else R.drawable.login_on_ic)
                binding.ivPrivacy.tag = !isReader
            }
            R.id.tvRegister -> {
                LoginActivity.startActivity(mContext)
                finish()
            }
        }
    }
}
