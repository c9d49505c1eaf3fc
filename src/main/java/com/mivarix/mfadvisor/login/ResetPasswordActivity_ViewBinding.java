/*
 * Connects ResetPasswordActivity's annotated fields to views in its layout and sends taps on
 * btn_update to updatePassword through a debouncing click listener. The one-argument constructor
 * searches the window's decor view. unbind clears the fields and the listener, and a second call
 * throws IllegalStateException.
 */
package com.mivarix.mfadvisor.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View btnUpdateView;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_re_password = Utils.findRequiredViewAsType(source, R.id.et_re_password, "field 'et_re_password'", EditText.class);
    // A single lookup serves both the btn_update field and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btn_update' and method 'updatePassword'");
    target.btn_update = Utils.castView(view, R.id.btn_update, "field 'btn_update'", TextView.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updatePassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind reach the exception above.
    this.target = null;

    target.et_password = null;
    target.et_re_password = null;
    target.btn_update = null;

    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
