/*
 * Shows the home screen's device list in a RecyclerView, driven by a LiveData of device items.
 * Each emitted list is copied and handed to an AsyncListDiffer, which works out the changes off
 * the main thread and then updates the adapter. Binding and the item count both read the differ's
 * current list. Clicks on a row go to the single registered OnItemListener.
 */
package com.elmenex.renbang.ui.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elmenex.renbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 首页设备列表
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    private OnItemListener mOnItemListener;

    /**
     * Item点击监听
     */
    public interface OnItemListener {
        void onItemClick(int position, DeviceItemBean deviceItemBean);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * Created in a field initializer, which runs before the constructor body, so the observer
     * registered in the constructor always finds it set.
     */
    private AsyncListDiffer<DeviceItemBean> mDiffer = new AsyncListDiffer<>(this, new DiffCallback());

    static class DiffCallback extends DiffUtil.ItemCallback<DeviceItemBean> {
        @Override
        public boolean areItemsTheSame(@NonNull DeviceItemBean oldItem, @NonNull DeviceItemBean newItem) {
            // Both checks compare toString results, so two items count as the same only when their
            // strings match; an item whose string changes is treated as removed and re-inserted
            // rather than updated.
            return oldItem.toString().equals(newItem.toString());
        }

        @Override
        public boolean areContentsTheSame(@NonNull DeviceItemBean oldItem, @NonNull DeviceItemBean newItem) {
            return oldItem.toString().equals(newItem.toString());
        }
    }

    public DeviceListAdapter(LifecycleOwner owner, MutableLiveData<List<DeviceItemBean>> liveData) {
        // The copy matters because AsyncListDiffer ignores a submit of the very list object it
        // already holds, so edits made to one reused list would otherwise never show. The observer
        // only receives values while owner is started and is removed when owner is destroyed.
        liveData.observe(owner, it -> mDiffer.submitList(new ArrayList<>(it)));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_device, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final DeviceItemBean mItem = mDiffer.getCurrentList().get(i);
        viewHolder.ivItemLogo.setImageResource(mItem.getRes());
        viewHolder.tvItemTitle.setText(mItem.getTitle());
        viewHolder.tvItemTitle.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), mItem.getTitleColor()));
        viewHolder.tvItemHint.setText(mItem.getHint());
        // The hint is colored with the title color as well.
        viewHolder.tvItemHint.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), mItem.getTitleColor()));
        viewHolder.clItemBg.setBackgroundResource(mItem.getBgRes());
        viewHolder.itemView.setOnClickListener(v -> {
            if (null != mOnItemListener) {
                // The position is read at click time and can be RecyclerView.NO_POSITION (-1)
                // while the row is being removed, whereas mItem is the item captured at bind time.
                mOnItemListener.onItemClick(viewHolder.getAdapterPosition(), mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDiffer.getCurrentList().size();
    }

    final static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivItemLogo;
        private TextView tvItemTitle;
        private TextView tvItemHint;
        private ConstraintLayout clItemBg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivItemLogo = itemView.findViewById(R.id.ivItemLogo);
            tvItemTitle = itemView.findViewById(R.id.tvItemTitle);
            tvItemHint = itemView.findViewById(R.id.tvItemHint);
            clItemBg = itemView.findViewById(R.id.clItemBg);
        }
    }
}
