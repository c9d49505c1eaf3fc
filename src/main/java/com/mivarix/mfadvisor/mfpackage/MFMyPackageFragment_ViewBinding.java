/*
 * Binds the four @BindView fields of MFMyPackageFragment to views found by id under the given
 * root, and clears those fields again in unbind.
 */
package com.mivarix.mfadvisor.mfpackage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class MFMyPackageFragment_ViewBinding implements Unbinder {
  private MFMyPackageFragment target;

  @UiThread
  public MFMyPackageFragment_ViewBinding(MFMyPackageFragment target, View source) {
    this.target = target;

    // Throws if a view is missing or has the wrong type; the quoted text names the field in that
    // error.
    target.rv_mypackage = Utils.findRequiredViewAsType(source, R.id.rv_mypackage, "field 'rv_mypackage'", RecyclerView.class);
    target.sp_package_filter = Utils.findRequiredViewAsType(source, R.id.sp_package_filter, "field 'sp_package_filter'", Spinner.class);
    target.ll_package = Utils.findRequiredViewAsType(source, R.id.ll_package, "field 'll_package'", LinearLayout.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MFMyPackageFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_mypackage = null;
    target.sp_package_filter = null;
    target.ll_package = null;
    target.tv_error = null;
  }
}
