/*
 * Connects IncomingMessageFragment's rv_message and tv_error fields to the views with those ids in
 * the given layout, and fails if either view is absent or of the wrong type. unbind clears both
 * fields and throws if it is called again after the target has been released.
 */
package com.mivarix.mfadvisor.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class IncomingMessageFragment_ViewBinding implements Unbinder {
  private IncomingMessageFragment target;

  @UiThread
  public IncomingMessageFragment_ViewBinding(IncomingMessageFragment target, View source) {
    this.target = target;

    target.rv_message = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rv_message'", RecyclerView.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomingMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_message = null;
    target.tv_error = null;
  }
}
