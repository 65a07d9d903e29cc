/*
 * Shows a two-button alert dialog that asks how a delivery will be completed. The choice is
 * reported as a DeliveryType to the one listener set through addDeliveryInputCallback. That
 * listener must be set before show, because each button calls it directly.
 */
package com.velvatro.dotodo.application.courier.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.essentials.entity.enums.DeliveryType;

public class DeliveryTypeSelectDialog {

  /**
   * Holds only the most recent listener, because setting a new one replaces the old.
   */
  DeliveryTypeSelectCallback deliveryTypeSelectCallback;

  public void addDeliveryInputCallback(DeliveryTypeSelectCallback listener) {
    this.deliveryTypeSelectCallback = listener;
  }

  Context ctx;
  public DeliveryTypeSelectDialog(Context ctx) {
    this.ctx = ctx;
  }

  public void show(){
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

    alertDialog.setTitle(ctx.getString(R.string.delivery_type));
    alertDialog.setMessage(ctx.getString(R.string.delivery_type_desc));

    // The positive button means PICTURE; the listener runs before the dialog is cancelled.
    alertDialog.setPositiveButton(ctx.getString(R.string.delivery_type_image),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                deliveryTypeSelectCallback.handleDeliveryTypeSelect(DeliveryType.PICTURE);
                dialog.cancel();
              }
            });

    // The negative button means PASSWORD rather than cancel, so this dialog has no plain cancel
    // button.
    alertDialog.setNegativeButton(ctx.getString(R.string.delivery_type_password),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                deliveryTypeSelectCallback.handleDeliveryTypeSelect(DeliveryType.PASSWORD);
                dialog.cancel();
              }
            });

    // Dismissing with back or an outside tap leaves the builder's default cancelable behaviour in
    // place and calls no listener.
    alertDialog.show();
  }

  public interface DeliveryTypeSelectCallback {
    void handleDeliveryTypeSelect(DeliveryType deliveryType);
  }
}
