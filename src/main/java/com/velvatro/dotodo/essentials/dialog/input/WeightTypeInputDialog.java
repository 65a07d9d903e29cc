/*
 * List picker for weight units that passes its list straight to ListInputDialog.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.content.Context;

import java.util.List;

public class WeightTypeInputDialog extends ListInputDialog {

    public WeightTypeInputDialog(Context ctx, List<String> types) {
        super(ctx, types);
    }
}
