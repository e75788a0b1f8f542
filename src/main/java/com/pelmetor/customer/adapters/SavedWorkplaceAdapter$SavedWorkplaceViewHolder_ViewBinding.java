/*
 * Fills the seven view fields of a saved-workplace row holder from that row's view and empties
 * them again on unbind. The holder passes its own item view as the source, so every lookup
 * searches only that row. viewForeground is the layout that receives the row tap set up by the
 * adapter.
 */
package com.pelmetor.customer.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmetor.customer.R;

public class SavedWorkplaceAdapter$SavedWorkplaceViewHolder_ViewBinding implements Unbinder {
  private SavedWorkplaceAdapter.SavedWorkplaceViewHolder target;

  @UiThread
  public SavedWorkplaceAdapter$SavedWorkplaceViewHolder_ViewBinding(SavedWorkplaceAdapter.SavedWorkplaceViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once when the id is missing from the row layout or the view has another
    // type. A layout change that drops one of these ids therefore breaks on the first row created.
    target.viewBackground = Utils.findRequiredViewAsType(source, R.id.view_background, "field 'viewBackground'", RelativeLayout.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.llDistance = Utils.findRequiredViewAsType(source, R.id.ll_distance, "field 'llDistance'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAdress = Utils.findRequiredViewAsType(source, R.id.tv_adress, "field 'tvAdress'", TextView.class);
    target.tvDefault = Utils.findRequiredViewAsType(source, R.id.tv_default, "field 'tvDefault'", TextView.class);
    target.viewForeground = Utils.findRequiredViewAsType(source, R.id.view_foreground, "field 'viewForeground'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedWorkplaceAdapter.SavedWorkplaceViewHolder target = this.target;
    // The target is cleared before the fields, so unbinding twice throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBackground = null;
    target.distance = null;
    target.llDistance = null;
    target.tvName = null;
    target.tvAdress = null;
    target.tvDefault = null;
    target.viewForeground = null;
  }
}
