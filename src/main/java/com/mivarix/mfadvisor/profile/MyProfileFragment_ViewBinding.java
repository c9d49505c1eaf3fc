/*
 * Binds MyProfileFragment's avatar, its eight text fields and the edit button under a given root
 * view, and routes debounced taps on btn_edit to editProfile. unbind clears the fields, detaches
 * the listener, and may run only once.
 */
package com.mivarix.mfadvisor.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds MyProfileFragment's avatar, text fields and edit button under the given root view. The
 * target field also records whether the bindings are still live.
 */
public class MyProfileFragment_ViewBinding implements Unbinder {
  private MyProfileFragment target;

  /**
   * Only the edit button carries a listener, so it is the only view kept for unbind.
   */
  private View viewbtn_edit;

  /**
   * The fields are looked up in this order. A missing or mistyped id makes Utils throw with the
   * quoted description, and fields bound before it stay set.
   */
  public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
    this.target = target;

    View view;
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    target.tv_contactnumber = Utils.findRequiredViewAsType(source, R.id.tv_contactnumber, "field 'tv_contactnumber'", TextView.class);
    target.tv_dob = Utils.findRequiredViewAsType(source, R.id.tv_dob, "field 'tv_dob'", TextView.class);
    target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    // One lookup serves both the btn_edit field and the click listener. castView checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btn_edit' and method 'editProfile'");
    target.btn_edit = Utils.castView(view, R.id.btn_edit, "field 'btn_edit'", TextView.class);
    viewbtn_edit = view;
    // The listener captures the final constructor parameter target. It goes on calling editProfile
    // until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editProfile();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read and then cleared first, so a second unbind throws IllegalStateException
    // before any view is touched.
    MyProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field that the constructor set is set back to null.
    target.profile_image = null;
    target.tv_name = null;
    target.tv_username = null;
    target.tv_email = null;
    target.tv_contactnumber = null;
    target.tv_dob = null;
    target.tv_gender = null;
    target.tv_address = null;
    target.tv_location = null;
    target.btn_edit = null;

    // The listener is removed because it holds the fragment. After that the stored view is
    // dropped.
    viewbtn_edit.setOnClickListener(null);
    viewbtn_edit = null;
  }
}
