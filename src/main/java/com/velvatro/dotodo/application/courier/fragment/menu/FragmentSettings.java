/*
 * Shows the logged-in courier's profile, vehicle data and four images (avatar, vehicle, driving
 * license, insurance) for editing, and sends changes to the server. Almost every edit calls
 * updateUser, which builds a new Courier from the forms, attaches only the images picked since the
 * last send, and runs UpdateAccountTask: the menu update button, a picked image, an address
 * returned from the map, or a changed push setting. The update callback caches the returned user
 * and reloads the fields from the cache, or shows the error and reloads the last saved copy.
 * Logout and a successful account deletion both stop the location service, clear the cached token
 * and user, log out of Facebook and open the login screen. The imageType field records which slot
 * opened the image picker, so the shared activity result reaches the right slot even after the
 * activity is recreated.
 */
package com.velvatro.dotodo.application.courier.fragment.menu;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.map.CourierMap;
import com.velvatro.dotodo.application.courier.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.courier.network.account.DeleteAccountTask;
import com.velvatro.dotodo.application.courier.network.account.UpdateAccountTask;
import com.velvatro.dotodo.application.courier.service.LocationSenderService;
import com.velvatro.dotodo.application.courier.view.form.VehiclePropertiesView;
import com.velvatro.dotodo.essentials.activity.license.LicenseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DeleteAccountDialog;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;
import com.velvatro.dotodo.essentials.util.image.BitmapResizer;
import com.velvatro.dotodo.essentials.util.image.ImageFetcher;
import com.velvatro.dotodo.essentials.util.image.ReadPathUtil;
import com.velvatro.dotodo.essentials.view.form.AddressFormView;
import com.velvatro.dotodo.essentials.view.form.UserPropertiesView;
import com.velvatro.dotodo.essentials.view.image.ImageForm;

import java.io.File;
import java.io.IOException;

import pl.aprilapps.easyphotopicker.EasyImage;

public class FragmentSettings extends BaseFragment
        implements View.OnClickListener, DeleteAccountTask.DeleteAccountCallback,
                    UpdateAccountTask.UpdateAccountCallback, AddressFormView.AddressInputModeCallback,
                    DeleteAccountDialog.DeleteAccountCallback, UserPropertiesView.PushSettingsChangedCallback
{

    Button deleteAccountBtn;
    Button logoutBtn;
    TextView usedLibsTvBtn;
    TextView versionTv;

    ImageForm userAvatarImageForm;
    ImageForm vehicleAvatarImageForm;
    ImageForm drivingLicenseImageForm;
    ImageForm insuranceImageForm;

    /**
     * Each flag is set when an image arrives for its slot and read by updateUser, so only slots
     * changed since the last send are read back from their ImageForm and attached; updateUser
     * clears them before starting the task.
     */
    boolean userPicturePicked;
    boolean vehiclePicturePicked;
    boolean drivingLicensePicturePicked;
    boolean insurancePicturePicked;

    UserPropertiesView userPropertiesView;
    VehiclePropertiesView vehiclePropertiesView;

    /**
     * Set in onClick when a picker opens and read in onImagePicked. It is stored under
     * "image_type" in onSaveInstanceState and restored in onCreateView, so the routing still works
     * if the activity is recreated while the picker is open.
     */
    ImageType imageType;

    DeleteAccountTask deleteAccountTask;
    UpdateAccountTask updateAccountTask;

    DeleteAccountDialog deleteAccountDialog;

    /**
     * Last cached copy of the user. The fields are reset to it when an image cannot be read and
     * after every update result.
     */
    Courier savedCourier;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // The cast and the later dereferences in loadUserToFields need a cached, logged-in Courier
        // here.
        savedCourier = (Courier) UserCacher.getLoggedInUser(getActivity());
        if (savedInstanceState != null)
            imageType = (ImageType) savedInstanceState.getSerializable("image_type");

        // Must run before loadUserToFields, because that method writes into the views looked up
        // here.
        initViews(rootView);

        loadUserToFields(savedCourier);

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.update_menu, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.update_menu_btn:
                updateUser();
                break;
        }
        // Returns false even after handling the update item, so the event is not reported as
        // consumed.
        return false;
    }


    /**
     * Shared teardown for logout and for a confirmed account deletion: the location sender
     * service, cached token, cached user and Facebook session are all cleared before the login
     * screen opens.
     */
    private void removeCredentials() {
        Intent startService = new Intent(getActivity(), LocationSenderService.class);
        getActivity().stopService(startService);
        TokenCacher.removeToken(getActivity());
        UserCacher.logOutUser(getActivity());
        LoginManager.getInstance().logOut();
    }

    private void launchLoginScreen() {
        getBaseActivity().launchActivity(LoginScreenActivity.class);
    }

    @Override
    public void handleAddressInput() {
        Intent intent = new Intent(getActivity(), CourierMap.class);
        intent.putExtra("need_office_dialog", 0);
        intent.putExtra("options-hide-my-address", true);
        // Request code 106 pairs with the address branch at the end of onActivityResult.
        startActivityForResult(intent, 106);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to EasyImage first, so image picker results reach the callbacks
        // below. The address request is then checked separately by its own code.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new EasyImage.Callbacks() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source) {
                DialogHelper.showErrorDialog(getActivity(), "EasyImage library exception: " + e.getMessage());
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source) {
                // The target slot comes from imageType. For example, after a tap on the insurance
                // form, imageType is insurance, so that flag is set and the shrunken bitmap is
                // shown in the insurance slot.
                if(imageType.equals(ImageType.insurance)) {
                    insurancePicturePicked = true;
                    insuranceImageForm.setImageBitmap(BitmapResizer.shrinkBitmap(BitmapFactory.decodeFile(imageFile.getPath())));
                }
                else if(imageType.equals(ImageType.license)) {
                    drivingLicensePicturePicked = true;
                    drivingLicenseImageForm.setImageBitmap(BitmapResizer.shrinkBitmap(BitmapFactory.decodeFile(imageFile.getPath())));
                }
                else if(imageType.equals(ImageType.user)) {
                    userPicturePicked = true;
                    userAvatarImageForm.setImageBitmap(BitmapResizer.shrinkBitmap(BitmapFactory.decodeFile(imageFile.getPath())));
                }
                else if(imageType.equals(ImageType.vehicle)) {
                    vehiclePicturePicked = true;
                    vehicleAvatarImageForm.setImageBitmap(BitmapResizer.shrinkBitmap(BitmapFactory.decodeFile(imageFile.getPath())));
                }

                // A picked image is sent at once; there is no separate confirm step.
                updateUser();
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source) {
                // Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // Deletes the photo file left behind when a camera capture is cancelled.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });

        if (requestCode == 106) {
            // Only a map result carrying "address-return" changes the form and triggers a send. A
            // result without it leaves everything as it was.
            if (data != null && data.hasExtra("address-return")) {
                AddressBundle foundAddress = (AddressBundle) data.getExtras().getSerializable("address-return");
                userPropertiesView.inputAddress(foundAddress);
                updateUser();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(deleteAccountBtn)) {
            // The dialog is kept in a field so onDestroy can detach this fragment from it. On
            // confirmation it calls handleDeleteAccount.
            deleteAccountDialog = new DeleteAccountDialog(getActivity());
            deleteAccountDialog.addDeleteAccountCallback(this);
            deleteAccountDialog.show();
        }
        else if(v.equals(logoutBtn)) {
            removeCredentials();
            launchLoginScreen();
        }
        else if(v.equals(userAvatarImageForm)) {
            userAvatarImageForm.openImagePicker();
            // imageType is set after the picker opens; this still works because the picked image
            // arrives later, through onActivityResult.
            imageType = ImageType.user;
        }
        else if(v.equals(vehicleAvatarImageForm)) {
            vehicleAvatarImageForm.openImagePicker();
            imageType = ImageType.vehicle;
        }
        else if(v.equals(drivingLicenseImageForm)) {
            drivingLicenseImageForm.openImagePicker();
            imageType = ImageType.license;
        }
        else if(v.equals(insuranceImageForm)) {
            insuranceImageForm.openImagePicker();
            imageType = ImageType.insurance;
        }
        else if(v.equals(usedLibsTvBtn)) {
            getBaseActivity().switchActivity(LicenseActivity.class);
        }
    }

    @Override
    public void handleDeleteAccount() {
        deleteAccountTask = new DeleteAccountTask(getActivity(), this);
        addTaskForCallbackClearing(deleteAccountTask);
        deleteAccountTask.execute();
    }

    @Override
    public void handleAccountDelete(ErrorBundle errorBundle) {
        // A null errorBundle means the deletion succeeded.
        if(errorBundle != null) {
            DialogHelper.showErrorDialog(getActivity(),errorBundle.getErrorMessage());
        }
        else {
            removeCredentials();
            launchLoginScreen();
        }
    }

    private void updateUser() {
        // Starts from a blank Courier, not savedCourier. The request carries only what the two
        // forms fill in, plus the newly picked images.
        Courier userToFill = new Courier();
        userToFill = (Courier) userPropertiesView.getFilledInUser(userToFill);
        // The vehicle form fills the vehicle object that getFilledInUser left on userToFill. The
        // vehicle image is then attached to that same object.
        userToFill.vehicle = vehiclePropertiesView.getFilledInVehicle(userToFill.vehicle);
        try {
            if(insurancePicturePicked)
                userToFill.insuranceImage = ReadPathUtil.getFileFromImageView(getActivity(), insuranceImageForm);
            if(drivingLicensePicturePicked)
                userToFill.licenseImage = ReadPathUtil.getFileFromImageView(getActivity(), drivingLicenseImageForm);
            if(vehiclePicturePicked)
                userToFill.vehicle.vehicleImage = ReadPathUtil.getFileFromImageView(getActivity(), vehicleAvatarImageForm);
            if(userPicturePicked)
                userToFill.profileImage = ReadPathUtil.getFileFromImageView(getActivity(), userAvatarImageForm);

            // Reached only when every picked image was read without an IOException.
            insurancePicturePicked = false;
            drivingLicensePicturePicked = false;
            vehiclePicturePicked = false;
            userPicturePicked = false;

            updateAccountTask = new UpdateAccountTask(getActivity(), this, userToFill);
            addTaskForCallbackClearing(updateAccountTask);
            updateAccountTask.execute();
        }
        catch (IOException e) {
            e.printStackTrace();
            DialogHelper.showErrorDialog(getActivity(), getString(R.string.error_on_picture_loading) + "\n" + e.getMessage());
            // After a failed image read no request is sent, and the forms are reset from
            // savedCourier.
            loadUserToFields(savedCourier);
        }
    }

    @Override
    public void handleAccountUpdated(ErrorBundle errorBundle, Courier user) {
        if(errorBundle == null) {
            UserCacher.saveUser(getActivity(), user);
            // Reads back from the cache after saving, so savedCourier matches exactly what is
            // stored.
            savedCourier = (Courier) UserCacher.getLoggedInUser(getActivity());

            DialogHelper.showProfileUpdatedDialog(getActivity());
        }
        else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
        // Runs on success and on error alike. After an error, the forms drop the unsent edits and
        // show the last saved copy.
        loadUserToFields(savedCourier);
    }

    private void loadUserToFields(Courier userToLoad) {
        // The images are fetched without cache, so an image just uploaded under the same URL is
        // shown fresh.
        ImageFetcher.fetchWithoutCache(getActivity(), userToLoad.profileImageUrl, userAvatarImageForm);
        ImageFetcher.fetchWithoutCache(getActivity(), userToLoad.vehicle.vehiclePictureUrl, vehicleAvatarImageForm);
        ImageFetcher.fetchWithoutCache(getActivity(), userToLoad.insuranceUrl, insuranceImageForm);
        ImageFetcher.fetchWithoutCache(getActivity(), userToLoad.licenseUrl, drivingLicenseImageForm);
        // The push callback is detached while the fields are filled, so setting the push field
        // from code does not fire handlePushSettingsChanged and start another update.
        userPropertiesView.removePushSettingsChangedCallback();
        userPropertiesView.fillInputFields(userToLoad);
        userPropertiesView.addPushSettingsChangedCallback(this);
        vehiclePropertiesView.fillInputFields(userToLoad);
    }

    private void initViews(View rootView) {
        userPropertiesView = (UserPropertiesView) rootView.findViewById(R.id.user_properties_form_view_settings);
        // Configures the shared user form for a Courier; the disburse type field is hidden, and
        // address input goes through handleAddressInput.
        userPropertiesView.initForUserType(Courier.class, false);
        userPropertiesView.hideDisburseTypeField();
        userPropertiesView.addAddressInputModeCallback(this);

        versionTv = (TextView) rootView.findViewById(R.id.versionTv);
        fillVersionText();

        usedLibsTvBtn = (TextView) rootView.findViewById(R.id.usedLibsTvBtn);
        usedLibsTvBtn.setOnClickListener(this);

        userAvatarImageForm = (ImageForm) rootView.findViewById(R.id.user_avatar_image_form);
        // Each ImageForm is given this fragment, so the pickers it opens belong to this screen,
        // and picked images come back through this fragment's onActivityResult.
        userAvatarImageForm.initContextForPhoto(this);
        vehicleAvatarImageForm = (ImageForm) rootView.findViewById(R.id.vehicle_avatar_image_form);
        vehicleAvatarImageForm.initContextForPhoto(this);
        drivingLicenseImageForm = (ImageForm) rootView.findViewById(R.id.driving_license_form);
        drivingLicenseImageForm.initContextForPhoto(this);
        insuranceImageForm = (ImageForm) rootView.findViewById(R.id.vehicle_insurence_form);
        insuranceImageForm.initContextForPhoto(this);

        userAvatarImageForm.setOnClickListener(this);
        vehicleAvatarImageForm.setOnClickListener(this);
        drivingLicenseImageForm.setOnClickListener(this);
        insuranceImageForm.setOnClickListener(this);

        vehiclePropertiesView = (VehiclePropertiesView) rootView.findViewById(R.id.vehicle_properties_view_settings);

        deleteAccountBtn = (Button) rootView.findViewById(R.id.delete_account_btn);
        deleteAccountBtn.setOnClickListener(this);
        logoutBtn = (Button) rootView.findViewById(R.id.logout_account_btn);
        logoutBtn.setOnClickListener(this);
    }

    private void fillVersionText() {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // Tests the debuggable bit of the application flags. A debuggable build shows "Debug
            // build:" followed by the version name on the next line; otherwise "Release:" is
            // shown.
            if(0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                versionTv.setText("Debug build:");
            else
                versionTv.setText("Release:");

            versionTv.append("\n" + packageInfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionTv.setText("Error on loading version number: " + e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("image_type", imageType);
    }

    /**
     * One value per image slot, used to send a picker result back to the slot that opened it.
     */
    enum ImageType {
        user,
        vehicle,
        insurance,
        license
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from the dialog and the tasks so they cannot call back into it
        // after destruction. The null checks cover a dialog or task that was never created because
        // the user never triggered it.
        if(deleteAccountDialog != null)
            deleteAccountDialog.removeDeleteAccountCallback();
        if(updateAccountTask != null)
            updateAccountTask.removeNetworkListener();
        if(deleteAccountTask != null)
            deleteAccountTask.removeNetworkListener();
        // userPropertiesView is always set in initViews, so it needs no null check.
        userPropertiesView.removePushSettingsChangedCallback();
    }

    @Override
    public void handlePushSettingsChanged(boolean needed) {
        // Any push setting change is sent to the server at once. The needed value is not read
        // here; the new state reaches the request through the form.
        updateUser();
    }
}
