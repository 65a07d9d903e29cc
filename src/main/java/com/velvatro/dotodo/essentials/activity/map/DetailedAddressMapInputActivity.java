/*
 * Turns a typed address into a confirmed AddressBundle in three asynchronous steps. A tap on the
 * confirm button geocodes the form's address into coordinates plus a suggested text, the
 * coordinates are reverse-geocoded into an AddressBundle, and a "did you mean" dialog shows the
 * suggestion. Each step starts the next from its callback, and the fields didYouMeanAddress and
 * foundAddress carry values forward between them. On "yes" the bundle is stored as the logged-in
 * user's address and returned as the result; an error at any step shows an error dialog and stops
 * there.
 */
package com.velvatro.dotodo.essentials.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.address.AddressConfirmationDialog;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.user.User;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.network.geocoding.GeocoderTask;
import com.velvatro.dotodo.essentials.network.geocoding.ReverseGeocoderTask;
import com.velvatro.dotodo.essentials.userdna.UserCacher;
import com.velvatro.dotodo.essentials.view.form.AddressFormView;

/**
 * Address input: the typed address is geocoded, its coordinates reverse-geocoded, and once the
 * user confirms the "did you mean" text it is saved and returned as "address-return". No map is
 * drawn.
 */
public class DetailedAddressMapInputActivity extends BaseActivity implements View.OnClickListener, GeocoderTask.GeocoderCallbacks,
        ReverseGeocoderTask.LocationAddressCallback, AddressConfirmationDialog.AddressConfirmationCallback {

    AddressFormView addressFormView;
    GeocoderTask geocoderTask;
    String didYouMeanAddress;
    AddressBundle foundAddress;

    /**
     * The one caller asks for no office dialog (0) and no "my address" choice (true), and none is
     * offered.
     */
    int needOfficeDialog;
    boolean hideMyAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_address_input);
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.titleFontView)).setText(R.string.your_address);
        // Both intent options default when absent: 0 for the office dialog and true for hiding "my
        // address".
        needOfficeDialog = getIntent().getIntExtra("need_office_dialog", 0);
        hideMyAddress = getIntent().getBooleanExtra("options-hide-my-address", true);

        addressFormView = (AddressFormView) findViewById(R.id.address_form_view_map);
        findViewById(R.id.confirm_address_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap creates a new task and overwrites the field, so onDestroy detaches only the
        // callback of the most recent geocoding.
        geocoderTask = new GeocoderTask(this, addressFormView.getFilledInAddress());
        geocoderTask.addGeocoderCallback(this);
        geocoderTask.execute();
    }

    @Override
    public void handleGeocoding(ErrorBundle errorBundle, LatLng addressCoordinates, String didYouMeanAddress) {
        if (errorBundle == null) {
            // Kept for the confirmation dialog, which opens only after the reverse geocoding
            // returns.
            this.didYouMeanAddress = didYouMeanAddress;
            ReverseGeocoderTask reverseGeocoderTask = new ReverseGeocoderTask(this, addressCoordinates);
            reverseGeocoderTask.addLocationAddressCallback(this);
            reverseGeocoderTask.execute();
        } else {
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handleReverseGeocoding(ErrorBundle errorBundle, AddressBundle addressBundle) {
        if (errorBundle == null) {
            // Stored for handleAddressConfirmation, which saves and returns this bundle if the
            // user says yes.
            foundAddress = addressBundle;
            AddressConfirmationDialog addressConfirmationDialog = new AddressConfirmationDialog(this, didYouMeanAddress);
            addressConfirmationDialog.addAddressConfirmationCallback(this);
            addressConfirmationDialog.show();
        } else {
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handleAddressConfirmation(boolean isConfirmed) {
        // On "no" nothing happens; the screen stays open so the user can edit the address and tap
        // confirm again.
        if (isConfirmed) {
            saveUserAddress(foundAddress);
            setResult(RESULT_OK, new Intent().putExtra("address-return", foundAddress));
            finish();
        }
    }

    /**
     * Stores the address as the logged-in user's.
     */
    protected void saveUserAddress(AddressBundle addressBundle) {
        // Reads the cached user, replaces its address and writes the whole user back, so the other
        // cached fields are kept.
        User user = UserCacher.getLoggedInUser(this);
        user.addressBundle = addressBundle;
        UserCacher.saveUser(this, user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The geocoder callback is removed, so a geocoding that finishes after the screen is gone
        // does not reach it.
        if (geocoderTask != null) {
            geocoderTask.removeGeocoderCallback();
        }
    }
}
