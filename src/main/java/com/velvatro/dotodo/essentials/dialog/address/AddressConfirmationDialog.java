/*
 * Asks the user whether a suggested address is the one they meant and reports yes or no as a
 * boolean to one callback. Both buttons share one listener.
 */
package com.velvatro.dotodo.essentials.dialog.address;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velvatro.dotodo.essentials.R;

/**
 * "Did you mean ...?" for a geocoded address; the answer goes to the callback.
 */
public class AddressConfirmationDialog implements DialogInterface.OnClickListener {

    private final Context ctx;
    private final String didYouMeanAddress;
    private AddressConfirmationCallback addressConfirmationCallback;

    public AddressConfirmationDialog(Context ctx, String didYouMeanAddress) {
        this.ctx = ctx;
        this.didYouMeanAddress = didYouMeanAddress;
    }

    public void addAddressConfirmationCallback(AddressConfirmationCallback addressConfirmationCallback) {
        this.addressConfirmationCallback = addressConfirmationCallback;
    }

    public void show() {
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.did_you_mean))
                .setMessage(didYouMeanAddress)
                .setPositiveButton(ctx.getString(R.string.yes), this)
                .setNegativeButton(ctx.getString(R.string.no), this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (addressConfirmationCallback != null) {
            // The same listener serves both buttons, so "yes" reports true and "no" false; closing
            // the dialog without a button reports nothing.
            addressConfirmationCallback.handleAddressConfirmation(which == DialogInterface.BUTTON_POSITIVE);
        }
    }

    public interface AddressConfirmationCallback {
        void handleAddressConfirmation(boolean isConfirmed);
    }
}
