/*
 * Shows daily support and resistance levels in a RecyclerView, one row_daily_level row per entry.
 * Each row shows the entry's segment, resistance and support values. adddata appends more entries
 * to the same list and redraws every row.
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

public class DailyLevelAdapter extends RecyclerView.Adapter<DailyLevelAdapter.MyViewHolder> {
    OnItemClick onItemClick;
    private Activity activity;
    /**
     * The caller's list, held by reference, so adddata's appends also change it.
     */
    private List<DashboardResp.DailylevelEntityEntity> dailylevelEntityList;

    public DailyLevelAdapter(Activity activity, List<DashboardResp.DailylevelEntityEntity> dailylevelEntityList, OnItemClick onItemClick) {
        this.activity = activity;
        this.dailylevelEntityList = dailylevelEntityList;
        this.onItemClick = onItemClick;
    }

    public void adddata(List<DashboardResp.DailylevelEntityEntity> dailylevelEntityList) {
        try {
            // Null or empty input is ignored, and nothing is redrawn.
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
                .inflate(R.layout.row_daily_level, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final DashboardResp.DailylevelEntityEntity dataEntity = dailylevelEntityList.get(position);
        try {
            // Prefixing "" turns each value into text whatever its type; a null field is shown as
            // "null".
            holder.tv_segmentname.setText("" + dataEntity.segment);
            holder.tv_resitance_price.setText("" + dataEntity.resistance);
            holder.tv_support_price.setText("" + dataEntity.support);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * month is zero-based, so 0 gives January; 12 gives an empty string, and any value outside 0
     * to 12 throws ArrayIndexOutOfBoundsException.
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
     * tapped view.
     */
    public interface OnItemClick {
        void showPdf(NotificationResp.DataEntity dataEntity, int pos);

        void showTranscation(NotificationResp.DataEntity dataEntity, int pos, View v);
    }

    /**
     * Holds the three text views of one row, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_segmentname, tv_resitance_price, tv_support_price;


        public LinearLayout ll_receipt, ll_transcation;

        public MyViewHolder(View view) {
            super(view);
            tv_segmentname = view.findViewById(R.id.tv_segmentname);
            tv_resitance_price = view.findViewById(R.id.tv_resitance_price);
            tv_support_price = view.findViewById(R.id.tv_support_price);
        }
    }
}
