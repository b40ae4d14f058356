/*
 * Scans for nearby devices and shows them in a list. initData builds the rotating scan-icon
 * animator, gets the view model and binds an adapter to its showAddDeviceList. It then checks that
 * Bluetooth is on and the permissions are granted before the scan starts. If Bluetooth is off, it
 * asks the user to turn it on, and the scan starts from onActivityResult instead. The scanStatus
 * observer starts, resumes or pauses the animation. Tapping a row opens BindDeviceActivity, and
 * onDestroy stops both the animation and the scan.
 */
package com.elmenex.renbang.ui.add

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils
import com.elmenex.renbang.R
import com.elmenex.renbang.base.BaseActivity
import com.elmenex.renbang.databinding.ActivityAddDeviceBinding
import com.elmenex.renbang.ui.add.viewmodel.AddDeviceViewModel
import java.lang.ref.WeakReference

class AddDeviceActivity : BaseActivity<ActivityAddDeviceBinding>() {

    private var mViewmodel: AddDeviceViewModel? = null
    private var mAdapter: AddDeviceListAdapter? = null

    companion object {


        fun startActivity( context: Context, ) {
            val intent = Intent(context, AddDeviceActivity::class.java)

          context.startActivity(intent)
        }
    }

    override fun getLayoutView(): ActivityAddDeviceBinding =
        ActivityAddDeviceBinding.inflate(layoutInflater)

    override fun initListener() {
        /*扫描状态-控制扫描动画*/
        mViewmodel?.scanStatus?.observe(this) {

            // When scanning starts, a paused animator resumes from its current angle and a fresh
            // one starts from 0. When scanning stops, the animator is paused rather than
            // cancelled, so the next scan can resume it.
            if (it) {
                objectAnimator?.let { obj ->
                    if (obj.isPaused) {
                        obj.resume()
                    } else {
                        obj.start()
                    }
                }
            } else {
                objectAnimator?.let { obj ->
                    obj.pause()
                }
            }

        }
        //适配器-点击事件
        mAdapter?.mOnItemListener = object : AddDeviceListAdapter.OnItemListener {
            override fun onItemClick( position: Int, bean: AddDeviceItemBean) {

                // The bean is Serializable, so the whole row can be passed to the bind screen.
                BindDeviceActivity.startActivity(mContext,bean)
            }
        }
    }

    fun initAnimator(){
        // Rotates from 0 to 360 degrees in 2000 ms, linear and repeating forever, so the icon
        // turns once every two seconds at constant speed.
        objectAnimator = ObjectAnimator.ofFloat(binding.ivScanIcon, "rotation", 0f, 360f)

        objectAnimator?.apply {
            duration = 2000 // 设置动画时长，单位为毫秒
            interpolator = LinearInterpolator() // 使用线性插值器
            repeatCount = ObjectAnimator.INFINITE // 无限循环
            repeatMode = ObjectAnimator.RESTART // 每次重复开始新的周期
        }

    }
    var objectAnimator:ObjectAnimator? = null
    override fun initData() {
        // Registers this activity by weak reference only, so the registry does not keep a
        // destroyed activity alive.
        AddDeviceManageUtil.getInstance().addActivity(WeakReference(this))

        initAnimator()

        //初始化标题
        binding.tbPublicTitle.tvPublicTitle.text=getString(R.string.addDevice)

        //配置视图模型
        mViewmodel = ViewModelProvider(this).get(AddDeviceViewModel::class.java)
        mViewmodel?.init()

        //配置适配器
        mAdapter = mViewmodel?.showAddDeviceList?.let { AddDeviceListAdapter(this, it) }
        binding.rvAddDeviceList.adapter = mAdapter
        binding.rvAddDeviceList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)


        //检查蓝牙是否开启
        if (!CheckBluetoothPermissionUtils.hasBluetooth()) {
            CheckBluetoothPermissionUtils.requestBluetooth(this)
            // Without Bluetooth the scan is not started here; it waits until onActivityResult
            // reports that the user enabled it.
            return
        }

        //检查权限
        CheckBluetoothPermissionUtils(this).checkPermissions { _ ->
            mViewmodel?.startScan()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a REQUEST_BLUETOOTH result with RESULT_OK starts the scan. If the user declines,
        // nothing scans.
        if (CheckBluetoothPermissionUtils.REQUEST_BLUETOOTH==requestCode && resultCode == RESULT_OK) {
            CheckBluetoothPermissionUtils(this).checkPermissions { _ ->
                mViewmodel?.startScan()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the endless animator and stops scanning so neither outlives the screen.
        objectAnimator?.cancel()
        mViewmodel?.stopScan()
    }




}
