/*
 * Binds notification entries to rows that show a title, a message and a formatted time, and lets
 * the host append more entries later. The list given to the constructor is kept by reference, not
 * copied. So adddata grows the caller's own list and then redraws every row, while getItemCount
 * and onBindViewHolder read that same list by position.
 */
package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.NotificationResp;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private List<NotificationResp.DataEntity> dataEntityList;
    private Activity activity;
    OnItemClick onItemClick;


    /**
     * Appends a page of entries and redraws every row. A null or empty page is ignored and fires
     * no refresh. Any exception thrown by addAll is printed and swallowed.
     */
    public void adddata(List<NotificationResp.DataEntity> dataEntities)
    {
        try {
            if (dataEntities!=null&&dataEntities.size()>0)
            {
                dataEntityList.addAll(dataEntities);
                notifyDataSetChanged();
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title,tv_description,tv_time;
        public LinearLayout ll_transcation,ll_receipt;

        /**
         * Looks up the three text views once per inflated row, so each bind only has to set text.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_description = view.findViewById(R.id.tv_description);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClick{
        public void showTranscation(NotificationResp.DataEntity dataEntity,int position, View view);
        public void showPdf(NotificationResp.DataEntity dataEntity,int position);
    }
    public NotificationAdapter(Activity activity, List<NotificationResp.DataEntity> dataEntityList, OnItemClick onItemClick) {
        this.activity = activity;
        this.dataEntityList = dataEntityList;
        this.onItemClick = onItemClick;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_single_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Read before the try block, so only failures while filling the views are caught below.
        final NotificationResp.DataEntity dataEntity = dataEntityList.get(position);
        try {
            holder.tv_title.setText(dataEntity.title);
            holder.tv_description.setText(dataEntity.message);


            // date is given in milliseconds; convert to seconds for the unix time helper
            long spliteValue = Long.parseLong(dataEntity.date)/1000;
            // The 12-hour "hh" pattern with its am/pm marker, so 09:30 and 21:30 show as
            // "09:30 AM" and "09:30 PM"; month names and the marker follow the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM hh:mm a");
            // The seconds reach getDateFromUnixTime as a string: a date of "90000" passes "90". If
            // date is null or not numeric, parseLong throws, the catch prints it, and tv_time
            // keeps whatever text this holder showed before.
            String datevalue = sdf.format(CommonFunctions.getDateFromUnixTime(String.valueOf(spliteValue)));
            holder.tv_time.setText(datevalue);


        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a zero-based month index to its full month name in the default locale, so 0 gives the
     * first month's name. A negative or too-large index throws ArrayIndexOutOfBoundsException.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so entries added through adddata are included once its refresh
        // runs.
        return dataEntityList.size();
    }




}
