/*
 * Shows a package received in the "package" intent extra and lets the courier report that they are
 * on the way. A tap on the send button starts an OnMyWayTask for the package and starts the
 * location sender service at once. The activity is the task's callback. When the task reports no
 * error the screen finishes; otherwise an error dialog shows and the screen stays open.
 */
package com.velvatro.dotodo.application.courier.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.network.common.OnMyWayTask;
import com.velvatro.dotodo.application.courier.service.LocationSenderService;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.view.form.PackageFormView;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class OnMyWayActivity extends BaseActivity implements
        View.OnClickListener, OnMyWayTask.OnMyWayCallback{

    Toolbar toolbar;
    PackageFormView packageFormView;
    FontView titleTv;
    Pack pack;
    Button sendLocationsBtn;
    /**
     * Replaced by a new task on each button tap; earlier tasks are not cancelled here.
     */
    OnMyWayTask onMyWayTask;

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.menu_pick_up));
        packageFormView = (PackageFormView) findViewById(R.id.package_view_on_my_way);
        packageFormView.setUpForGoogleMapUsage(this);
        sendLocationsBtn = (Button) findViewById(R.id.send_locations_btn);
        sendLocationsBtn.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_my_way);
        initViews();
        initToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Unlike the bid screen, the package is read after the views are bound, but still before
        // inputPackage needs it.
        pack = (Pack) getIntent().getSerializableExtra("package");
        packageFormView.inputPackage(pack);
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
        if (view.equals(sendLocationsBtn)){
            onMyWayTask = new OnMyWayTask(this, this, pack);
            onMyWayTask.setLoadingDialog(true);
            // Registers the task with the base activity before it starts.
            addTaskForCallbackClearing(onMyWayTask);
            onMyWayTask.execute();

            // The location service starts right after the task is launched, without waiting for
            // its result, so it is started even when the task later reports an error.
            Intent startLocationService = new Intent(this, LocationSenderService.class);
            startService(startLocationService);
        }
    }

    @Override
    public void handleOnMyWayCallback(ErrorBundle errorBundle) {
        if (errorBundle!=null){
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }else{
            //go back
            finish();
        }
    }
}
