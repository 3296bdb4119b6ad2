/*
 * Finds the purchase screen's views by id in a root view and assigns them to the screen's fields
 * in a single constructor call. Three item layouts each pair with one radio image, and text views
 * hold the plan prices, free-trial wording, saving percentage and legal links. All lookups are
 * required, so a layout missing any id fails while binding rather than leaving a field null.
 */
package com.cyvitix.billings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kgs.com.addmusictovideos.R;

public class PurchaseActivity_ViewBinding implements Unbinder {

  /**
   * Keeps the screen whose fields this binding filled.
   */
  public PurchaseActivity target;

  @UiThread
  public PurchaseActivity_ViewBinding(PurchaseActivity target, View source) {
    this.target = target;

    // Each plain lookup throws if source has no view with that id, with the quoted field
    // description in the message.
    target.layout_purchase_item1 = Utils.findRequiredView(source, R.id.layout_purchase_item1, "field 'layout_purchase_item1'");
    target.layout_purchase_item2 = Utils.findRequiredView(source, R.id.layout_purchase_item2, "field 'layout_purchase_item2'");
    target.layout_purchase_item3 = Utils.findRequiredView(source, R.id.layout_purchase_item3, "field 'layout_purchase_item3'");
    target.layout_saving = Utils.findRequiredView(source, R.id.layout_saving, "field 'layout_saving'");
    // The layout ids radio1 to radio3 differ from the field names ivRadio1 to ivRadio3, so
    // renaming either side means editing this line.
    target.ivRadio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'ivRadio1'", ImageView.class);
    target.ivRadio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'ivRadio2'", ImageView.class);
    target.ivRadio3 = Utils.findRequiredViewAsType(source, R.id.radio3, "field 'ivRadio3'", ImageView.class);
    target.btn_free_trial = Utils.findRequiredView(source, R.id.btn_free_trial, "field 'btn_free_trial'");
    // These lookups also cast to TextView and throw on a view of another class.
    target.tv_monthly = Utils.findRequiredViewAsType(source, R.id.tv_monthly, "field 'tv_monthly'", TextView.class);
    target.tv_yearly_per_month = Utils.findRequiredViewAsType(source, R.id.tv_yearly_per_month, "field 'tv_yearly_per_month'", TextView.class);
    target.tv_yearly_total = Utils.findRequiredViewAsType(source, R.id.tv_yearly_total, "field 'tv_yearly_total'", TextView.class);
    target.tv_one_time = Utils.findRequiredViewAsType(source, R.id.tv_one_time, "field 'tv_one_time'", TextView.class);
    target.tv_free_trial = Utils.findRequiredViewAsType(source, R.id.tv_free_trial, "field 'tv_free_trial'", TextView.class);
    target.tv_free_trial_then_package = Utils.findRequiredViewAsType(source, R.id.tv_free_trial_then_package, "field 'tv_free_trial_then_package'", TextView.class);
    target.tv_saving_percentage = Utils.findRequiredViewAsType(source, R.id.tv_saving_percentage, "field 'tv_saving_percentage'", TextView.class);
    target.tv_terms_of_use = Utils.findRequiredViewAsType(source, R.id.tv_terms_of_use, "field 'tv_terms_of_use'", TextView.class);
    target.tv_privacy_policy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tv_privacy_policy'", TextView.class);
    target.tv_recurring_billing = Utils.findRequiredViewAsType(source, R.id.tv_recurring_billing, "field 'tv_recurring_billing'", TextView.class);
    // dummyview is bound as a plain View, like the item layouts above.
    target.dummyview = Utils.findRequiredView(source, R.id.dummyview, "field 'dummyview'");
  }
}
