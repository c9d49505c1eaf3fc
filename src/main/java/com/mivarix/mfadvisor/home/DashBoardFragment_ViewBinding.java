/*
 * Binds DashBoardFragment's two lists and its tips heading from an inflated layout by id, with a
 * type check on each, and clears them again in unbind. No click listeners are set, so unbind only
 * nulls the three fields. A second unbind throws IllegalStateException because target is cleared
 * first.
 */
package com.mivarix.mfadvisor.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class DashBoardFragment_ViewBinding implements Unbinder {
  private DashBoardFragment target;

  public DashBoardFragment_ViewBinding(DashBoardFragment target, View source) {
    this.target = target;

    target.rv_daliylevel = Utils.findRequiredViewAsType(source, R.id.rv_daliylevel, "field 'rv_daliylevel'", RecyclerView.class);
    target.rv_dailytips = Utils.findRequiredViewAsType(source, R.id.rv_dailytips, "field 'rv_dailytips'", RecyclerView.class);
    target.tv_dailytips = Utils.findRequiredViewAsType(source, R.id.tv_dailytips, "field 'tv_dailytips'", TextView.class);
  }

  @Override
  public void unbind() {
    DashBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_daliylevel = null;
    target.rv_dailytips = null;
    target.tv_dailytips = null;
  }
}
