/*
 * Shows a package received in the "package" intent extra and lets the courier accept or decline
 * it. Both buttons return the package to the caller in the result intent with an "interaction"
 * extra. Accept gives "confirm" with RESULT_OK. Decline gives "decline" with RESULT_CANCELED.
 */
package com.velvatro.dotodo.application.courier.activity.common;

import android.content.Intent;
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

public class PackageConfirmationActivity extends BaseActivity implements View.OnClickListener{

    Toolbar toolbar;
    PackageFormView packageFormView;
    FontView titleTv;
    Pack pack;
    Button acceptBtn, declineBtn;

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.package_confirmation));
        packageFormView = (PackageFormView) findViewById(R.id.package_view_courier_confirmation);
        packageFormView.setUpForGoogleMapUsage(this);
        acceptBtn = (Button) findViewById(R.id.accept_package_courier_confirmation_btn);
        declineBtn = (Button) findViewById(R.id.decline_package_courier_confrimation_btn);
        acceptBtn.setOnClickListener(this);
        declineBtn.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_confirmation);
        initViews();
        initToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read after the views are bound but before inputPackage fills the form.
        pack = (Pack) getIntent().getSerializableExtra("package");
        packageFormView.inputPackage(pack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow also ends with RESULT_CANCELED, but with no data, so a caller can tell a
        // decline from backing out only by checking for the intent and its "interaction" extra.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The result intent is built before the clicked view is checked; a click from any other
        // view builds it and then does nothing.
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("package", pack);
        resultIntent.putExtras(bundle);
        if (view.equals(acceptBtn)){
            resultIntent.putExtra("interaction", "confirm");
            setResult(RESULT_OK, resultIntent);
            finish();
        }else if (view.equals(declineBtn)){
            resultIntent.putExtra("interaction", "decline");
            // A decline carries data even though its code is RESULT_CANCELED, so the caller must
            // read the extras on a cancel as well.
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }
    }
}
