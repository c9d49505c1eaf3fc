/*
 * Fills ChatFragment's three view fields from the inflated layout when ButterKnife.bind runs, and
 * clears them again on unbind. Each lookup is required, so a missing or wrongly typed view throws
 * while binding.
 */
package com.mivarix.mfadvisor.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    target.rv_chat = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'rv_chat'", RecyclerView.class);
    target.et_msg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'et_msg'", EditText.class);
    target.btn_Send = Utils.findRequiredViewAsType(source, R.id.btn_Send, "field 'btn_Send'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // target is nulled on the first unbind, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_chat = null;
    target.et_msg = null;
    target.btn_Send = null;
  }
}
