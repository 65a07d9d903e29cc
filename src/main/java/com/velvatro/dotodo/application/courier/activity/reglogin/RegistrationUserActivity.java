/*
 * Collects a courier's personal details during registration and checks the address before moving
 * on to the vehicle step. The courier arrives pre-filled, either from the Facebook login or back
 * from the vehicle screen. A saved vehicle may arrive along with it and is passed on untouched. On
 * "next", the typed address is geocoded to coordinates, those coordinates are reverse-geocoded
 * into an address bundle that replaces the courier's address, and a confirmation dialog shows the
 * suggested address. Only a confirmed address leads on to RegistrationVehicleActivity, with the
 * profile picture read into a file. The shared progress dialog spans both geocoding steps. Going
 * back logs out of Facebook and returns to the login screen.
 */
package com.velvatro.dotodo.application.courier.activity.reglogin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.login.LoginManager;
import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.address.AddressConfirmationDialog;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.common.Vehicle;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.network.geocoding.GeocoderTask;
import com.velvatro.dotodo.essentials.network.geocoding.ReverseGeocoderTask;
import com.velvatro.dotodo.essentials.util.image.BitmapResizer;
import com.velvatro.dotodo.essentials.util.image.ImageFetcher;
import com.velvatro.dotodo.essentials.util.image.ReadPathUtil;
import com.velvatro.dotodo.essentials.view.form.UserPropertiesView;
import com.velvatro.dotodo.essentials.view.image.ImageForm;
import com.velvatro.dotodo.essentials.view.text.FontView;

import java.io.File;
import java.io.IOException;

import pl.aprilapps.easyphotopicker.EasyImage;

public class RegistrationUserActivity extends BaseActivity implements GeocoderTask.GeocoderCallbacks, AddressConfirmationDialog.AddressConfirmationCallback,
                                                                      ReverseGeocoderTask.LocationAddressCallback {

    Courier courier;
    Vehicle vehicle;

    ImageForm imageForm;
    Toolbar toolbar;
    FontView titleTv;
    UserPropertiesView userPropertiesView;

    GeocoderTask geocoderTask;
    ReverseGeocoderTask reverseGeocoderTask;
    String didYouMeanAddress;

    ProgressDialog progressDialog;
    AddressConfirmationDialog addressConfirmationDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);

        // Both come from the intent; the vehicle is null on arrival from the login screen, which
        // passes only the courier.
        courier = (Courier) getIntent().getSerializableExtra("courier-for-filling");
        vehicle = (Vehicle) getIntent().getSerializableExtra("vehicle-saved");

        imageForm = (ImageForm) findViewById(R.id.user_image_form_registration);
        imageForm.initContextForPhoto(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);

        titleTv = (FontView) findViewById(R.id.titleFontView);

        userPropertiesView = (UserPropertiesView) findViewById(R.id.user_properties_view_registration);
        userPropertiesView.initForUserType(Courier.class, true);
        // Pre-fills the form from the incoming courier, such as the names and email taken from
        // Facebook.
        userPropertiesView.fillInputFields(courier);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Needs a non-null courier with its facebookId to load the profile picture into the image
        // form.
        ImageFetcher.fetchFacebookProfilePicture(this, courier.facebookId, imageForm);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.next_menu_btn:
                if(userPropertiesView.isAllFieldsFilledForCourier()) {
                    startRegistrationForAddressCoordinates();
                } else {
                    DialogHelper.showErrorDialog(this, getString(R.string.please_fill_all_the_fields));
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private void startRegistrationForAddressCoordinates() {
        // Copies the form into the courier first, so geocoding works on the address the user
        // typed.
        courier = (Courier) userPropertiesView.getFilledInUser(courier);

        // One indeterminate dialog covers both geocoding steps; the tasks' own loading dialogs are
        // turned off so they don't stack on it.
        progressDialog = ProgressDialog.show(RegistrationUserActivity.this, getString(R.string.loading), getString(R.string.fetching_coordinates), true);

        geocoderTask = new GeocoderTask(this, courier.addressBundle);
        geocoderTask.setNeedLoadingDialog(false);
        geocoderTask.addGeocoderCallback(this);
        geocoderTask.execute();
    }

    @Override
    public void handleGeocoding(ErrorBundle errorBundle, LatLng addressCoordinates, String didYouMeanAddress) {
        if(errorBundle == null) {
            // Kept here because the reverse-geocoding callback does not carry it, and the
            // confirmation dialog needs it later.
            this.didYouMeanAddress = didYouMeanAddress;

            reverseGeocoderTask = new ReverseGeocoderTask(this, addressCoordinates);
            reverseGeocoderTask.setNeedLoadingDialog(false);
            reverseGeocoderTask.addLocationAddressCallback(this);
            reverseGeocoderTask.execute();
        } else {
            // On success the dialog stays up until reverse geocoding finishes, so it is dismissed
            // here only on failure.
            progressDialog.dismiss();
            DialogHelper.showErrorDialog(RegistrationUserActivity.this, errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handleReverseGeocoding(ErrorBundle errorBundle, AddressBundle calculatedAddress) {
        // Dismissed first because this callback ends the chain whether it succeeds or fails.
        progressDialog.dismiss();
        if(errorBundle == null) {
            // The reverse-geocoded bundle replaces the typed address before the user is asked, so
            // the courier carries the calculated address onward.
            courier.addressBundle = calculatedAddress;

            addressConfirmationDialog = new AddressConfirmationDialog(this, didYouMeanAddress);
            addressConfirmationDialog.addAddressConfirmationCallback(this);
            addressConfirmationDialog.show();
        } else {
            DialogHelper.showErrorDialog(RegistrationUserActivity.this, errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handleAddressConfirmation(boolean isConfirmed) {
        // Declining does nothing, which leaves the user on this screen to edit the address and tap
        // "next" again.
        if (isConfirmed) {
            continueRegistrationWithAddressCoordinates();
        }
    }

    private void continueRegistrationWithAddressCoordinates() {
        try {
            // Whatever the image view holds, the Facebook picture or a picked one, is turned into
            // a file; a read failure shows a dialog and stays here.
            courier.profileImage = ReadPathUtil.getFileFromImageView(this, imageForm);

            // The vehicle is passed through, possibly null, so a vehicle filled earlier survives
            // the round trip.
            launchActivity(RegistrationVehicleActivity.class, "courier-for-filling", courier, "vehicle-saved", vehicle);
        } catch (IOException e) {
            e.printStackTrace();
            DialogHelper.showErrorDialog(RegistrationUserActivity.this, getString(R.string.error_load_image) + " " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source) {
                DialogHelper.showErrorDialog(RegistrationUserActivity.this, "EasyImage lib exception: " + e.getMessage());
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source) {
                // The picked file is decoded and shrunk before display; this shown bitmap is what
                // later becomes the profile image file.
                imageForm.setImageBitmap(BitmapResizer.shrinkBitmap(BitmapFactory.decodeFile(imageFile.getPath())));
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source) {
                // Only a cancelled camera capture leaves a photo file behind, so only that source
                // needs it deleted.
                if(source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(RegistrationUserActivity.this);
                    if(photoFile != null) photoFile.delete();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The home button also lands here, so both ways back end the Facebook session and reopen
        // the login screen after this one finishes.
        super.onBackPressed();

        LoginManager.getInstance().logOut();
        launchActivity(LoginScreenActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the geocoder callbacks so a result arriving after destroy does not reach this
        // activity.
        if(geocoderTask != null) {
            geocoderTask.removeGeocoderCallback();
        }
        if(reverseGeocoderTask != null) {
            reverseGeocoderTask.addLocationAddressCallback(null);
        }

    }


}
