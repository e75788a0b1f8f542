/*
 * Connects ValidatePasswordActivity's three view fields to the views with matching ids and clears
 * them again later. The one-argument constructor searches the whole window, and the two-argument
 * one searches a given view. unbind nulls every field so the views are no longer held through the
 * activity.
 */
package com.pelmetor.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmetor.customer.R;

public class ValidatePasswordActivity_ViewBinding implements Unbinder {
  private ValidatePasswordActivity target;

  @UiThread
  public ValidatePasswordActivity_ViewBinding(ValidatePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValidatePasswordActivity_ViewBinding(ValidatePasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing or the view has another type,
    // rather than leaving a null field.
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.etCurrentPass = Utils.findRequiredViewAsType(source, R.id.et_current_pass, "field 'etCurrentPass'", EditText.class);
    target.btnValidatePass = Utils.findRequiredViewAsType(source, R.id.btn_validate_pass, "field 'btnValidatePass'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidatePasswordActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.etCurrentPass = null;
    target.btnValidatePass = null;
  }
}
