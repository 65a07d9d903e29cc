/*
 * Dialog that shows a list of strings and writes the tapped one into the EditForm.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velvatro.dotodo.essentials.view.edit.EditForm;

import java.util.List;

/**
 * Picks one of a list of texts.
 */
public class ListInputDialog extends InputDialog {

    private final String[] items;

    public ListInputDialog(Context ctx, List<String> items) {
        super(ctx);
        // The list is copied into an array once, so later changes to the caller's list do not
        // change the choices shown.
        this.items = items.toArray(new String[0]);
    }

    @Override
    public void show(final EditForm editForm) {
        new AlertDialog.Builder(ctx)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in items.
                        editForm.setText(items[which]);
                    }
                })
                .show();
    }
}
