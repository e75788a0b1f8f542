/*
 * Binds NoInternetConnectionActivity's btnRetry field to its view and clears it again through
 * ButterKnife's Unbinder. The one-argument constructor uses the window's decor view as the root
 * for the lookup. unbind() may run once; a second call throws IllegalStateException.
 */
package com.pelmetor.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmetor.customer.R;

public class NoInternetConnectionActivity_ViewBinding implements Unbinder {
  private NoInternetConnectionActivity target;

  @UiThread
  public NoInternetConnectionActivity_ViewBinding(NoInternetConnectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoInternetConnectionActivity_ViewBinding(NoInternetConnectionActivity target,
      View source) {
    this.target = target;

    // Throws when the view is missing or of another type; the quoted field name appears in the
    // error message.
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'btnRetry'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoInternetConnectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field, so any later unbind() hits the check above.
    this.target = null;

    target.btnRetry = null;
  }
}
