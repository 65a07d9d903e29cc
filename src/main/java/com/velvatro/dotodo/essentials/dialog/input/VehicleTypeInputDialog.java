/*
 * List picker for vehicle types that passes its list straight to ListInputDialog.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.content.Context;

import java.util.List;

public class VehicleTypeInputDialog extends ListInputDialog {

    public VehicleTypeInputDialog(Context ctx, List<String> types) {
        super(ctx, types);
    }
}
