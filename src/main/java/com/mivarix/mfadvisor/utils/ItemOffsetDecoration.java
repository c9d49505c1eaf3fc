/*
 * Gives every item of a RecyclerView the same pixel spacing on all four sides. The dimension
 * resource is read once in the constructor. Neighbouring items each add their own offset, so an 8
 * px value leaves 16 px between items and 8 px at the list's edges.
 */
package com.mivarix.mfadvisor.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing on every side of every item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        // getDimensionPixelSize converts the dimension to a whole number of pixels.
        mItemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This replaces any offsets set by the superclass call.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
