/*
 * Shows the stored devices in a two-column grid, with an empty-state label and a button that opens
 * the add-device screen. initData creates the view model, gives its device LiveData to the adapter
 * and starts a load. The view model reads the database and posts the list. This fragment only
 * watches that list to show or hide the empty label, and it reloads on every resume.
 */
package com.elmenex.renbang.ui.device

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.solretro.module0066smartearspoon.ui.base.BaseFragment
import com.elmenex.renbang.R
import com.elmenex.renbang.databinding.FragmentDeviceBinding
import com.elmenex.renbang.ui.add.AddDeviceActivity
import com.elmenex.renbang.ui.device.adapter.DeviceItemBean
import com.elmenex.renbang.ui.device.adapter.DeviceListAdapter
import com.elmenex.renbang.ui.device.viewmodel.MainDeviceViewModel
import com.elmenex.renbang.utils.AppStartModel
import com.elmenex.renbang.utils.L
import com.elmenex.renbang.utils.MyToast

class MainDeviceFragment : BaseFragment<FragmentDeviceBinding>(), View.OnClickListener, DeviceListAdapter.OnItemListener {

    private var mAdapter: DeviceListAdapter? = null
    private var mViewmodel: MainDeviceViewModel? = null

    override fun getLayoutView(): FragmentDeviceBinding {
        return FragmentDeviceBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        // Because of the safe calls, this observer is attached only if mViewmodel already exists
        // when this runs. An empty list shows tvNoData and any other size hides it.
        mViewmodel?.showDeviceInfoList?.observe(viewLifecycleOwner) {
            binding.tvNoData.visibility = if (it.size == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // A tapped device opens its module, keyed by the bean's deviceId. If mAdapter is still
        // null, no listener is registered.
        mAdapter?.setOnItemListener { position, bean ->
            L.i("选中的项:$position, bean:$bean")
            AppStartModel.startModel(mContext, bean.deviceId)
        }

        // 跳转添加设备界面
        binding.tvDeviceAdd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvDeviceAdd -> {
                AddDeviceActivity.startActivity(mContext)
            }
        }
    }

    /**
     * Called through the adapter's OnItemListener interface, which initData registers with this
     * fragment as the listener.
     */
    override fun onItemClick(position: Int, bean: DeviceItemBean) {
        MyToast.makeText(mContext, "点击了第${position}项")
    }

    override fun initData() {
        mViewmodel = ViewModelProvider(this)[MainDeviceViewModel::class.java]
        mViewmodel?.let {
            // The adapter receives the LiveData itself rather than a copy of a list.
            mAdapter = DeviceListAdapter(this, it.showDeviceInfoList)
            mAdapter?.setOnItemListener(this)
            binding.rvDeviceList.adapter = mAdapter
            // Two columns, so the devices fill the grid in rows of two.
            binding.rvDeviceList.layoutManager = GridLayoutManager(activity, 2)
            // 刷新设备列表
            it.refreshDeviceInfoList()
        }
    }

    fun refreshDeviceList() {
        mViewmodel?.refreshDeviceInfoList()
    }

    /**
     * Reloads from the database on each resume, so devices saved on the add-device screen appear
     * when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        // 刷新设备列表
        refreshDeviceList()
    }
}
