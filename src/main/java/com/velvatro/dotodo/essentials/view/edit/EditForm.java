package com.velvatro.dotodo.essentials.view.edit;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

import com.velvatro.dotodo.essentials.dialog.input.InputDialog;

/**
 * A text field of the app's forms. With an input dialog set, a tap opens the dialog instead of the
 * keyboard, and the pick becomes the text.
 */
public class EditForm extends AppCompatEditText {

    public EditForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The typed text, "" when empty.
     */
    public String getInput() {
        return getText() == null ? "" : getText().toString();
    }

    public boolean isNotEmptyInput() {
        return !getInput().trim().isEmpty();
    }

    public void setInputDialog(final InputDialog inputDialog) {
        setFocusable(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.show(EditForm.this);
            }
        });
    }
}
