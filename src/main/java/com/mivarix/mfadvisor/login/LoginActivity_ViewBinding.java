/*
 * Binds LoginActivity's email and password fields and its three buttons from a root view. It wires
 * btnLogin to checklogin, the register link to gotoRegister and the forgot-password link to
 * gotoForgotpassword. unbind nulls every field, removes the three listeners, and may run only
 * once.
 */
package com.mivarix.mfadvisor.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These three View references exist only so unbind can detach the listeners. They point at the
   * same objects as the activity's button fields.
   */
  private View btnLoginView;

  private View btnLinkToRegisterScreenView;

  private View btnLinkToForgotPasswordView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    // The description string names both the field and the handler, and it appears in the error if
    // btnLogin is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'checklogin'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", TextView.class);
    btnLoginView = view;
    // Debounced, so a rapid double tap starts only one login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checklogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLinkToRegisterScreen, "field 'btnLinkToRegisterScreen' and method 'gotoRegister'");
    target.btnLinkToRegisterScreen = Utils.castView(view, R.id.btnLinkToRegisterScreen, "field 'btnLinkToRegisterScreen'", TextView.class);
    btnLinkToRegisterScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLinkToForgotPassword, "field 'btnLinkToForgotPassword' and method 'gotoForgotpassword'");
    target.btnLinkToForgotPassword = Utils.castView(view, R.id.btnLinkToForgotPassword, "field 'btnLinkToForgotPassword'", TextView.class);
    btnLinkToForgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoForgotpassword();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.password = null;
    target.btnLogin = null;
    target.btnLinkToRegisterScreen = null;
    target.btnLinkToForgotPassword = null;

    // The activity's fields are cleared before the listeners are removed. Both steps use
    // references captured at bind time.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnLinkToRegisterScreenView.setOnClickListener(null);
    btnLinkToRegisterScreenView = null;
    btnLinkToForgotPasswordView.setOnClickListener(null);
    btnLinkToForgotPasswordView = null;
  }
}
