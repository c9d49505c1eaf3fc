/*
 * Binds an UpdatePaymentFragment to its inflated layout. The constructor looks up each required
 * child view by id, casts it to the field's type and stores it in the fragment, then routes clicks
 * on the save button to the fragment's saveData method. unbind undoes all of this: it nulls every
 * injected field and detaches the click listener. Bind once through the constructor and call
 * unbind at most once afterwards, because a second call throws.
 */
package com.mivarix.mfadvisor.mfpackage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class UpdatePaymentFragment_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind runs, and null afterwards, which is how unbind tells that bindings are
   * already cleared.
   */
  private UpdatePaymentFragment target;

  /**
   * The save button is kept in a field so that unbind can remove the click listener attached in
   * the constructor.
   */
  private View view7f090035;

  public UpdatePaymentFragment_ViewBinding(UpdatePaymentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // requested class, and the quoted field name appears in that error message.
    target.tv_packagename = Utils.findRequiredViewAsType(source, R.id.tv_packagename, "field 'tv_packagename'", TextView.class);
    target.tv_packagetype = Utils.findRequiredViewAsType(source, R.id.tv_packagetype, "field 'tv_packagetype'", TextView.class);
    target.tv_packageprice = Utils.findRequiredViewAsType(source, R.id.tv_packageprice, "field 'tv_packageprice'", TextView.class);
    target.tv_packageduration = Utils.findRequiredViewAsType(source, R.id.tv_packageduration, "field 'tv_packageduration'", TextView.class);
    target.tv_packageduration1 = Utils.findRequiredViewAsType(source, R.id.tv_packageduration1, "field 'tv_packageduration1'", TextView.class);
    target.tv_startdate1 = Utils.findRequiredViewAsType(source, R.id.tv_startdate1, "field 'tv_startdate1'", TextView.class);
    target.rv_paymenttype = Utils.findRequiredViewAsType(source, R.id.rv_paymenttype, "field 'rv_paymenttype'", RecyclerView.class);
    view7f090035 = Utils.findRequiredView(source, R.id.btn_save, "method 'saveData'");
    // The Butter Knife debouncing listener filters rapid repeated taps before it forwards one to
    // doClick.
    view7f090035.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveData();
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePaymentFragment target = this.target;
    // A second call to unbind ends here with an exception rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_packagename = null;
    target.tv_packagetype = null;
    target.tv_packageprice = null;
    target.tv_packageduration = null;
    target.tv_packageduration1 = null;
    target.tv_startdate1 = null;
    target.rv_paymenttype = null;

    // Removing the listener drops the anonymous class that captured the fragment, so the button no
    // longer refers to it.
    view7f090035.setOnClickListener(null);
    view7f090035 = null;
  }
}
