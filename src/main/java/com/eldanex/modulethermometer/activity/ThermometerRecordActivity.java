/*
 * Shows measurement sessions and lets the user delete finished ones. refresh asks ThermometerUtil
 * for the sessions and walks them from last to first. For each one it requests that session's row
 * beans and appends them to mList. The session whose createTime equals the curCreateTime extra
 * counts as in progress. Its row shows the state label instead of delete, and showDeleteDialog
 * refuses it. delete sends uploaded point ids to the server through TempHttpUtils, removes the
 * local session through ThermometerUtil.requestDelete, and reloads the list.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmenex.greendaolib.bean.ThermometerRecord;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.utils.L;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.device.temp.TempHttpUtils;
import com.normevik.httplib.device.temp.bean.DeleteTempBean;
import com.normevik.moduleThermometer.R;
import com.eldanex.modulethermometer.bean.NewRecordBean;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 测温记录: one row per measurement session, newest first; a finished session can be deleted.
 */
public class ThermometerRecordActivity extends AppCompatActivity {

    private Context mContext;
    private RecyclerView mRvRecord;
    private TextView mTvEmpty;
    private final List<NewRecordBean> mList = new ArrayList<>();
    private RecordAdapter mAdapter;
    // 正在测量的记录(连接时由首页传入)
    private long mCurCreateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_record);
        mContext = this;
        // Defaults to 0 when the extra is absent.
        mCurCreateTime = getIntent().getLongExtra("curCreateTime", 0);
        Toolbar toolbar = findViewById(R.id.thermometer_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        mRvRecord = findViewById(R.id.rv_record);
        mTvEmpty = findViewById(R.id.tv_record_empty);
        mAdapter = new RecordAdapter();
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvRecord.setAdapter(mAdapter);
        refresh();
    }

    private void refresh() {
        mList.clear();
        ArrayList<ThermometerMyRecord> records = new ArrayList<>();
        // Fills records in place. The loop below walks it backwards, so the last returned session
        // is listed first.
        ThermometerUtil.requestRecords(records);
        // One scratch list shared by every session; addAll copies its current elements into mList
        // right after each request.
        List<NewRecordBean> one = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            ThermometerUtil.requestRecords(mContext, one, records.get(i).getCreateTime());
            mList.addAll(one);
        }
        mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(long createTime) {
        // A second guard besides the delete button hidden in onBindViewHolder.
        if (createTime == mCurCreateTime) {
            Toast.makeText(mContext, getString(R.string.thermometer_record_cant_delete), Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.thermometer_record_delete_tips)
                .setNegativeButton(R.string.thermometer_record_cancel, null)
                .setPositiveButton(R.string.thermometer_record_delete, (dialog, which) -> delete(createTime))
                .show();
    }

    /**
     * 删除本地记录,已上传的同时从云端删除
     */
    private void delete(long createTime) {
        List<ThermometerRecord> records = DBHelper.getInstance().getTemp()
                .getThermometerDataList(SPThermometer.getInstance().getDeviceId(), createTime);
        List<Long> ids = new ArrayList<>();
        // Only points with a positive tempId are sent to the server. For example, tempIds null, 0
        // and 15 give ids [15], and all null sends no request.
        for (ThermometerRecord record : records) {
            if (record.getTempId() != null && record.getTempId() > 0) {
                ids.add(record.getTempId());
            }
        }
        if (!ids.isEmpty()) {
            // The result is only logged. The local deletion below does not wait for it and runs
            // even if the request fails.
            new TempHttpUtils().postDeleteTemp(ids, new OnHttpListener<DeleteTempBean>() {
                @Override
                public void onSuccess(DeleteTempBean bean) {
                    L.i("体温计：删除记录：" + bean.getCode());
                }

                @Override
                public void onFailed(DeleteTempBean bean) {
                    L.e("体温计：删除记录：网络异常");
                }
            });
        }
        // Deletes locally at once, so the row disappears even while the server call is still
        // pending.
        ThermometerUtil.requestDelete(createTime);
        refresh();
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thermometer_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            NewRecordBean bean = mList.get(position);
            holder.tvTime.setText(bean.getTime());
            holder.tvTemp.setText(bean.getTemp());
            holder.tvTemp.setTextColor(bean.getColor());
            holder.vColor.setBackgroundColor(bean.getColor());
            // Rows of the in-progress session show the state label and hide delete; all other rows
            // do the reverse.
            boolean measuring = bean.getCreateTime() == mCurCreateTime;
            holder.tvState.setVisibility(measuring ? View.VISIBLE : View.GONE);
            holder.tvDelete.setVisibility(measuring ? View.GONE : View.VISIBLE);
            // Reassigned on every bind because holders are recycled across positions.
            holder.tvDelete.setOnClickListener(v -> showDeleteDialog(bean.getCreateTime()));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView tvTime, tvTemp, tvState, tvDelete;
            View vColor;

            Holder(View view) {
                super(view);
                tvTime = view.findViewById(R.id.tv_record_time);
                tvTemp = view.findViewById(R.id.tv_record_temp);
                tvState = view.findViewById(R.id.tv_record_state);
                tvDelete = view.findViewById(R.id.tv_record_delete);
                vColor = view.findViewById(R.id.view_record_color);
            }
        }
    }
}
