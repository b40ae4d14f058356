/*
 * Final step of adding a device, where the user confirms or edits a name and then binds the device
 * passed in the intent. Clicking the name field or its icon opens a rename dialog that writes a
 * non-empty result back into the field, and tvStartUsing sends the bean and the trimmed name to
 * BindDeviceViewModel.bindDevice. When bindResult emits null, the activity hands off through
 * gotoModel, disconnects all BLE links and calls exitActivity on AddDeviceManageUtil, with which
 * initData registered it.
 */
package com.elmenex.renbang.ui.add

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.elmenex.renbang.R
import com.elmenex.renbang.base.BaseActivity
import com.elmenex.renbang.databinding.ActivityBindDeviceOkBinding
import com.elmenex.renbang.dialog.MoveDataDialogFragment
import com.elmenex.renbang.ui.add.viewmodel.BindDeviceViewModel
import com.elmenex.renbang.utils.MyToast
import com.normevik.bluetoothlib.AILinkBleManager
import java.lang.ref.WeakReference

class BindDeviceOkActivity : BaseActivity<ActivityBindDeviceOkBinding>(), View.OnClickListener {

    companion object {
        fun startActivity(context: Context, bean: AddDeviceItemBean) {
            val intent = Intent(context, BindDeviceOkActivity::class.java)
            intent.putExtra("ADD_DEVICE_BEAN", bean)
            context.startActivity(intent)
        }
    }

    private var mViewModel: BindDeviceViewModel? = null
    private var addDeviceBean: AddDeviceItemBean? =null


    override fun getLayoutView(): ActivityBindDeviceOkBinding {
        return ActivityBindDeviceOkBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        // Both the name field and its icon open the rename dialog instead of allowing in-place
        // editing; onClick routes them to the same branch.
        binding.etDeviceName.setOnClickListener(this)
        binding.ivDeviceName.setOnClickListener(this)

        binding.tvStartUsing.setOnClickListener(this)

        // Observation depends on initData having set mViewModel before this runs; with a null view
        // model, no result is ever handled.
        mViewModel?.let {
            it.bindResult.observe(this) { code ->
                if (code ==null){
                    it.gotoModel(mContext!!)
                    AILinkBleManager.getInstance().disconnectAll()
                    AddDeviceManageUtil.getInstance().exitActivity()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.etDeviceName,R.id.ivDeviceName -> {
                    showMoveDialog(binding.etDeviceName.text.trim().toString())
                }
                R.id.tvStartUsing -> {
                    // Leading and trailing whitespace is dropped before the name is sent.
                    val deviceNamed = binding.etDeviceName.text.trim().toString()
                    mViewModel?.let {
                        it.bindDevice(addDeviceBean,deviceNamed)
                    }
                }
            }
        }
    }


    private fun showMoveDialog(deviceName: String) {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.rename), "")
                .setOk("", 0, null)
                .setContent(deviceName, "", MoveDataDialogFragment.NAME)
                .setOnDialogListener(object : MoveDataDialogFragment.OnDialogListener {
                    override fun onCancelListener(v: View?) {

                    }

                    override fun onSucceedListener(v: View?, data: String?) {
                        // A null or empty name only shows a toast and keeps the current field
                        // text.
                        if (data.isNullOrEmpty()) {
                            MyToast.makeText(mContext,getString(R.string.device_name_no_empty), Toast.LENGTH_SHORT)
                            return
                        }else{
                            binding.etDeviceName.setText(data)
                        }
                    }
                })
                .show(supportFragmentManager)
    }

    override fun initData() {
        AddDeviceManageUtil.getInstance().addActivity(WeakReference(this))

        addDeviceBean = intent.getSerializableExtra("ADD_DEVICE_BEAN") as AddDeviceItemBean
        if (addDeviceBean == null) {
            myFinish()
            return
        }
        mViewModel = ViewModelProvider(this).get(BindDeviceViewModel::class.java)
    }

}
