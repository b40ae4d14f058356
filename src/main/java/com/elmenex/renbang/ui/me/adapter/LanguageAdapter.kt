/*
 * Displays a list of languages, each with a selected or unselected icon, and keeps the rows in
 * step with a LiveData list. Each emission is copied and handed to an AsyncListDiffer, which uses
 * DiffCallback to work out the row changes. Binding reads from the differ's current list and
 * forwards row taps to the optional OnItemListener.
 */
package com.elmenex.renbang.ui.me.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elmenex.renbang.R

class LanguageAdapter(owner: LifecycleOwner, list: MutableLiveData<List<LanguageListBean>>) :
    RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    private val mDiffer = AsyncListDiffer(this, DiffCallback())
    private var mOnItemListener: OnItemListener? = null

    init {
        list.observe(owner) {
            // A new ArrayList is passed because AsyncListDiffer ignores a list that is the same
            // instance it already holds. Without the copy, a list edited in place would never
            // redraw.
            mDiffer.submitList(ArrayList(it))
        }
    }

    fun setOnItemListener(onItemListener: OnItemListener?) {
        this.mOnItemListener = onItemListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mDiffer.currentList.get(position)
        holder.tvItemTitle.setText(bean.languageTitle)
        val i = if (bean.select) {
            R.drawable.ic_select_on
        } else {
            R.drawable.ic_select_off
        }
        holder.ivItemNext.setImageResource(i)

        holder.itemView.setOnClickListener {
            // Reports the position and bean as they were when the row was bound.
            mOnItemListener?.onItemClick(position, bean)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvItemTitle: TextView
        var ivItemNext: ImageView

        init {
            tvItemTitle = itemView.findViewById(R.id.tvItemTitle)
            ivItemNext = itemView.findViewById(R.id.ivItemNext)
        }
    }

    interface OnItemListener {
        fun onItemClick(position: Int, bean: LanguageListBean)
    }

    class DiffCallback : DiffUtil.ItemCallback<LanguageListBean>() {
        /**
         * Rows with the same languageCode count as the same row, even when their select flag
         * differs.
         */
        override fun areItemsTheSame(
            oldItem: LanguageListBean,
            newItem: LanguageListBean
        ): Boolean {
            //两个对象是否是一样的
            return oldItem.languageCode == newItem.languageCode
        }

        /**
         * Compares languageCode and select through toString, leaving languageTitle out. Example:
         * code 2 going from select false to true is the same item with new contents, so that row
         * is rebound and its icon switches.
         */
        override fun areContentsTheSame(
            oldItem: LanguageListBean,
            newItem: LanguageListBean
        ): Boolean {
            //两个对象的内容是否是一样的
            return oldItem.toString() == newItem.toString()
        }
    }
}
