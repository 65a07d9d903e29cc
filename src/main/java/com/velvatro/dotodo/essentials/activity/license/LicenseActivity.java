/*
 * Shows the list of used libraries under a toolbar whose Up arrow closes the screen.
 */
package com.velvatro.dotodo.essentials.activity.license;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;

/**
 * The libraries the app uses and their licences.
 */
public class LicenseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        // setDisplayHomeAsUpEnabled shows the arrow, whose taps come back as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.titleFontView)).setText(R.string.used_libraries);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish() simply pops this screen and returns to whichever one is below it; all other
        // items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
