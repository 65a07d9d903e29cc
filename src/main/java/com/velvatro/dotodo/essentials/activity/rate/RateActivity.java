/*
 * Shows the description of the package passed as the "pack" extra, with a rating bar, and returns
 * the chosen star count as a String result extra when the send button is tapped.
 */
package com.velvatro.dotodo.essentials.activity.rate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;

/**
 * Rates the delivery of the "pack" extra from 1 to 5; the result extra "rating" holds it.
 */
public class RateActivity extends BaseActivity implements View.OnClickListener {

    RatingBar ratingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.titleFontView)).setText(R.string.rate_title);

        // A missing "pack" extra gives null here, and the next line then throws
        // NullPointerException.
        Pack pack = (Pack) getIntent().getSerializableExtra("pack");
        ((TextView) findViewById(R.id.rate_pack_tv)).setText(pack.description);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        findViewById(R.id.send_rating_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        // Math.round rounds half up and Math.max lifts 0 to 1, so 0 stars sends "1", 2.5 sends "3"
        // and 4 sends "4"; the value always lies between 1 and the bar's maximum.
        result.putExtra("rating", String.valueOf(Math.max(1, Math.round(ratingBar.getRating()))));
        setResult(RESULT_OK, result);
        finish();
    }
}
