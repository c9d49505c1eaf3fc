/*
 * Connects ForgotPasswordActivity's annotated fields to views under a root view, and routes clicks
 * on btn_send, btn_verify and btnlogin to sendcode, verifycode and gotoLogin. The one-argument
 * constructor uses the activity window's decor view as the root. unbind reverses all of this: it
 * nulls the activity's fields and detaches the three click listeners.
 */
package com.mivarix.mfadvisor.login;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view. The same holds for the two
   * fields below.
   */
  private View btnSendView;

  private View btnVerifyView;

  private View btnloginView;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Binding from the decor view needs the layout already set, so this must come after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.ll_verification = Utils.findRequiredViewAsType(source, R.id.ll_verification, "field 'll_verification'", FrameLayout.class);
    target.fl_verify = Utils.findRequiredViewAsType(source, R.id.fl_verify, "field 'fl_verify'", FrameLayout.class);
    target.fl_send = Utils.findRequiredViewAsType(source, R.id.fl_send, "field 'fl_send'", FrameLayout.class);
    // A view with a click handler is looked up once as a plain View, cast to TextView for the
    // field, and kept for later listener removal. A missing id fails here, and the description
    // string appears in the error.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'sendcode'");
    target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", TextView.class);
    btnSendView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendcode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verify, "field 'btn_verify' and method 'verifycode'");
    target.btn_verify = Utils.castView(view, R.id.btn_verify, "field 'btn_verify'", TextView.class);
    btnVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifycode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnlogin, "field 'btnlogin' and method 'gotoLogin'");
    target.btnlogin = Utils.castView(view, R.id.btnlogin, "field 'btnlogin'", TextView.class);
    btnloginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogin();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_username = null;
    target.et_code = null;
    target.ll_verification = null;
    target.fl_verify = null;
    target.fl_send = null;
    target.btn_send = null;
    target.btn_verify = null;
    target.btnlogin = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnVerifyView.setOnClickListener(null);
    btnVerifyView = null;
    btnloginView.setOnClickListener(null);
    btnloginView = null;
  }
}
