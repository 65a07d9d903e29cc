/*
 * Confirmation dialog for deleting the account; only the yes button calls the registered callback,
 * while no just closes the dialog.
 */
package com.velvatro.dotodo.essentials.dialog.comon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velvatro.dotodo.essentials.R;

/**
 * Asks before the account is deleted; only "yes" reaches the callback.
 */
public class DeleteAccountDialog {

    private final Context ctx;
    private DeleteAccountCallback deleteAccountCallback;

    public DeleteAccountDialog(Context ctx) {
        this.ctx = ctx;
    }

    public void addDeleteAccountCallback(DeleteAccountCallback deleteAccountCallback) {
        this.deleteAccountCallback = deleteAccountCallback;
    }

    /**
     * Clearing the callback lets its owner stop a later "yes" tap from reaching it, such as when
     * that owner is being destroyed.
     */
    public void removeDeleteAccountCallback() {
        this.deleteAccountCallback = null;
    }

    public void show() {
        // The negative button has a null listener, so "no" only dismisses the dialog.
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.delete_account))
                .setMessage(ctx.getString(R.string.delete_account_question))
                .setPositiveButton(ctx.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a registered callback, "yes" just closes the dialog.
                        if (deleteAccountCallback != null) {
                            deleteAccountCallback.handleDeleteAccount();
                        }
                    }
                })
                .setNegativeButton(ctx.getString(R.string.no), null)
                .show();
    }

    public interface DeleteAccountCallback {
        void handleDeleteAccount();
    }
}
