/*
 * Lists incoming messages in a RecyclerView, each row showing the message text with its day, month
 * and time. The list-taking updatedata appends a batch. The single-message updatedata inserts one
 * message at the front, unless its date string is already recorded. Both record dates in a map
 * that serves as that check. getLastData returns the final entry, or null when there is none.
 */
package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.IncomingMessageRes;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class IncomingMessageAdapter extends RecyclerView.Adapter<IncomingMessageAdapter.MyViewHolder> {
    private List<IncomingMessageRes.DataEntity> dataEntityList;
    /**
     * Keys are message date strings; both updatedata methods fill it, and only the single-message
     * one consults it.
     */
    private HashMap<String, Object> chatmessagemap = new HashMap<>();

    private Activity activity;

    public IncomingMessageAdapter(Activity activity, List<IncomingMessageRes.DataEntity> dataEntityList) {
        this.activity = activity;
        this.dataEntityList = dataEntityList;
    }

    public void updatedata(List<IncomingMessageRes.DataEntity> dataEntity) {
        // The batch is appended without checking the map, so a date already present is added
        // again. put then points that key at the later message.
        dataEntityList.addAll(dataEntity);

        for (IncomingMessageRes.DataEntity chatMessage : dataEntity
        ) {
            chatmessagemap.put(chatMessage.date, chatMessage);
        }


        notifyDataSetChanged();

    }

    public void updatedata(IncomingMessageRes.DataEntity chatMessage) {

        // A repeated date is logged and dropped, and the list is unchanged.
        if (!chatmessagemap.containsKey(chatMessage.date)) {
            chatmessagemap.put(chatMessage.date, chatMessage);
            // Index 0 puts the newest single message first, ahead of earlier batches.
            dataEntityList.add(0, chatMessage);
            notifyDataSetChanged();
        } else {
            Log.e("message already contain", chatMessage.toString());
        }


    }

    public IncomingMessageRes.DataEntity getLastData() {
        try {
            // Returns null for an empty list, and also if reading it throws.
            return dataEntityList.size() > 0 ? dataEntityList.get(dataEntityList.size() - 1) : null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_incoming_message, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final IncomingMessageRes.DataEntity dataEntity = dataEntityList.get(position);
        try {
            // date holds milliseconds, and integer division gives whole seconds, so
            // "1700000000999" becomes 1700000000. A non-numeric date throws here, and the row is
            // left unfilled.
            long dt = Long.parseLong(dataEntity.date) / 1000;
            // Shows the day, month and a 12-hour time with its AM/PM marker, e.g. "14 Nov 02:05 PM".
            String time = new SimpleDateFormat("dd MMM hh:mm a").format(CommonFunctions.getDateFromUnixTime(String.valueOf(dt)));


            holder.tv_title.setText(dataEntity.message);
            holder.tv_time_right.setText(time);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time_right, tv_title;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time_right = view.findViewById(R.id.tv_time_right);

        }
    }
}
