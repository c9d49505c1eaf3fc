/*
 * Pages through company documents in a ViewPager, one page per list entry, each showing the
 * document image and its name. instantiateItem builds each page and loads the image with Glide
 * from MFAdvisoryConfig.WEBURL joined to the entry's filename. It then adds the page to the
 * container and returns the view itself as the page key. isViewFromObject and destroyItem both
 * depend on that key being the view.
 */
package com.mivarix.mfadvisor.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.model.CompanyInfoResp;
import com.mivarix.mfadvisor.utils.PhotoFullPopupWindow;

import java.util.List;

public class CompInfoAdapter extends PagerAdapter {
    Activity activity;
    /**
     * Held by reference; getCount and instantiateItem read it directly, so the page count follows
     * the list's current size.
     */
    List<CompanyInfoResp.LstCompanyDocumentEntity> companyDocumentEntityList;
    OnBannerClick onBannerClick;
    int height;
    int width;
    ImageLoader imageLoader;

    /**
     * Reads the screen width and height in pixels from the activity's display metrics, the same
     * way as the three-argument constructor.
     */
    public CompInfoAdapter(List<CompanyInfoResp.LstCompanyDocumentEntity> companyDocumentEntityList, Activity activity) {
        this.activity = activity;
        this.companyDocumentEntityList = companyDocumentEntityList;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        this.width = displayMetrics.widthPixels;
        this.height = displayMetrics.heightPixels;


    }

    /**
     * Same as the first constructor, plus the listener that makes each page image open full-screen
     * when tapped.
     */
    public CompInfoAdapter(List<CompanyInfoResp.LstCompanyDocumentEntity> companyDocumentEntityList, Activity activity, OnBannerClick onBannerClick) {
        this.activity = activity;
        this.companyDocumentEntityList = companyDocumentEntityList;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        this.width = displayMetrics.widthPixels;
        this.height = displayMetrics.heightPixels;
        this.onBannerClick = onBannerClick;

    }

    @Override
    public int getCount() {
        return companyDocumentEntityList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the page is attached by the container.addView call below
        // instead.
        View v = inflater.inflate(R.layout.comp_info_single_row, null);

        ImageView iv_docs = v.findViewById(R.id.iv_docs);
        TextView tv_docsname = v.findViewById(R.id.tv_docsname);
        // Captured as final so the click listener below opens this page's own document.
        final CompanyInfoResp.LstCompanyDocumentEntity dataEntity = companyDocumentEntityList.get(position);


        // The filename is joined to the base address with a slash, so a filename "doc1.png" gives
        // WEBURL + "/doc1.png".
        String url = MFAdvisoryConfig.WEBURL + "/" + dataEntity.filename;

        // The no_image drawable shows while the image loads and stays if the load fails.
        Glide.with(activity)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image))
                .into(iv_docs);
        tv_docsname.setText(dataEntity.docname);
        iv_docs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tapping opens the full-screen image and tells the listener, only when a click
                    // listener was passed in; the one-argument constructor leaves the image unable
                    // to be tapped.
                    if (onBannerClick != null) {
                        String url = MFAdvisoryConfig.WEBURL + "/" + dataEntity.filename;
                        new PhotoFullPopupWindow(activity, R.layout.fullscreen_image, view, url, null);
                        onBannerClick.onBannerClick(dataEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The ViewPager only shows pages that instantiateItem has added to the container itself.
        container.addView(v);
        return v;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem; the cast holds because that same view is the
        // key.
        container.removeView((View) object);
    }

    public interface OnBannerClick {
        void onBannerClick(CompanyInfoResp.LstCompanyDocumentEntity dataEntity);

    }


}
