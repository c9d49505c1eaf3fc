/*
 * Looks up a NotificationFragment's rv_notification list and empltyview view under a given root
 * view and stores them in the fragment, then clears both fields on unbind so the fragment no
 * longer holds them.
 */
package com.mivarix.mfadvisor.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    target.rv_notification = Utils.findRequiredViewAsType(source, R.id.rv_notification, "field 'rv_notification'", RecyclerView.class);
    target.empltyview = Utils.findRequiredView(source, R.id.empltyview, "field 'empltyview'");
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    // unbind may run only once: the first call nulls target, so a second call throws instead of
    // silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_notification = null;
    target.empltyview = null;
  }
}
