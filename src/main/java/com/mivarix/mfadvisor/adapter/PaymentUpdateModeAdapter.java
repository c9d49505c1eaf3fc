/*
 * Shows existing payment records for update. Each row has the payment mode and amount as fixed
 * text, an editable comment, an optional admin comment, newly picked images and images already
 * stored on the server. The attachment button reports the row position, setdata attaches picked
 * images to that row and redraws, and comment edits go straight into the PaymentDetail, so getdata
 * returns the current state. Picked images come from image and server images from img, and each
 * set is shown in its own strip of up to three slots.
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
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.PaymentDetail;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class PaymentUpdateModeAdapter extends RecyclerView.Adapter<PaymentUpdateModeAdapter.MyViewHolder> {

    private List<PaymentDetail> dataEntityList;
    private Activity activity;
    /**
     * Optional callback; when it is null, the attachment button does nothing.
     */
    OnAttachementClick onAttachementClick;


    /**
     * The _s image views form a second strip for server images, separate from the three slots used
     * for newly picked ones.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_amount,tv_paymentmode,tv_admin_comment;
        public ImageView iv_attachment1,iv_attachment2,iv_attachment3;
        public ImageView iv_attachment_s1,iv_attachment_s2,iv_attachment_s3;
        public EditText et_comment;
        public Button btn_attachment;
        public LinearLayout ll_images,ll_images_server;

        public MyViewHolder(View view) {
            super(view);
            tv_paymentmode = view.findViewById(R.id.tv_paymentmode);
            iv_attachment1 = view.findViewById(R.id.iv_attachment1);
            iv_attachment2 = view.findViewById(R.id.iv_attachment2);
            iv_attachment3 = view.findViewById(R.id.iv_attachment3);

            iv_attachment_s1 = view.findViewById(R.id.iv_attachment_s1);
            iv_attachment_s2 = view.findViewById(R.id.iv_attachment_s2);
            iv_attachment_s3 = view.findViewById(R.id.iv_attachment_s3);

            et_comment = view.findViewById(R.id.et_comment);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_admin_comment = view.findViewById(R.id.tv_admin_comment);
            btn_attachment = view.findViewById(R.id.btn_attachment);
            ll_images = view.findViewById(R.id.ll_images);
            ll_images_server = view.findViewById(R.id.ll_images_server);


        }
    }

    public interface OnAttachementClick{
        public void onClickAttachement(int position);
    }



    public PaymentUpdateModeAdapter(Activity activity, List<PaymentDetail> dataEntityList, OnAttachementClick onAttachementClick) {
        this.activity = activity;
        this.dataEntityList = dataEntityList;
        this.onAttachementClick = onAttachementClick;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.paymentmode_update_single_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Read before the try block, so only failures while filling the row are caught.
        final PaymentDetail dataEntity = dataEntityList.get(position);
        final int positions = position;
        try {

            // Mode and amount are labels here, not inputs. The mode is prefixed by a string
            // resource, and the amount by Constants.Amount and a space, so amount 500 shows as
            // that prefix, a space and 500.
            holder.tv_paymentmode.setText(activity.getString(R.string.package_labe21)+" "+dataEntity.paymentrole);
            holder.tv_amount.setText(Constants.Amount+" "+dataEntity.amount);
            if (!TextUtils.isEmpty(dataEntity.comment))
            {
                holder.et_comment.setText(dataEntity.comment);
            }

            // Hidden only when null, and the text is cleared too, so the hidden view keeps nothing
            // from an earlier bind. Any non-null value, even empty, makes the view visible.
            if (dataEntity.admincomment==null)
            {
                holder.tv_admin_comment.setVisibility(View.GONE);
                holder.tv_admin_comment.setText("");
            }else {
                holder.tv_admin_comment.setVisibility(View.VISIBLE);
                holder.tv_admin_comment.setText(dataEntity.admincomment);
            }

            holder.btn_attachment.setVisibility(View.VISIBLE);
            holder.btn_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAttachementClick!=null)
                    {
                        // Passes the bind-time position; images reach that row later through
                        // setdata.
                        onAttachementClick.onClickAttachement(positions);
                    }

                }
            });


            // Locally picked images go in the first strip, at most three; additional images are
            // ignored. All slots are hidden first, so images no longer picked are not shown.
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
                        // Picked images load from their local path, with the placeholder shown
                        // during loading and on failure.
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
                // Shown for any non-null list, including an empty one, in which case every slot
                // stays hidden.
                holder.ll_images.setVisibility(View.VISIBLE);
            }else {
                holder.ll_images.setVisibility(View.GONE);
            }

            // Unlike the picked strip, this one is hidden for an empty list as well, and only the
            // first three server entries are loaded.
            if (dataEntity.img!=null&&dataEntity.img.size()>0)
            {
                holder.ll_images_server.setVisibility(View.VISIBLE);
                for(int i=0;i<dataEntity.img.size();i++)
                {
                    if (i==0)
                    {
                        // Each server entry is joined to the base URL with a slash, so an entry
                        // p.jpg loads from the base URL followed by /p.jpg; the other two slots
                        // build their URLs the same way.
                        Glide.with(activity)
                                .load(MFAdvisoryConfig.WEBURL+"/"+dataEntity.img.get(i))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.image_placeholder)
                                        .error(R.drawable.image_placeholder)).into(holder.iv_attachment_s1);
                        holder.iv_attachment_s1.setVisibility(View.VISIBLE);
                    }else if (i==1)
                    {
                        Glide.with(activity)
                                .load(MFAdvisoryConfig.WEBURL+"/"+dataEntity.img.get(i))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.image_placeholder)
                                        .error(R.drawable.image_placeholder)).into(holder.iv_attachment_s2);
                        holder.iv_attachment_s2.setVisibility(View.VISIBLE);
                    }else if (i==2)
                    {
                        Glide.with(activity)
                                .load(MFAdvisoryConfig.WEBURL+"/"+dataEntity.img.get(i))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.image_placeholder)
                                        .error(R.drawable.image_placeholder)).into(holder.iv_attachment_s3);
                        holder.iv_attachment_s3.setVisibility(View.VISIBLE);
                    }

                }
            }else {
                holder.ll_images_server.setVisibility(View.GONE);
            }


            // Each change copies the full comment text into the record, so getdata carries the
            // edited comment without a separate save step.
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
     * Attaches the picked images to the record at position and redraws every row. A bad position
     * throws inside the try and is only printed.
     */
    public void setdata(ArrayList<Image> image,int position) {

        try {
            PaymentDetail dataEntity = dataEntityList.get(position);
            dataEntity.image = image;
            dataEntityList.set(position,dataEntity);
            notifyDataSetChanged();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the adapter's own list, not a copy, including edited comments and picked images.
     */
    public List<PaymentDetail> getdata() {
        return dataEntityList;
    }

    /**
     * Every position is its own view type, so a holder is only reused for the same position; all
     * types share one layout because onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
