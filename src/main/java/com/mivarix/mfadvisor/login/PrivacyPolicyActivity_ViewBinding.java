/*
 * Binds PrivacyPolicyActivity's toolbar, webview and btnaccept from a root view, which defaults to
 * the window's decor view, and routes debounced btnaccept clicks to acceptpp. unbind clears those
 * fields, detaches the listener, and throws if called twice.
 */
package com.mivarix.mfadvisor.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyActivity target;

  /**
   * Held so unbind can detach the accept listener. It refers to the same view as the activity's
   * btnaccept field.
   */
  private View btnacceptView;

  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyPolicyActivity_ViewBinding(final PrivacyPolicyActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    // toolbar and webview only have to exist in the layout, while btnaccept also gets a click
    // listener.
    view = Utils.findRequiredView(source, R.id.btnaccept, "field 'btnaccept' and method 'acceptpp'");
    target.btnaccept = Utils.castView(view, R.id.btnaccept, "field 'btnaccept'", TextView.class);
    btnacceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptpp();
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyPolicyActivity target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webview = null;
    target.btnaccept = null;

    btnacceptView.setOnClickListener(null);
    btnacceptView = null;
  }
}
