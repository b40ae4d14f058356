/*
 * Shows a waiting screen while the device described by the AddDeviceItemBean in the intent is
 * connected over BLE. initData registers the screen with AddDeviceManageUtil, reads the bean, asks
 * BindDeviceViewModel to connect, and starts an indicator animation driven by a main-looper
 * Handler that re-posts its own message. initListener watches bleStatus and opens
 * BindDeviceOkActivity with the same bean on BLE_CONNECTED. onDestroy drops pending animation
 * messages so the loop stops.
 */
package com.elmenex.renbang.ui.add

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.elmenex.renbang.base.BaseActivity
import com.elmenex.renbang.databinding.ActivityBindDeviceBinding
import com.elmenex.renbang.ui.add.viewmodel.BindDeviceViewModel
import java.lang.ref.WeakReference

class BindDeviceActivity : BaseActivity<ActivityBindDeviceBinding>() {

    companion object {
        fun startActivity(context: Context, bean: AddDeviceItemBean) {
            val intent = Intent(context, BindDeviceActivity::class.java)
            intent.putExtra("ADD_DEVICE_BEAN", bean)
            context.startActivity(intent)
        }
    }

    var mViewModel: BindDeviceViewModel? = null
    /**
     * The six indicator images in order; each tick the handler sets list[i] from the i-th entry of
     * a six-value alpha pattern.
     */
    var list: ArrayList<ImageView> = ArrayList()
    var addDeviceBean: AddDeviceItemBean? =null
    /**
     * Tick counter that selects the pattern; it grows by one per tick and is only read modulo 6.
     */
    var startIndex = 0


    // Rotates the alpha values across the six indicator images every 300 ms
    private val handle: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {

            when (msg.what) {
                1 -> {

                    // Cycles through 0..5. For example, startIndex 7 gives 1, which puts full
                    // opacity on the first image, while 0 puts it on the sixth, so the bright spot
                    // moves one image forward per tick.
                    val index:Int=startIndex%6

                    val floats:List<Float>
                    when (index) {
                        1->floats = mutableListOf(1f,0.9f,0.8f,0.7f,0.6f,0.5f)
                        2->floats = mutableListOf(0.5f,1f,0.9f,0.8f,0.7f,0.6f)
                        3->floats = mutableListOf(0.6f,0.5f,1f,0.9f,0.8f,0.7f)
                        4->floats = mutableListOf(0.7f,0.6f,0.5f,1f,0.9f,0.8f)
                        5->floats = mutableListOf(0.8f,0.7f,0.6f,0.5f,1f,0.9f)
                        else -> floats = mutableListOf(0.9f,0.8f,0.7f,0.6f,0.5f,1f)
                    }

                    startIndex++

                    for (i in list.indices){
                        list[i].alpha =floats[i]
                    }
                    // Re-posts the same message, so the animation keeps running until onDestroy
                    // removes message 1.
                    sendEmptyMessageDelayed(1,300);
                }
            }
        }
    }

    override fun getLayoutView(): ActivityBindDeviceBinding {
        return ActivityBindDeviceBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        // The observer is attached only if initData has already created mViewModel; otherwise
        // nothing is observed.
        mViewModel?.let {
            it.bleStatus.observe(this) { integer ->
                when (integer) {
                    BindDeviceViewModel.BLE_DISCONNECTED->{

                    }
                    BindDeviceViewModel.BLE_CONNECTING->{

                    }
                    BindDeviceViewModel.BLE_CONNECTED->{
                        BindDeviceOkActivity.startActivity(mContext!!,addDeviceBean!!)
                    }
                }

            }
        }
    }

    override fun initData() {
        AddDeviceManageUtil.getInstance().addActivity(WeakReference(this))

        addDeviceBean = intent.getSerializableExtra("ADD_DEVICE_BEAN") as AddDeviceItemBean
        if (addDeviceBean == null) {
            myFinish()
            return
        }
        mViewModel = ViewModelProvider(this).get(BindDeviceViewModel::class.java)
       mViewModel?.let {
           it.connectDevice(addDeviceBean!!)
       }
        startAnim()
    }

    fun startAnim() {

        list.add(binding.iv1)
        list.add(binding.iv2)
        list.add(binding.iv3)
        list.add(binding.iv4)
        list.add(binding.iv5)
        list.add(binding.iv6)
        handle.sendEmptyMessage(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        handle.removeMessages(1)
    }


}
