/*
 * Renders one row per payment mode, each with a radio icon, amount and comment fields, an
 * attachment button and up to three thumbnails of picked images, and keeps user edits inside each
 * row's entity. Tapping the radio flips ischeck, clears that row's amount, comment and images, and
 * redraws the row so its inputs become enabled or disabled. The attachment button only reports a
 * row position, and setdata stores a list of images on a given position and redraws. Typed text is
 * written into the entities as it changes, and getdata returns that same live list, so whatever
 * was entered can be read back.
 */
package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.PaymentModeResponse;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class PaymentModeAdapter extends RecyclerView.Adapter<PaymentModeAdapter.MyViewHolder> {

    private List<PaymentModeResponse.DataEntity> dataEntityList;
    private Activity activity;
    /**
     * Optional callback; the attachment click handler checks it for null before use.
     */
    OnAttachementClick onAttachementClick;


    /**
     * Holds one row's views. The radio image iv_payment also acts as the row's on/off toggle.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_paymentmode;
        public ImageView iv_payment,iv_attachment1,iv_attachment2,iv_attachment3;
        public EditText et_amount,et_comment;
        public Button btn_attachment;
        public LinearLayout ll_images;

        public MyViewHolder(View view) {
            super(view);
            tv_paymentmode = view.findViewById(R.id.tv_paymentmode);
            iv_attachment1 = view.findViewById(R.id.iv_attachment1);
            iv_attachment2 = view.findViewById(R.id.iv_attachment2);
            iv_attachment3 = view.findViewById(R.id.iv_attachment3);
            et_amount = view.findViewById(R.id.et_amount);
            et_comment = view.findViewById(R.id.et_comment);
            btn_attachment = view.findViewById(R.id.btn_attachment);
            iv_payment = view.findViewById(R.id.iv_payment);
            ll_images = view.findViewById(R.id.ll_images);


        }
    }

    public interface OnAttachementClick{
        public void onClickAttachement(int position);
    }



    public PaymentModeAdapter(Activity activity, List<PaymentModeResponse.DataEntity> dataEntityList, OnAttachementClick onAttachementClick) {
        this.activity = activity;
        this.dataEntityList = dataEntityList;
        this.onAttachementClick = onAttachementClick;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.paymentmode_single_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PaymentModeResponse.DataEntity dataEntity = dataEntityList.get(position);
        // Final copy of the bind position, captured by the listeners created below.
        final int positions = position;
        try {

            holder.tv_paymentmode.setText(dataEntity.paymentrole);
            // Null and empty both clear the field, so text from this holder's previous bind is not
            // left behind; the comment field below follows the same rule.
            if (!TextUtils.isEmpty(dataEntity.amount))
            {
                holder.et_amount.setText(dataEntity.amount);
            }else {
                holder.et_amount.setText("");
            }
            if (!TextUtils.isEmpty(dataEntity.comment))
            {
                holder.et_comment.setText(dataEntity.comment);
            }else {
                holder.et_comment.setText("");
            }

            // While unchecked, amount, comment and attachment are all disabled, so nothing can be
            // entered for that mode. Checking re-enables all three and swaps in the checked
            // drawable.
            if (!dataEntity.ischeck)
            {
                holder.et_amount.setEnabled(false);
                holder.et_amount.setClickable(false);
                holder.et_comment.setEnabled(false);
                holder.et_comment.setClickable(false);
                holder.btn_attachment.setEnabled(false);
                holder.btn_attachment.setClickable(false);
                holder.iv_payment.setImageResource(R.drawable.ic_radio_unchecked);
            }else {
                holder.et_amount.setEnabled(true);
                holder.et_amount.setClickable(true);
                holder.et_comment.setEnabled(true);
                holder.et_comment.setClickable(true);
                holder.btn_attachment.setEnabled(true);
                holder.btn_attachment.setClickable(true);
                holder.iv_payment.setImageResource(R.drawable.ic_radio_checked);
            }

            // Always visible; the enabled state set above decides whether it responds to taps.
            holder.btn_attachment.setVisibility(View.VISIBLE);
            holder.btn_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAttachementClick!=null)
                    {
                        // Reports only the bind-time position; setdata is how images get attached
                        // to that position.
                        onAttachementClick.onClickAttachement(positions);
                    }

                }
            });


            // Only the first three images are shown; more are skipped. All slots are hidden first,
            // so a row that held three images and now holds one shows only that one.
            if (dataEntity.image!=null)
            {
                holder.iv_attachment1.setVisibility(View.GONE);
                holder.iv_attachment2.setVisibility(View.GONE);
                holder.iv_attachment3.setVisibility(View.GONE);
                for(int i=0;i<dataEntity.image.size();i++)
                {
                    if (i==0)
                    {
                        Image image = dataEntity.image.get(i);
                        // Glide loads the picked file by its local path and shows the placeholder
                        // both while loading and if the load fails; the other two slots work the
                        // same way.
                        Glide.with(activity)
                                .load(image.getPath())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.image_placeholder)
                                        .error(R.drawable.image_placeholder)).into(holder.iv_attachment1);
                        holder.iv_attachment1.setVisibility(View.VISIBLE);
                    }else if (i==1)
                    {
                        Image image = dataEntity.image.get(i);
                        Glide.with(activity)
                                .load(image.getPath())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.image_placeholder)
                                        .error(R.drawable.image_placeholder)).into(holder.iv_attachment2);
                        holder.iv_attachment2.setVisibility(View.VISIBLE);
                    }else if (i==2)
                    {
                        Image image = dataEntity.image.get(i);
                        Glide.with(activity)
                                .load(image.getPath())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.image_placeholder)
                                        .error(R.drawable.image_placeholder)).into(holder.iv_attachment3);
                        holder.iv_attachment3.setVisibility(View.VISIBLE);
                    }

                }
                // Shown for any non-null list, including an empty one, in which case the strip is
                // visible with all three slots hidden.
                holder.ll_images.setVisibility(View.VISIBLE);
            }else {
                holder.ll_images.setVisibility(View.GONE);
            }


            // Every change copies the whole field text into the entity, so getdata sees the
            // current comment without any save step. The set call puts the same object back at its
            // position.
            holder.et_comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    dataEntity.comment = charSequence.toString();
                    dataEntityList.set(positions,dataEntity);

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Same write-back for the amount. The value stays a raw string, so any parsing or
            // validation happens wherever getdata's result is read.
            holder.et_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    dataEntity.amount = charSequence.toString();
                    dataEntityList.set(positions,dataEntity);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            holder.iv_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Toggling in either direction discards what was entered. Comment and
                        // amount are emptied and image becomes null, so a re-checked mode starts
                        // blank with its image strip hidden.
                        dataEntity.ischeck = !dataEntity.ischeck;
                        dataEntity.comment = "";
                        dataEntity.amount = "";
                        dataEntity.image = null;

                        dataEntityList.set(positions,dataEntity);
                        // Rebinds only this row, which applies the new enabled state, the radio
                        // drawable and the cleared fields.
                        notifyItemChanged(positions);


                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });


        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }

    /**
     * Stores the picked images on the row at position and redraws every row. An out-of-range
     * position throws inside the try and is only printed. The list object is kept as given, so
     * later changes the caller makes to it show up on the next bind.
     */
    public void setdata(ArrayList<Image> image,int position) {

        try {
            PaymentModeResponse.DataEntity dataEntity = dataEntityList.get(position);
            dataEntity.image = image;
            dataEntityList.set(position,dataEntity);
            notifyDataSetChanged();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the adapter's own list, not a copy, holding every ischeck, amount, comment and image
     * value entered so far.
     */
    public List<PaymentModeResponse.DataEntity> getdata() {
        return dataEntityList;
    }

    /**
     * Each position becomes its own view type, so RecyclerView only reuses a holder for that same
     * position. onCreateViewHolder ignores the type, so every row still uses one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
