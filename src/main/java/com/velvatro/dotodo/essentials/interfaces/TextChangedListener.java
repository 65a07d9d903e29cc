/*
 * TextWatcher that passes each finished text change, together with the EditForm it was created
 * for, to one callback, so one callback can serve several forms.
 */
package com.velvatro.dotodo.essentials.interfaces;

import android.text.Editable;
import android.text.TextWatcher;

import com.velvatro.dotodo.essentials.view.edit.EditForm;

/**
 * Reports each finished change of an EditForm's text, with the form it happened in.
 */
public class TextChangedListener implements TextWatcher {

    private final TextChangedCallback textChangedCallback;
    private final EditForm editForm;

    public TextChangedListener(TextChangedCallback textChangedCallback, EditForm editForm) {
        this.textChangedCallback = textChangedCallback;
        this.editForm = editForm;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called after every edit, including text set in code, so the callback also fires when a
        // dialog fills the form.
        textChangedCallback.handleTextChanged(s.toString(), editForm);
    }

    public interface TextChangedCallback {
        void handleTextChanged(String text, EditForm editForm);
    }
}
