/*
 * Builds and shows an alert dialog with a single text field asking for a package password. It is
 * constructed with a Context and a Pack, and needs a listener from addDeliveryInputCallback before
 * show. Tapping OK hands the typed text and the same Pack to that listener. Cancel only dismisses
 * the dialog.
 */
package com.velvatro.dotodo.application.courier.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.essentials.entity.common.Pack;

public class DeliveryPasswordDialog {

  /**
   * A single listener slot; each call to addDeliveryInputCallback replaces the previous listener.
   */
  DeliveryPasswordInputCallbacks deliveryPasswordInputCallbacks;

  public void addDeliveryInputCallback(DeliveryPasswordInputCallbacks listener) {
    this.deliveryPasswordInputCallbacks = listener;
  }

  Context ctx;
  /**
   * Kept only so it can be passed back with the password, letting one listener serve several
   * packages.
   */
  Pack pack;
  public DeliveryPasswordDialog(Context ctx,Pack pack) {
    this.ctx = ctx;
    this.pack = pack;
  }

  public void show(){
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

    alertDialog.setTitle(ctx.getString(R.string.delivery_validation));
    alertDialog.setMessage(ctx.getString(R.string.enter_package_password));

    // Declared final so the OK click handler can read its text later.
    final EditText passwordEditText = new EditText(ctx);
    // The width of 200 is in raw pixels, not density-independent units.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            200, LinearLayout.LayoutParams.MATCH_PARENT);
    alertDialog.setView(passwordEditText);
    passwordEditText.setGravity(Gravity.CENTER_HORIZONTAL);
    passwordEditText.setLayoutParams(lp);

    alertDialog.setIcon(android.R.drawable.ic_dialog_info);

    alertDialog.setPositiveButton(ctx.getString(R.string.Ok),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // Passes the text as typed, including an empty string; no validation happens here.
                deliveryPasswordInputCallbacks.handlePasswordInput(passwordEditText.getText().toString(),pack);
              }
            });

    alertDialog.setNegativeButton(ctx.getString(R.string.Cancel),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // Cancelling does not notify the listener.
                dialog.cancel();
              }
            });

    alertDialog.show();
  }

  public interface DeliveryPasswordInputCallbacks {
    void handlePasswordInput(String password, Pack pack);
  }
}
