/*
 * Lists company documents in a RecyclerView, each row showing the document name and its image. The
 * image is loaded with Glide from MFAdvisoryConfig.WEBURL joined to the filename. Tapping an image
 * opens it full-screen in a PhotoFullPopupWindow, but only when a non-null OnItemClick was passed
 * to the constructor.
 */
package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.CompanyInfoResp;
import com.mivarix.mfadvisor.utils.PhotoFullPopupWindow;

import java.util.List;

public class CompanyinfoAdapter extends RecyclerView.Adapter<CompanyinfoAdapter.MyViewHolder> {
    OnItemClick onItemClick;
    private Activity activity;
    /**
     * Held by reference, so getItemCount and binding always reflect the caller's current list.
     */
    private List<CompanyInfoResp.LstCompanyDocumentEntity> dataEntityList;

    public CompanyinfoAdapter(Activity activity, List<CompanyInfoResp.LstCompanyDocumentEntity> dataEntityList, OnItemClick onItemClick) {
        this.activity = activity;
        this.dataEntityList = dataEntityList;
        this.onItemClick = onItemClick;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.docs_single_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CompanyInfoResp.LstCompanyDocumentEntity dataEntity = dataEntityList.get(position);
        // Any failure while binding is printed, and the row is left partly filled.
        try {
            holder.tv_docs.setText(dataEntity.docname);

            // The filename is joined to the base address with a slash, so "doc1.png" gives WEBURL
            // + "/doc1.png".
            String url = MFAdvisoryConfig.WEBURL + "/" + dataEntity.filename;

            // no_image shows while loading and remains if the load fails.
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_image)
                            .error(R.drawable.no_image))
                    .into(holder.iv_docs);
            // A new listener is set on every bind, so a reused holder opens the document at its
            // current position rather than an earlier one.
            holder.iv_docs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A null listener turns off the full-screen popup; the listener is only
                        // checked here, not called.
                        if (onItemClick != null) {
                            // Rebuilds the same address as above from the entry captured for this
                            // row.
                            String url = MFAdvisoryConfig.WEBURL + "/" + dataEntity.filename;
                            new PhotoFullPopupWindow(activity, R.layout.fullscreen_image, view, url, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }

    public interface OnItemClick {
        void showImage(CompanyInfoResp.LstCompanyDocumentEntity dataEntity, int pos);
    }

    /**
     * Holds the name and image views of one docs_single_row row, looked up once when the holder is
     * created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_docs;
        public ImageView iv_docs;

        public MyViewHolder(View view) {
            super(view);
            tv_docs = view.findViewById(R.id.tv_docs);

            iv_docs = view.findViewById(R.id.iv_docs);
        }
    }
}
