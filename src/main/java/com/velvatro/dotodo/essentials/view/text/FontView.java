package com.velvatro.dotodo.essentials.view.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The title text of the screens' toolbars.
 */
public class FontView extends AppCompatTextView {

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
