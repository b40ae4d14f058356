/*
 * Lists the languages the app offers and applies the one the user taps across the whole app.
 * initData binds a LanguageAdapter to the view model's showLanguageList, then calls
 * initLanguageList, and initListener routes row taps to onItemClick. A tap on a row that is not
 * selected saves its code in SP and updates the application resources. It then shows a tip in the
 * new language and restarts at MainActivity in a fresh task.
 */
package com.elmenex.renbang.ui.me

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.elmenex.modulebase.utils.SP
import com.elmenex.renbang.R
import com.elmenex.renbang.base.BaseActivity
import com.elmenex.renbang.databinding.ActivityLanguageSwitchBinding
import com.elmenex.renbang.ui.MainActivity
import com.elmenex.renbang.ui.me.adapter.LanguageAdapter
import com.elmenex.renbang.ui.me.adapter.LanguageListBean
import com.elmenex.renbang.ui.me.viewmodel.LanguageViewModel
import com.elmenex.renbang.utils.LanguageUtil
import com.elmenex.renbang.utils.MyToast

/**
 * 语言切换: 保存到 SP.languageId 并立即生效
 */
class LanguageSwitchActivity : BaseActivity<ActivityLanguageSwitchBinding>(), LanguageAdapter.OnItemListener {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LanguageSwitchActivity::class.java))
        }
    }

    private var mViewModel: LanguageViewModel? = null
    private var mAdapter: LanguageAdapter? = null

    override fun getLayoutView(): ActivityLanguageSwitchBinding {
        return ActivityLanguageSwitchBinding.inflate(layoutInflater)
    }

    override fun initData() {
        binding.tbPublicTitle.tvPublicTitle.setText(R.string.switch_language)
        mViewModel = ViewModelProvider(this)[LanguageViewModel::class.java]
        mViewModel?.let {
            mAdapter = LanguageAdapter(this, it.showLanguageList)
            binding.rvLanguageList.layoutManager = LinearLayoutManager(this)
            binding.rvLanguageList.adapter = mAdapter
            it.initLanguageList()
        }
    }

    override fun initListener() {
        mAdapter?.setOnItemListener(this)
    }

    override fun onItemClick(position: Int, bean: LanguageListBean) {
        // Tapping the language already in use does nothing, so the app does not restart.
        if (bean.select) {
            return
        }
        SP.getInstance().languageId = bean.languageCode
        LanguageUtil.apply(applicationContext)
        // The tip is read through a Context wrapped with the newly saved locale, so it appears in
        // the chosen language whatever locale this activity was created with.
        MyToast.makeText(applicationContext, LanguageUtil.wrap(this).getString(R.string.language_set_tips), Toast.LENGTH_SHORT)
        // 重新打开首页, 各界面按新语言显示
        val intent = Intent(mContext, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so no screen built in the
        // old language stays behind the new main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
