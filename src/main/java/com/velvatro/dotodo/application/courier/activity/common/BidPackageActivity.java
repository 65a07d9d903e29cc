/*
 * Shows a package received in the "package" intent extra, takes a bid amount from the courier and
 * returns it to the caller as an activity result. onCreate reads the package, binds the views and
 * then fills the form. A tap on the place-bid button hides the keyboard and checks that the typed
 * text parses as a number. If it does, the activity finishes with RESULT_OK, carrying "bid_amount"
 * and the same package; if not, an error dialog shows and the screen stays open.
 */
package com.velvatro.dotodo.application.courier.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.view.edit.EditForm;
import com.velvatro.dotodo.essentials.view.form.PackageFormView;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class BidPackageActivity extends BaseActivity implements View.OnClickListener{

    Toolbar toolbar;
    PackageFormView packageFormView;
    FontView titleTv;
    Pack pack;
    EditForm bidEditForm;
    Button placeBidBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_package);
        // The package is read before the views are bound, and both must be ready before
        // inputPackage fills the form at the end of onCreate.
        pack = (Pack) getIntent().getSerializableExtra("package");
        initViews();
        // The toolbar field is set only inside initViews, so initViews must run before this call.
        initToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        packageFormView.inputPackage(pack);
    }

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.bidding));
        packageFormView = (PackageFormView) findViewById(R.id.package_form_view_bidding);
        packageFormView.setUpForGoogleMapUsage(this);

        bidEditForm = (EditForm) findViewById(R.id.bid_amount_edit_bid_activity);
        placeBidBtn = (Button) findViewById(R.id.place_bid_btn_bid_activity);
        placeBidBtn.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by the home arrow sets no result, so the caller gets RESULT_CANCELED with no
        // data and no bid.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(placeBidBtn)){
            //make sure the keyboard goes down
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(bidEditForm.getWindowToken(), 0);

            // The raw text is what gets sent back, not the parsed value: typing "12.50" returns
            // the string "12.50".
            String bidAmount = bidEditForm.getInput();
            try{
                //only checks that the input is a number
                Double.parseDouble(bidAmount);
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("bid_amount", bidAmount);
                bundle.putSerializable("package", pack);
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
                finish();
            }catch (Exception e){
                DialogHelper.showErrorDialog(this, getString(R.string.not_a_number));
            }
        }
    }
}
