/*
 * Lists packages in delivery and drives the finishing of a delivery. Tapping a row stores the pack
 * and opens the in-progress screen; an OK result opens a dialog for choosing a delivery type. The
 * password choice opens a password dialog whose input goes to FinishDeliveryTask; the picture
 * choice opens the camera through EasyImage, and the returned photo is shrunk, written to a file
 * and sent by FinishDeliveryTask. handleDeliveryFinished may stop the location sender service,
 * shows a confirmation and reloads tab 0. The pack is kept in the instance state so it survives
 * recreation between the row tap and the photo result.
 */
package com.velvatro.dotodo.application.courier.fragment.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.common.InProgressActivity;
import com.velvatro.dotodo.application.courier.dialog.DeliveryPasswordDialog;
import com.velvatro.dotodo.application.courier.dialog.DeliveryTypeSelectDialog;
import com.velvatro.dotodo.application.courier.interfaces.DeliveryFinishedCallbacks;
import com.velvatro.dotodo.application.courier.network.common.FinishDeliveryTask;
import com.velvatro.dotodo.application.courier.service.LocationSenderService;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.DeliveryType;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.tab.TabSwipeFragment;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.util.image.BitmapResizer;
import com.velvatro.dotodo.essentials.util.image.ReadPathUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.aprilapps.easyphotopicker.EasyImage;

public class FragmentInProgress extends TabSwipeFragment implements GetPackagesTask.PackageCallbacks, DeliveryFinishedCallbacks, DeliveryPasswordDialog.DeliveryPasswordInputCallbacks, DeliveryTypeSelectDialog.DeliveryTypeSelectCallback {

    GetPackagesTask getPackagesTask;

    /**
     * The package being finished: set on row click, restored in onCreate, and read by the photo
     * path and the password dialog.
     */
    Pack pack;
    DeliveryPasswordDialog deliveryPasswordDialog;
    DeliveryTypeSelectDialog deliveryTypeSelectDialog;
    FinishDeliveryTask finishDeliveryTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first start there is no bundle, and pack stays null until a row is clicked.
        if (savedInstanceState != null)
            pack = (Pack) savedInstanceState.getSerializable("package");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("package", pack);
    }

    @Override
    public void startDownload(int position) {
        // The position goes out with the task and comes back to handlePackagesDownloaded, which
        // passes it on to refreshUI.
        getPackagesTask = new GetPackagesTask(getActivity(), this, position, initAndGetPackageStatus());
        addTaskForCallbackClearing(getPackagesTask);
        getPackagesTask.execute();
    }

    @Override
    public PackageStatus initAndGetPackageStatus() {
        return PackageStatus.deliver_in_progress;
    }

    @Override
    public void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position) {
        refreshUI(position, packageList, errorBundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pack = (Pack) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), InProgressActivity.class);
        intent.putExtra("package", pack);
        startActivityForResult(intent, 177);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is offered to EasyImage first; the in-progress screen's result is handled
        // separately by the request code check further down.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new EasyImage.Callbacks() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source) {
                DialogHelper.showErrorDialog(getActivity(), "EasyImage lib exception: " + e.getMessage());
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source) {
                try {
                    Bitmap originalImage = BitmapFactory.decodeFile(imageFile.getPath());
                    // shrink the photo twice before upload
                    Bitmap bitmapToUpload = BitmapResizer.shrinkBitmap(originalImage);
                    bitmapToUpload = BitmapResizer.shrinkBitmap(bitmapToUpload);

                    // FinishDeliveryTask takes a File here, so the shrunk bitmap is written out
                    // first and sent together with the saved pack.
                    File fileForNetwork = ReadPathUtil.bitmapToFile(getActivity(), bitmapToUpload);
                    finishDeliveryTask = new FinishDeliveryTask(getActivity(), FragmentInProgress.this, pack, fileForNetwork);
                    addTaskForCallbackClearing(finishDeliveryTask);
                    finishDeliveryTask.execute();
                } catch (IOException e) {
                    // An IOException from this block is reported with the localized load-image
                    // text plus its message, and no task is started.
                    e.printStackTrace();
                    DialogHelper.showErrorDialog(getActivity(), getActivity().getString(R.string.error_load_image) + " " + e.getMessage());
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source) {
                // Only a cancelled camera capture can leave a photo file behind; it is fetched and
                // deleted so it does not stay in storage.
                if(source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if(photoFile != null){
                        photoFile.delete();
                    }
                }
            }
        });

        // 177 is the code set in onItemClick; only an OK result from that screen moves on to the
        // delivery type choice.
        if (requestCode == 177 && resultCode == Activity.RESULT_OK) {
            deliveryTypeSelectDialog = new DeliveryTypeSelectDialog(getActivity());
            deliveryTypeSelectDialog.addDeliveryInputCallback(this);
            deliveryTypeSelectDialog.show();
        }
    }

    @Override
    public void handleDeliveryTypeSelect(DeliveryType deliveryType) {
        // A delivery type other than PASSWORD or PICTURE does nothing.
        if (deliveryType.equals(DeliveryType.PASSWORD)) {
            deliveryPasswordDialog = new DeliveryPasswordDialog(getActivity(), pack);
            deliveryPasswordDialog.addDeliveryInputCallback(this);
            deliveryPasswordDialog.show();
        } else if (deliveryType.equals(DeliveryType.PICTURE)) {
            // Opening the camera from the fragment makes its result arrive in this fragment's
            // onActivityResult.
            EasyImage.openCamera(this);
        }
    }

    @Override
    public void handlePasswordInput(String password, Pack pack) {
        // The pack argument comes from the dialog, which was built with the saved pack.
        finishDeliveryTask = new FinishDeliveryTask(getActivity(), this, pack, password);
        addTaskForCallbackClearing(finishDeliveryTask);
        finishDeliveryTask.execute();
    }

    @Override
    public void handleDeliveryFinished(ErrorBundle errorBundle, boolean needTracking) {
        if (errorBundle == null) {
            // The location sender service is stopped only when needTracking is false; when it is
            // true the service is left running.
            if (needTracking) {
                Log.i("Locationing_GpsService", "needTracking = true => Most meghivtam a STOPPOT, mi tortenink");
            } else {
                Log.i("Locationing_GpsService", "needTracking = false => Mennie kell tovabb");
                getActivity().stopService(new Intent(getActivity(), LocationSenderService.class));
            }

            DialogHelper.showDeliveryFinishedDialog(getActivity());

            // After a successful finish the first tab is reloaded.
            startDownload(0);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }

    }

}
