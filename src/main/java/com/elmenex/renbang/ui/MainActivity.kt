/*
 * Hosts two fragments in one container and switches between them from the bottom navigation bar.
 * initData fills the two fragment slots, reusing any fragment the fragment manager already holds
 * under the same tag, then shows the first. Each menu selection calls showFragment, which adds the
 * chosen fragment if needed, shows it and hides the other.
 */
package com.elmenex.renbang.ui

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.elmenex.renbang.R
import com.elmenex.renbang.base.BaseActivity
import com.elmenex.renbang.databinding.ActivityMainBinding
import com.elmenex.renbang.ui.device.MainDeviceFragment
import com.elmenex.renbang.ui.me.MeFragment

/**
 * 首页: 底部导航 设备 / 我的
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    /**
     * Slot 0 is the device fragment tagged "device", and slot 1 is the me fragment tagged "me".
     */
    private val mFragments = arrayOfNulls<Fragment>(2)

    override fun getLayoutView(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // Reusing a fragment found by tag avoids adding a second copy when the fragment manager
        // already holds one.
        mFragments[0] = supportFragmentManager.findFragmentByTag("device") ?: MainDeviceFragment()
        mFragments[1] = supportFragmentManager.findFragmentByTag("me") ?: MeFragment()
        showFragment(0)
    }

    override fun initListener() {
        binding.bottomNavigationView.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.device_menu -> showFragment(0)
                R.id.me_menu -> showFragment(1)
            }
            // Returning true tells the bar to mark the tapped item as selected.
            true
        }
    }

    private fun showFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        mFragments.forEachIndexed { i, fragment ->
            fragment ?: return@forEachIndexed
            if (i == index) {
                if (!fragment.isAdded) {
                    // This tag must match the one looked up in initData, or the fragment will not
                    // be found for reuse.
                    transaction.add(R.id.frameLayout, fragment, if (i == 0) "device" else "me")
                }
                transaction.show(fragment)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        // commitNow applies the transaction at once, so isAdded is already true on the next call.
        transaction.commitNow()
    }
}
