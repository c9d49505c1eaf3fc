/*
 * Connects ChatSearchFragment's annotated fields to views in the inflated layout and routes back
 * button clicks to goback, using ButterKnife's helpers. The constructor looks up each view by id
 * and checks its type. unbind reverses this by clearing the fields and the click listener.
 */
package com.mivarix.mfadvisor.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

public class ChatSearchFragment_ViewBinding implements Unbinder {
  private ChatSearchFragment target;

  /**
   * Kept so that unbind can remove the click listener from the back button.
   */
  private View view7f0900a1;

  @UiThread
  public ChatSearchFragment_ViewBinding(final ChatSearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and the method if the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'goback'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view7f0900a1 = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so goback is not triggered twice
    // in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.rv_chat = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'rv_chat'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSearchFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.et_search = null;
    target.rv_chat = null;

    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
  }
}
