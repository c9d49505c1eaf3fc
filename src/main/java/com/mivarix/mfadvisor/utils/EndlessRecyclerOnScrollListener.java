/*
 * Watches scrolling on a RecyclerView that uses a LinearLayoutManager, and calls onLoadMore when
 * the last visible item is within VISIBLE_THRESHOLD items of the end. The loading flag and
 * previousTotal prevent repeated calls. After a call, no further call happens until the item count
 * rises above the count recorded at that call. If the list shrinks, the recorded count is lowered
 * to match.
 */
package com.mivarix.mfadvisor.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once when the last visible item comes within VISIBLE_THRESHOLD of the end of
 * the list, and again only after the list has grown.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 2;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The item count recorded at the last trigger, or at the last growth or shrink that was seen.
     */
    private int previousTotal = 0;
    private boolean loading = false;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        try {
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            // A list that shrinks, for example after being cleared, lowers the baseline so that
            // later growth can be detected.
            if (totalItemCount < previousTotal) {
                previousTotal = totalItemCount;
            }
            // Growth past the baseline is taken as the end of the pending load.
            if (loading && totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
            // For example, with 20 items and last visible position 18: 18 + 2 >= 20, so it fires
            // and records 20.
            if (!loading && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount) {
                loading = true;
                previousTotal = totalItemCount;
                onLoadMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onLoadMore();
}
