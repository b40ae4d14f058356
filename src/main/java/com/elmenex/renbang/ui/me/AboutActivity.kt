/*
 * Shows the app version and opens the privacy policy and user agreement pages. initData sets the
 * title and writes the version as "V" plus the name AppStart returns, so a version name of 1.2.0
 * shows as "V1.2.0". initListener passes each row's tap to AppStart with the matching localized
 * page title.
 */
package com.elmenex.renbang.ui.me

import android.content.Context
import android.content.Intent
import com.elmenex.renbang.R
import com.elmenex.renbang.base.BaseActivity
import com.elmenex.renbang.databinding.ActivityAboutBinding
import com.elmenex.renbang.utils.AppStart

/**
 * 关于: 版本, 隐私政策, 用户协议
 */
class AboutActivity : BaseActivity<ActivityAboutBinding>() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun getLayoutView(): ActivityAboutBinding {
        return ActivityAboutBinding.inflate(layoutInflater)
    }

    override fun initData() {
        binding.tbPublicTitle.tvPublicTitle.setText(R.string.me_about)
        binding.tvAboutUsVersion.text = "V" + AppStart.getVersionName(mContext)
    }

    override fun initListener() {
        binding.mivAppPrivacyPolicy.setOnClickListener {
            AppStart.startWebPrivacy(mContext, getString(R.string.privacy_policy))
        }
        binding.mivAppUserAgreement.setOnClickListener {
            AppStart.startWebAgreement(mContext, getString(R.string.user_agreement))
        }
    }
}
