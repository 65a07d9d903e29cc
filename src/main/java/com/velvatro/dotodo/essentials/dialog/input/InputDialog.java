package com.velvatro.dotodo.essentials.dialog.input;

import android.content.Context;

import com.velvatro.dotodo.essentials.view.edit.EditForm;

/**
 * A dialog that an EditForm opens on a tap; the value picked in it becomes the form's text.
 */
public abstract class InputDialog {

    protected final Context ctx;

    protected InputDialog(Context ctx) {
        this.ctx = ctx;
    }

    public abstract void show(EditForm editForm);
}
