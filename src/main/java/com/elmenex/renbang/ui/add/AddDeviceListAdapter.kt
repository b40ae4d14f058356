/*
 * RecyclerView adapter that mirrors a LiveData list of devices. Each emission is copied and handed
 * to an AsyncListDiffer. The differ computes changes off the main thread and then updates this
 * adapter. Item count and binding both read the differ's currentList. Rows match by mac and count
 * as unchanged when their toString output is equal. Row taps go to mOnItemListener.
 */
package com.elmenex.renbang.ui.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elmenex.renbang.R

class AddDeviceListAdapter(owner: LifecycleOwner, list: MutableLiveData<MutableList<AddDeviceItemBean>>) :
    RecyclerView.Adapter<AddDeviceListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItemLogo = itemView.findViewById<ImageView>(R.id.ivItemLogo)
        val tvItemTitle = itemView.findViewById<TextView>(R.id.tvItemTitle)
        val tvItemHint = itemView.findViewById<TextView>(R.id.tvItemHint)
        val clItemBg = itemView.findViewById<ConstraintLayout>(R.id.clItemBg)
    }

    private val mDiffer: AsyncListDiffer<AddDeviceItemBean> = AsyncListDiffer(this, DiffCallback())

    init {
        list.observe(owner,Observer{
            // The copy is needed because AsyncListDiffer ignores a list with the same reference as
            // the one it holds. Without it, re-posting the same mutated list would show no change.
            mDiffer.submitList(it.toMutableList())
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
        = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_device, parent, false)
            .let {
                ViewHolder(it)
            }

    override fun getItemCount(): Int = mDiffer.currentList.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDiffer.currentList[position]

            data.let {
                holder.ivItemLogo.setImageResource(it.res)
                holder.tvItemTitle.text = it.title
                holder.tvItemHint.text = it.hint
            }


        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time, since rows may shift after binding. The bean
            // itself is the one captured at bind time.
            mOnItemListener?.onItemClick(holder.adapterPosition,data)
        }
    }

    var mOnItemListener:OnItemListener?=null

    interface OnItemListener{
        fun onItemClick( position: Int, bean: AddDeviceItemBean)
    }

    class DiffCallback : DiffUtil.ItemCallback<AddDeviceItemBean>() {

        override fun areItemsTheSame(oldItem: AddDeviceItemBean, newItem: AddDeviceItemBean): Boolean {
            // The same mac means the same row, so a changed name or signal updates that row in
            // place instead of removing and inserting it.
            return oldItem.mac==newItem.mac
        }

        override fun areContentsTheSame(oldItem: AddDeviceItemBean, newItem: AddDeviceItemBean): Boolean {
            // Compares all fields through toString. For example, rssi changing from -40 to -55 on
            // the same mac makes the contents differ, and the row is rebound.
            return oldItem.toString()==newItem.toString()
        }
    }
}
