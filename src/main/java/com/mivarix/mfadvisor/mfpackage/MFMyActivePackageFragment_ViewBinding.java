/*
 * Assigns the package list, the status filter spinner, the container and the error label in the
 * inflated layout to the matching fields of MFMyActivePackageFragment, and clears them on unbind.
 * A lookup fails at once if an id is missing from the layout or the view has the wrong type.
 */
package com.mivarix.mfadvisor.mfpackage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class MFMyActivePackageFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is what makes a repeat unbind throw.
   */
  private MFMyActivePackageFragment target;

  public MFMyActivePackageFragment_ViewBinding(MFMyActivePackageFragment target, View source) {
    this.target = target;

    target.rv_mypackage = Utils.findRequiredViewAsType(source, R.id.rv_mypackage, "field 'rv_mypackage'", RecyclerView.class);
    target.sp_package_filter = Utils.findRequiredViewAsType(source, R.id.sp_package_filter, "field 'sp_package_filter'", Spinner.class);
    target.ll_package = Utils.findRequiredViewAsType(source, R.id.ll_package, "field 'll_package'", LinearLayout.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
  }

  @Override
  public void unbind() {
    MFMyActivePackageFragment target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_mypackage = null;
    target.sp_package_filter = null;
    target.ll_package = null;
    target.tv_error = null;
  }
}
