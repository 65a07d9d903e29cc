/*
 * Completes courier registration with the vehicle details and the acceptance of the terms. The
 * courier and any saved vehicle come from the user-details screen. Registering requires, in this
 * order, a picked vehicle image, a vehicle from the form, the image written to a file and accepted
 * terms. Only then does RegisterTask run, and its result comes back to handleRegister. Going back
 * packs the partly filled vehicle and the courier and reopens the user-details screen, which
 * passes them back here on its next step. The terms view's link callbacks each open a web page.
 */
package com.velvatro.dotodo.application.courier.activity.reglogin;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.common.MainCourierActivity;
import com.velvatro.dotodo.application.courier.network.reglogin.RegisterTask;
import com.velvatro.dotodo.application.courier.view.form.VehiclePropertiesView;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.common.Vehicle;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.util.image.BitmapResizer;
import com.velvatro.dotodo.essentials.util.image.ReadPathUtil;
import com.velvatro.dotodo.essentials.view.form.TermsView;
import com.velvatro.dotodo.essentials.view.image.ImageForm;
import com.velvatro.dotodo.essentials.view.text.FontView;

import java.io.File;
import java.io.IOException;

import pl.aprilapps.easyphotopicker.EasyImage;

public class RegistrationVehicleActivity extends BaseActivity implements RegisterTask.RegisterListener, TermsView.TermsCallback, TermsView.PaymentTermsCallback {

    Vehicle vehicle;
    Courier courier;

    ImageForm imageForm;
    Toolbar toolbar;
    FontView titleTv;
    VehiclePropertiesView vehiclePropertiesView;
    TermsView termsView;

    RegisterTask registerTask;

    /**
     * Starts false in every new instance and only a picked image sets it, so returning to this
     * screen means picking the vehicle image again.
     */
    boolean vehicleImageChoosen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_registration);

        vehicle = (Vehicle) getIntent().getSerializableExtra("vehicle-saved");
        courier = (Courier) getIntent().getSerializableExtra("courier-for-filling");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);

        imageForm = (ImageForm) findViewById(R.id.vehicle_image_form_registration);
        imageForm.initContextForPhoto(this);

        termsView = (TermsView) findViewById(R.id.terms_view);
        termsView.addTermsCallback(this);
        termsView.addPaymentTermsCallback(this);
        termsView.setPaymentTermsMode();

        titleTv = (FontView) findViewById(R.id.titleFontView);

        vehiclePropertiesView = (VehiclePropertiesView) findViewById(R.id.vehiclePropertiesView);
        // The vehicle is null on the first visit and holds the earlier input after a trip back
        // through the user screen.
        vehiclePropertiesView.fillInputFields(vehicle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.register_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.register_menu_btn:
                // Checks run in order: image chosen, then a vehicle from the form, then the image
                // file, then the terms inside tryRegister.
                if(vehicleImageChoosen) {
                    try {
                        // A null result is treated as the form not yielding a vehicle and shows
                        // the missing-vehicle dialog.
                        vehicle = vehiclePropertiesView.getInputVehicle();

                        if (vehicle != null) {
                            courier.vehicle = vehicle;
                            // The vehicle is attached before the image is read, so after an
                            // IOException the courier already holds it without an image.
                            courier.vehicle.vehicleImage = ReadPathUtil.getFileFromImageView(this, imageForm);

                            tryRegister();
                        } else {
                            DialogHelper.showErrorDialog(this, getString(R.string.vehicle_is_missing));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogHelper.showErrorDialog(RegistrationVehicleActivity.this, getString(R.string.error_load_image) + " " + e.getMessage());
                    }
                } else {
                    DialogHelper.showErrorDialog(RegistrationVehicleActivity.this, getString(R.string.please_insert_vehicle_image));
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private void tryRegister() {
        // Terms are checked last, after the form and image have already been copied into the
        // courier.
        if(termsView.isAccepted()) {
            registerTask = new RegisterTask(this, this, courier);
            // The activity is both context and listener, so RegisterTask reports to
            // handleRegister.
            addTaskForCallbackClearing(registerTask);
            registerTask.execute();
        } else {
            DialogHelper.showErrorDialog(RegistrationVehicleActivity.this, getString(R.string.terms_not_accepted));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source) {
                DialogHelper.showErrorDialog(RegistrationVehicleActivity.this, "EasyImage lib exception: " + e.getMessage());
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source) {
                imageForm.setImageBitmap(BitmapResizer.shrinkBitmap(BitmapFactory.decodeFile(imageFile.getPath())));
                vehicleImageChoosen = true;
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source) {
                if(source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(RegistrationVehicleActivity.this);
                    if(photoFile != null) photoFile.delete();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Collects whatever is typed so far, without the null check used on register, so the
        // partial input survives going back.
        vehicle = vehiclePropertiesView.getFilledInVehicle(vehicle);
        // Reuses the keys RegistrationUserActivity reads, which then hands the vehicle back here
        // on its next step.
        launchActivity(RegistrationUserActivity.class, "courier-for-filling", courier, "vehicle-saved", vehicle);
    }

    @Override
    public void handleRegister(ErrorBundle errorBundle, Courier registratedCourier, Token token) {
        if(errorBundle == null) {
            // A null error bundle means registration succeeded, so the returned courier and token
            // are saved before the main screen opens.
            saveUserCredentials(token, registratedCourier);
            launchActivity(MainCourierActivity.class);
        } else {
            DialogHelper.showErrorDialog(RegistrationVehicleActivity.this, errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handleTermsClicked() {
        // The general terms link opens this page; the payment and bank links below open their
        // agreements the same way.
        openWebPage("http://courier-terms.example/content/c-terms-of-service");
    }

    @Override
    public void handlePaymentTermsClicked() {
        openWebPage("https://www.braintreepayments.com/legal/payment-services-agreement");
    }

    @Override
    public void handleBankTermsClicked() {
        openWebPage("https://www.braintreepayments.com/legal/bank-agreement-us");
    }
}
