/*
 * Connects RegisterActivity's annotated fields and click methods to views found under a given root
 * view, and undoes this in unbind. Every lookup is required, so a missing id or a wrong view type
 * throws while binding instead of leaving a null field. Clicks go through
 * DebouncingOnClickListener, which collapses taps that arrive back to back into one call of the
 * target method. The three clickable views are kept in fields only so that unbind can detach their
 * listeners.
 */
package com.mivarix.mfadvisor.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view7f09002b;

  private View view7f0900be;

  private View view7f09002e;

  /**
   * Uses the window's decor view as the root, so every bound id must already be in the activity's
   * content view when this runs.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", EditText.class);
    target.et_firstname = Utils.findRequiredViewAsType(source, R.id.et_firstname, "field 'et_firstname'", EditText.class);
    target.et_middlename = Utils.findRequiredViewAsType(source, R.id.et_middlename, "field 'et_middlename'", EditText.class);
    target.et_lastname = Utils.findRequiredViewAsType(source, R.id.et_lastname, "field 'et_lastname'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_contactnumber = Utils.findRequiredViewAsType(source, R.id.et_contactnumber, "field 'et_contactnumber'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_re_password = Utils.findRequiredViewAsType(source, R.id.et_re_password, "field 'et_re_password'", EditText.class);
    target.et_address1 = Utils.findRequiredViewAsType(source, R.id.et_address1, "field 'et_address1'", EditText.class);
    target.et_address2 = Utils.findRequiredViewAsType(source, R.id.et_address2, "field 'et_address2'", EditText.class);
    // The login link and the register button are looked up once as plain views and then cast, so
    // one lookup serves both the field and the click listener. The description string names both
    // the field and the method in any error.
    view = Utils.findRequiredView(source, R.id.btnLinkToLoginScreen, "field 'btnLinkToLoginScreen' and method 'gotoLogin'");
    target.btnLinkToLoginScreen = Utils.castView(view, R.id.btnLinkToLoginScreen, "field 'btnLinkToLoginScreen'", TextView.class);
    // Kept only so unbind can remove this listener later. view7f09002e plays the same role for the
    // register button.
    view7f09002b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'register'");
    target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", TextView.class);
    view7f09002e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    target.tv_dob = Utils.findRequiredViewAsType(source, R.id.tv_dob, "field 'tv_dob'", TextView.class);
    target.rg_sex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rg_sex'", RadioGroup.class);
    target.rb_male = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'rb_male'", RadioButton.class);
    target.rb_female = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'rb_female'", RadioButton.class);
    target.sp_country = Utils.findRequiredViewAsType(source, R.id.sp_country, "field 'sp_country'", Spinner.class);
    target.sp_state = Utils.findRequiredViewAsType(source, R.id.sp_state, "field 'sp_state'", Spinner.class);
    target.sp_city = Utils.findRequiredViewAsType(source, R.id.sp_city, "field 'sp_city'", Spinner.class);
    target.ck_tc = Utils.findRequiredViewAsType(source, R.id.ck_tc, "field 'ck_tc'", CheckBox.class);
    // ll_dob has no field in the activity. It is looked up only to attach the setDOB click.
    view = Utils.findRequiredView(source, R.id.ll_dob, "method 'setDOB'");
    view7f0900be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDOB();
      }
    });
  }

  /**
   * Clears every bound field and listener so the views no longer point back into the activity. A
   * second call throws because target is already null.
   */
  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the other clearing starts, so any later call hits the guard
    // above.
    this.target = null;

    target.et_username = null;
    target.et_firstname = null;
    target.et_middlename = null;
    target.et_lastname = null;
    target.et_email = null;
    target.et_contactnumber = null;
    target.et_password = null;
    target.et_re_password = null;
    target.et_address1 = null;
    target.et_address2 = null;
    target.btnLinkToLoginScreen = null;
    target.btnRegister = null;
    target.tv_dob = null;
    target.rg_sex = null;
    target.rb_male = null;
    target.rb_female = null;
    target.sp_country = null;
    target.sp_state = null;
    target.sp_city = null;
    target.ck_tc = null;

    view7f09002b.setOnClickListener(null);
    view7f09002b = null;
    view7f09002e.setOnClickListener(null);
    view7f09002e = null;
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
  }
}
