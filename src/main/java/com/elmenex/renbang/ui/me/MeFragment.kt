/*
 * Shows the account page and routes taps on its rows to other screens, toasts, a delete-account
 * dialog or the view model. initData creates the MeViewModel, and initListener registers observers
 * on it only if that model already exists. A logout or a successful account deletion opens the
 * login screen and finishes the hosting activity.
 */
package com.elmenex.renbang.ui.me

import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.solretro.module0066smartearspoon.ui.base.BaseFragment
import com.elmenex.modulebase.dialog.HintDataDialogFragment
import com.elmenex.renbang.R
import com.elmenex.renbang.databinding.FragmentMeBinding
import com.elmenex.renbang.ui.login.LoginActivity
import com.elmenex.renbang.ui.me.viewmodel.MeViewModel
import com.elmenex.renbang.utils.L
import com.elmenex.renbang.utils.MyToast

/**
 * 我的界面
 */
class MeFragment : BaseFragment<FragmentMeBinding>(), View.OnClickListener {

    /**
     * Stays null until initData runs. Every use goes through a safe call, so a call made before
     * then does nothing.
     */
    var mViewModel: MeViewModel? = null

    override fun getLayoutView(): FragmentMeBinding {
        return FragmentMeBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        binding.apply {
            //语言切换
            clMoveLanguage.setOnClickListener(this@MeFragment)
            //头像
            ivMeAvatar.setOnClickListener(this@MeFragment)
            //意见反馈
            llMeFeedback.setOnClickListener(this@MeFragment)
            //关于
            llMeAbout.setOnClickListener(this@MeFragment)
            //删除账号
            llDelAccount.setOnClickListener(this@MeFragment)
            //登出
            tvLogOut.setOnClickListener(this@MeFragment)
        }
        mViewModel?.apply {
            // Any emitted value counts as a finished logout, and the value itself is ignored.
            mLogoutResultStart.observe(this@MeFragment) {
                LoginActivity.startActivity(mContext)
                //关闭当前Activity
                requireActivity().finish()
            }
            // Receives the outcome of the deleteAll call started from the dialog. A false result
            // only logs the failure and keeps the user on this page.
            mDeleteAccountResult.observe(this@MeFragment) {
                if (it) {
                    //进入到登录界面
                    LoginActivity.startActivity(mContext)
                    //关闭当前Activity
                    requireActivity().finish()
                } else {
                    L.iw("注销账号失败")
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            //语言切换
            R.id.clMoveLanguage -> {
                LanguageSwitchActivity.startActivity(mContext)
            }
            //头像
            R.id.ivMeAvatar -> {
                MyToast.makeText(mContext, "点击头像", Toast.LENGTH_LONG)
            }
            //意见反馈
            R.id.llMeFeedback -> {
                MyToast.makeText(mContext, "点击意见反馈", Toast.LENGTH_LONG)
            }
            //关于
            R.id.llMeAbout -> {
                AboutActivity.startActivity(mContext)
            }
            //删除账号
            R.id.llDelAccount -> {
                //显示注销账号的提示框
                showDelAccountDialog()
            }

            //登出
            R.id.tvLogOut -> {
                // The screen change happens later, when mLogoutResultStart emits.
                mViewModel?.logout()
            }
        }
    }

    /**
     * 显示注销账号的提示框
     */
    private fun showDelAccountDialog() {
        // Only onSucceedListener is overridden here, so deleteAll runs only on confirmation.
        // Showing the dialog through childFragmentManager ties it to this fragment.
        HintDataDialogFragment.newInstance()
            .setTitle(getString(R.string.app_tips_title))
            .setContent(getString(R.string.app_del_account_content), true)
            .setOk("", 0)
            .setCancel("", 0)
            .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                override fun onSucceedListener(v: View?) {
                    //直接删除
                    mViewModel?.deleteAll()
                }
            })
            .show(childFragmentManager)
    }

    override fun initData() {
        binding.tvMeName.text = "Renbang"

        // The model is scoped to this fragment's own ViewModelStore, so it is not shared with the
        // activity or with other fragments.
        mViewModel = ViewModelProvider(this)[MeViewModel::class.java]
    }
}
