/*
 * Looks up the package summary labels, the payment-type list and the save button in the inflated
 * layout, and assigns them to the matching fields of the given BuyPackageFragment. A click on the
 * save button calls the fragment's saveData. unbind reverses this by clearing the fields and the
 * listener.
 */
package com.mivarix.mfadvisor.mfpackage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class BuyPackageFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, and that null is what stops a second unbind.
   */
  private BuyPackageFragment target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View btnSave;

  public BuyPackageFragment_ViewBinding(final BuyPackageFragment target, View source) {
    this.target = target;

    View view;
    // Butterknife's required lookup throws if the id is missing from source or the view is not a
    // TextView, so a layout change shows up here at once.
    target.tv_packagename = Utils.findRequiredViewAsType(source, R.id.tv_packagename, "field 'tv_packagename'", TextView.class);
    target.tv_packagetype = Utils.findRequiredViewAsType(source, R.id.tv_packagetype, "field 'tv_packagetype'", TextView.class);
    target.tv_packageprice = Utils.findRequiredViewAsType(source, R.id.tv_packageprice, "field 'tv_packageprice'", TextView.class);
    target.tv_packageduration = Utils.findRequiredViewAsType(source, R.id.tv_packageduration, "field 'tv_packageduration'", TextView.class);
    target.tv_packageduration1 = Utils.findRequiredViewAsType(source, R.id.tv_packageduration1, "field 'tv_packageduration1'", TextView.class);
    target.tv_startdate1 = Utils.findRequiredViewAsType(source, R.id.tv_startdate1, "field 'tv_startdate1'", TextView.class);
    target.tv_baseprice1 = Utils.findRequiredViewAsType(source, R.id.tv_baseprice1, "field 'tv_baseprice1'", TextView.class);
    target.tv_gstprice = Utils.findRequiredViewAsType(source, R.id.tv_gstprice, "field 'tv_gstprice'", TextView.class);
    target.rv_paymenttype = Utils.findRequiredViewAsType(source, R.id.rv_paymenttype, "field 'rv_paymenttype'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'saveData'");
    btnSave = view;
    // The debouncing listener drops repeat clicks that come in quick succession, so one tap
    // reaches saveData once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveData();
      }
    });
  }

  @Override
  public void unbind() {
    BuyPackageFragment target = this.target;
    // A second unbind fails loudly instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_packagename = null;
    target.tv_packagetype = null;
    target.tv_packageprice = null;
    target.tv_packageduration = null;
    target.tv_packageduration1 = null;
    target.tv_startdate1 = null;
    target.tv_baseprice1 = null;
    target.tv_gstprice = null;
    target.rv_paymenttype = null;

    // Removing the listener breaks the link from the button to the anonymous listener, which holds
    // the fragment.
    btnSave.setOnClickListener(null);
    btnSave = null;
  }
}
