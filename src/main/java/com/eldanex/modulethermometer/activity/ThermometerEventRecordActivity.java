/*
 * Lists the events stored in SPThermometer and lets the user add one. refresh rebuilds mList from
 * getEvent in reverse order, so the last stored event comes first. It then toggles the empty hint
 * and notifies the adapter. Adding reads the stored list again, appends an EventBean stamped with
 * the current time, writes the whole list back and refreshes. The adapter reads mList directly, so
 * every change to mList must be followed by a notify.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleThermometer.R;
import com.eldanex.modulethermometer.bean.EventBean;
import com.eldanex.modulethermometer.util.SPThermometer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 事件记录: the events kept in SPThermometer for the current device, newest first; adds one.
 */
public class ThermometerEventRecordActivity extends AppCompatActivity {

    private Context mContext;
    private TextView mTvEmpty;
    private final List<EventBean> mList = new ArrayList<>();
    private EventAdapter mAdapter;
    /**
     * Month/day and 24-hour time with Locale.US so the digits are not localized; the year is left
     * out.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("MM/dd  HH:mm", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_event_record);
        mContext = this;
        // The caller may pass a colour for the add button; without the extra the setting font
        // colour resource is used.
        int color = getIntent().getIntExtra("color", ContextCompat.getColor(this, R.color.thermometer_setting_font1));
        Toolbar toolbar = findViewById(R.id.thermometer_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        mTvEmpty = findViewById(R.id.tv_event_empty);
        TextView tvAdd = findViewById(R.id.tv_event_add);
        tvAdd.setBackgroundColor(color);
        tvAdd.setOnClickListener(v -> showAddDialog());
        RecyclerView rvEvent = findViewById(R.id.rv_event);
        mAdapter = new EventAdapter();
        rvEvent.setLayoutManager(new LinearLayoutManager(this));
        rvEvent.setAdapter(mAdapter);
        refresh();
    }

    private void refresh() {
        mList.clear();
        List<EventBean> events = SPThermometer.getInstance().getEvent();
        // Reverses the stored order. For example, events stored as A, B, C are shown as C, B, A.
        for (int i = events.size() - 1; i >= 0; i--) {
            mList.add(events.get(i));
        }
        mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void showAddDialog() {
        EditText editText = new EditText(mContext);
        editText.setHint(R.string.thermometer_event_hint);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.thermometer_event_add)
                .setView(editText)
                .setNegativeButton(R.string.thermometer_record_cancel, null)
                .setPositiveButton(R.string.thermometer_event_ok, (dialog, which) -> {
                    // Whitespace-only input trims to empty and is dropped without saving or
                    // refreshing.
                    String text = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    // Read fresh from storage rather than from mList, because mList is reversed
                    // and saving it would invert the stored order.
                    List<EventBean> events = SPThermometer.getInstance().getEvent();
                    events.add(new EventBean(System.currentTimeMillis(), text));
                    SPThermometer.getInstance().setEvent(events);
                    refresh();
                })
                .show();
    }

    private class EventAdapter extends RecyclerView.Adapter<EventAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thermometer_event, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Positions index mList, which is newest first.
            EventBean bean = mList.get(position);
            holder.tvTime.setText(mFormat.format(bean.getTime()));
            holder.tvEvent.setText(bean.getEvent());
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView tvTime, tvEvent;

            Holder(View view) {
                super(view);
                tvTime = view.findViewById(R.id.tv_event_time);
                tvEvent = view.findViewById(R.id.tv_event_text);
            }
        }
    }
}
