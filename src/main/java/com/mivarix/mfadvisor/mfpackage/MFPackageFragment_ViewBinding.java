/*
 * Links MFPackageFragment's rv_package field to the view with id rv_package inside the given root,
 * failing if the view is missing or is not a RecyclerView, and clears that field again on unbind.
 */
package com.mivarix.mfadvisor.mfpackage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class MFPackageFragment_ViewBinding implements Unbinder {
  private MFPackageFragment target;

  public MFPackageFragment_ViewBinding(MFPackageFragment target, View source) {
    this.target = target;

    target.rv_package = Utils.findRequiredViewAsType(source, R.id.rv_package, "field 'rv_package'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MFPackageFragment target = this.target;
    // Because target is set to null below, a second unbind throws instead of clearing the field
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_package = null;
  }
}
