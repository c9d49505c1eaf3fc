/*
 * Shows a chat conversation in a RecyclerView, one row per message, with the user's own messages
 * in a right-hand bubble and the agent's in a left-hand one. New messages come in through
 * updatedata, which appends, or updatedatainstant, which inserts at the front. Both skip any
 * message whose date string is already recorded in a map kept alongside the list. clearAlldata
 * empties the list and the map together, so the duplicate check starts fresh. Each row's text and
 * time are filled in from the message at that position when the row is bound.
 */
package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.ChatWebSocketResponse;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    /**
     * Keys are message date strings, and this map is the duplicate filter for the two add methods.
     * Only messages added through those methods are recorded; items already in the list passed to
     * the constructor are not.
     */
    private HashMap<String, Object> chatmessagemap = new HashMap<>();
    private Activity activity;

    /**
     * This is the caller's own list, not a copy, so the adds and clear below also change it.
     */
    private List<ChatWebSocketResponse> chatWebSocketResponseList;

    public ChatAdapter(Activity activity, List<ChatWebSocketResponse> chatWebSocketResponseList) {
        this.activity = activity;
        this.chatWebSocketResponseList = chatWebSocketResponseList;
    }

    public void updatedata(ChatWebSocketResponse chatWebSocketResponse, boolean isOffline) {

        // Two messages with the same date string count as one: the second is logged and dropped,
        // and the list is left unchanged.
        if (!chatmessagemap.containsKey(chatWebSocketResponse.date)) {
            chatmessagemap.put(chatWebSocketResponse.date, chatWebSocketResponse);
            chatWebSocketResponseList.add(chatWebSocketResponse);
            notifyDataSetChanged();
        } else {
            Log.e("message already contain", chatWebSocketResponse.toString());
        }


    }

    public void updatedatainstant(ChatWebSocketResponse chatWebSocketResponse, boolean isOffline) {
        if (!chatmessagemap.containsKey(chatWebSocketResponse.date)) {
            chatmessagemap.put(chatWebSocketResponse.date, chatWebSocketResponse);
            // Inserting at index 0 puts the message first, the reverse of updatedata's append.
            chatWebSocketResponseList.add(0, chatWebSocketResponse);
            notifyDataSetChanged();
        } else {
            Log.e("message already contain", chatWebSocketResponse.toString());
        }

    }

    /**
     * Returns null when the list is empty, and also if reading it throws.
     */
    public ChatWebSocketResponse getLastData() {
        try {
            return chatWebSocketResponseList.size() > 0 ? chatWebSocketResponseList.get(chatWebSocketResponseList.size() - 1) : null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void clearAlldata() {
        try {
            chatWebSocketResponseList.clear();
            chatmessagemap.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_message, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ChatWebSocketResponse chatWebSocketResponse = chatWebSocketResponseList.get(position);
        try {
            // date holds milliseconds, and integer division turns it into whole seconds for
            // getDateFromUnixTime. For example, "1700000000123" becomes 1700000000. A date that is
            // not a number throws here, and then none of the row's fields are set.
            long dt = Long.parseLong(chatWebSocketResponse.date) / 1000;
            // A 12-hour clock with its AM/PM marker, so 14:05 is shown as 02:05 PM.
            String time = new SimpleDateFormat("hh:mm a").format(CommonFunctions.getDateFromUnixTime(String.valueOf(dt)));
            // A from value of 1 marks the user's own message, shown on the right with the
            // logged-in username. Every other value goes to the left bubble, labelled with
            // Constants.agent.
            if (chatWebSocketResponse.from == 1) {
                holder.ll_left.setVisibility(View.GONE);
                holder.ll_right.setVisibility(View.VISIBLE);

                holder.txtMsgRight.setText(chatWebSocketResponse.message);
                holder.lblMsgFromRight.setText(CommonFunctions.getloginresponse(activity).username);
                holder.tv_time_right.setText(time);


            } else {
                holder.ll_left.setVisibility(View.VISIBLE);
                holder.ll_right.setVisibility(View.GONE);

                holder.txtMsgLeft.setText(chatWebSocketResponse.message);
                holder.lblMsgFromLeft.setText(Constants.agent);
                holder.tv_time_left.setText(time);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return chatWebSocketResponseList.size();
    }


    /**
     * Returning the position gives every row its own view type, so a holder made for one position
     * is not reused for another.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView lblMsgFromLeft, lblMsgFromRight, txtMsgLeft,
                txtMsgRight, tv_time_right, tv_time_left;

        public LinearLayout ll_left, ll_right;

        public MyViewHolder(View view) {
            super(view);
            lblMsgFromLeft = view.findViewById(R.id.lblMsgFromLeft);
            lblMsgFromRight = view.findViewById(R.id.lblMsgFromRight);
            txtMsgLeft = view.findViewById(R.id.txtMsgLeft);
            txtMsgRight = view.findViewById(R.id.txtMsgRight);
            tv_time_right = view.findViewById(R.id.tv_time_right);
            tv_time_left = view.findViewById(R.id.tv_time_left);

            ll_left = view.findViewById(R.id.ll_left);
            ll_right = view.findViewById(R.id.ll_right);
        }
    }
}
