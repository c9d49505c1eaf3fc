package com.mivarix.mfadvisor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivarix.mfadvisor.R;

/**
 * Shows one picture over the whole screen, from the bitmap when given, otherwise from imageUrl.
 * It opens as soon as it is built; a tap on the picture or the back key closes it.
 */
public class PhotoFullPopupWindow extends PopupWindow {

    private Context mContext;
    private ImageView iv_fullimage;

    public PhotoFullPopupWindow(Context ctx, int layout, View anchor, String imageUrl, Bitmap bitmap) {
        super(LayoutInflater.from(ctx).inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.mContext = ctx;
        try {
            iv_fullimage = getContentView().findViewById(R.id.iv_fullimage);
            iv_fullimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if (bitmap != null) {
                iv_fullimage.setImageBitmap(bitmap);
            } else {
                Glide.with(mContext)
                        .load(imageUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.no_image)
                                .error(R.drawable.no_image))
                        .into(iv_fullimage);
            }
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
