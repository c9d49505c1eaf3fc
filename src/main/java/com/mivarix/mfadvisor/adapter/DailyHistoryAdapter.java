/*
 * Shows daily tips in a RecyclerView, one row_daily_hint row per tip. Each row shows the tip's
 * segment, script name, buy/sell, entry, stop-loss and target values. adddata appends more tips to
 * the same list and redraws every row with notifyDataSetChanged. Binding only sets text; no click
 * handling is attached to rows.
 */
package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.DashboardResp;
import com.mivarix.mfadvisor.model.NotificationResp;

import java.text.DateFormatSymbols;
import java.util.List;

public class DailyHistoryAdapter extends RecyclerView.Adapter<DailyHistoryAdapter.MyViewHolder> {
    OnItemClick onItemClick;
    private Activity activity;
    /**
     * The caller's list, held by reference, so adddata's appends also change it.
     */
    private List<DashboardResp.DailyfreetipsEntityEntity> dailylevelEntityList;

    public DailyHistoryAdapter(Activity activity, List<DashboardResp.DailyfreetipsEntityEntity> dailylevelEntityList, OnItemClick onItemClick) {
        this.activity = activity;
        this.dailylevelEntityList = dailylevelEntityList;
        this.onItemClick = onItemClick;
    }

    public void adddata(List<DashboardResp.DailyfreetipsEntityEntity> dailylevelEntityList) {
        try {
            // Null or empty input is ignored, so no redraw is triggered.
            if (dailylevelEntityList != null && dailylevelEntityList.size() > 0) {
                this.dailylevelEntityList.addAll(dailylevelEntityList);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_daily_hint, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, which is this list's
        // size.
        final DashboardResp.DailyfreetipsEntityEntity dataEntity = dailylevelEntityList.get(position);
        try {
            // Prefixing "" turns each value into text whatever its type; a null field is shown as
            // the word "null".
            holder.tv_segmentname.setText("" + dataEntity.segment);
            holder.tv_script_name.setText("" + dataEntity.scriptname);
            holder.tv_buysell_price.setText("" + dataEntity.buysell);
            holder.tv_entry_price.setText("" + dataEntity.entry);
            holder.tv_stoploss_price.setText("" + dataEntity.stoploss);
            holder.tv_target_price.setText("" + dataEntity.target);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * month is zero-based, using the default locale's month names: 0 gives January and 11 gives
     * December. 12 gives an empty string, and anything outside 0 to 12 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    @Override
    public int getItemCount() {
        return dailylevelEntityList.size();
    }

    /**
     * Callbacks take a NotificationResp entry and its position; showTranscation also passes the
     * view that was tapped.
     */
    public interface OnItemClick {
        void showPdf(NotificationResp.DataEntity dataEntity, int pos);

        void showTranscation(NotificationResp.DataEntity dataEntity, int pos, View v);
    }

    /**
     * Holds the six text views of one tip row, looked up once when the holder is created so
     * binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_segmentname, tv_script_name, tv_buysell_price,
                tv_entry_price, tv_stoploss_price, tv_target_price;

        public LinearLayout ll_receipt, ll_transcation;

        public MyViewHolder(View view) {
            super(view);
            tv_segmentname = view.findViewById(R.id.tv_segmentname);
            tv_script_name = view.findViewById(R.id.tv_script_name);
            tv_buysell_price = view.findViewById(R.id.tv_buysell_price);
            tv_entry_price = view.findViewById(R.id.tv_entry_price);
            tv_stoploss_price = view.findViewById(R.id.tv_stoploss_price);
            tv_target_price = view.findViewById(R.id.tv_target_price);
        }
    }
}
