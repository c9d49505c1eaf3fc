/*
 * Connects CompanyInfoFragment's fields to views in an inflated layout and the two tab headers'
 * clicks to showinfo and showDocs, then undoes all of it in unbind. The constructor looks up each
 * view by id in source, checks its type and stores it in the fragment's package-private fields.
 * The two clickable views are also kept here so that unbind can detach their listeners. unbind may
 * run only once: it clears target first, so a second call throws IllegalStateException.
 */
package com.mivarix.mfadvisor.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;
import com.mivarix.mfadvisor.utils.CirclePageIndicator;

public class CompanyInfoFragment_ViewBinding implements Unbinder {
  private CompanyInfoFragment target;

  /**
   * The ll_info view, kept only so that unbind can remove its click listener.
   */
  private View view7f0900c3;

  /**
   * The ll_docs view, kept for the same reason.
   */
  private View view7f0900bf;

  public CompanyInfoFragment_ViewBinding(final CompanyInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.ll_info, "field 'll_info' and method 'showinfo'");
    target.ll_info = Utils.castView(view, R.id.ll_info, "field 'll_info'", LinearLayout.class);
    view7f0900c3 = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double tap
    // calls showinfo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showinfo();
      }
    });
    // Marker views are bound as plain View, so they need no type check.
    target.view_cmp_info = Utils.findRequiredView(source, R.id.view_cmp_info, "field 'view_cmp_info'");
    view = Utils.findRequiredView(source, R.id.ll_docs, "field 'll_docs' and method 'showDocs'");
    target.ll_docs = Utils.castView(view, R.id.ll_docs, "field 'll_docs'", LinearLayout.class);
    view7f0900bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDocs();
      }
    });
    target.view_docs = Utils.findRequiredView(source, R.id.view_docs, "field 'view_docs'");
    // findRequiredViewAsType combines the lookup and the type check that the clickable views above
    // get in two steps.
    target.ll_copany_details = Utils.findRequiredViewAsType(source, R.id.ll_copany_details, "field 'll_copany_details'", LinearLayout.class);
    target.tv_companyname = Utils.findRequiredViewAsType(source, R.id.tv_companyname, "field 'tv_companyname'", TextView.class);
    target.tv_bankname = Utils.findRequiredViewAsType(source, R.id.tv_bankname, "field 'tv_bankname'", TextView.class);
    target.tv_branchname = Utils.findRequiredViewAsType(source, R.id.tv_branchname, "field 'tv_branchname'", TextView.class);
    target.tv_bankaccno = Utils.findRequiredViewAsType(source, R.id.tv_bankaccno, "field 'tv_bankaccno'", TextView.class);
    target.tv_ifsccode = Utils.findRequiredViewAsType(source, R.id.tv_ifsccode, "field 'tv_ifsccode'", TextView.class);
    target.tv_accounttype = Utils.findRequiredViewAsType(source, R.id.tv_accounttype, "field 'tv_accounttype'", TextView.class);
    target.fl_document = Utils.findRequiredViewAsType(source, R.id.fl_document, "field 'fl_document'", FrameLayout.class);
    target.vp_document = Utils.findRequiredViewAsType(source, R.id.vp_document, "field 'vp_document'", ViewPager.class);
    target.document_indicator = Utils.findRequiredViewAsType(source, R.id.document_indicator, "field 'document_indicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    CompanyInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_info = null;
    target.view_cmp_info = null;
    target.ll_docs = null;
    target.view_docs = null;
    target.ll_copany_details = null;
    target.tv_companyname = null;
    target.tv_bankname = null;
    target.tv_branchname = null;
    target.tv_bankaccno = null;
    target.tv_ifsccode = null;
    target.tv_accounttype = null;
    target.fl_document = null;
    target.vp_document = null;
    target.document_indicator = null;

    // Listeners are removed so that the kept views no longer call into the fragment after unbind.
    view7f0900c3.setOnClickListener(null);
    view7f0900c3 = null;
    view7f0900bf.setOnClickListener(null);
    view7f0900bf = null;
  }
}
