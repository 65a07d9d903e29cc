/*
 * Shows a package received in the "package" intent extra, with a button that marks the delivery as
 * finished. onCreate reads the package, binds the views and fills the form. A tap on the finish
 * button ends the activity with RESULT_OK and no data, while the home arrow ends it with no result
 * set. The caller can tell the two apart only by the result code.
 */
package com.velvatro.dotodo.application.courier.activity.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.view.form.PackageFormView;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class InProgressActivity extends BaseActivity implements View.OnClickListener{

    Toolbar toolbar;
    PackageFormView packageFormView;
    FontView titleTv;
    Pack pack;
    Button finishPackageDeliveryBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_progress);
        // Read before the views are bound; inputPackage at the end of onCreate needs both the
        // package and the form view.
        pack = (Pack) getIntent().getSerializableExtra("package");
        initViews();
        initToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        packageFormView.inputPackage(pack);
    }

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.menu_in_progress));
        finishPackageDeliveryBtn = (Button) findViewById(R.id.finish_package_delivery_btn);
        finishPackageDeliveryBtn.setOnClickListener(this);
        packageFormView = (PackageFormView) findViewById(R.id.package_form_view_in_progress);
        packageFormView.setUpForGoogleMapUsage(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(finishPackageDeliveryBtn)){
            // No intent is attached, so the caller has to know which package it started this
            // screen for.
            setResult(RESULT_OK);
            finish();
        }
    }
}
