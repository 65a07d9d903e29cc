/*
 * Lists packages waiting for the courier's confirmation and lets the courier accept or decline
 * one. Tapping a row opens the confirmation screen, whose result carries an "interaction" extra of
 * "confirm" or "decline" plus the package; that starts ConfirmDeliveryTask or DeclineDeliveryTask.
 * Both report through handleIfDeliveryConfirmed, which reloads tab 0 whatever the outcome and
 * shows any error.
 */
package com.velvatro.dotodo.application.courier.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvatro.dotodo.application.courier.activity.common.PackageConfirmationActivity;
import com.velvatro.dotodo.application.courier.interfaces.DeliveryConfrimationCallback;
import com.velvatro.dotodo.application.courier.network.common.ConfirmDeliveryTask;
import com.velvatro.dotodo.application.courier.network.common.DeclineDeliveryTask;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.tab.TabSwipeFragment;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.List;

public class FragmentPending extends TabSwipeFragment implements GetPackagesTask.PackageCallbacks, DeliveryConfrimationCallback {

    GetPackagesTask getPackagesTask;
    ConfirmDeliveryTask confirmDeliveryTask;
    DeclineDeliveryTask declineDeliveryTask;

    /**
     * Set on row click, but the confirm and decline tasks use the package returned in the result,
     * not this field.
     */
    Pack pack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to TabSwipeFragment's view setup.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void startDownload(int position) {
        getPackagesTask = new GetPackagesTask(getActivity(), this, position, initAndGetPackageStatus());
        addTaskForCallbackClearing(getPackagesTask);
        getPackagesTask.execute();
    }

    @Override
    public PackageStatus initAndGetPackageStatus() {
        return PackageStatus.waiting_for_courier_confirmation;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pack = (Pack) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), PackageConfirmationActivity.class);
        intent.putExtra("package", pack);
        startActivityForResult(intent, 912);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data or without an "interaction" extra is ignored, and an interaction
        // other than "confirm" or "decline" does nothing.
        if (requestCode == 912 && data!= null && data.getExtras().getString("interaction") != null) {
            if (data.getExtras().getString("interaction").equals("confirm")) {
                // The package is read back from the result extras, so the decision applies to the
                // package the confirmation screen returned.
                Pack packBeingDecided = (Pack)data.getExtras().getSerializable("package");
                confirmDeliveryTask = new ConfirmDeliveryTask(getActivity(), this, packBeingDecided);
                addTaskForCallbackClearing(confirmDeliveryTask);
                confirmDeliveryTask.execute();
            } else if (data.getExtras().getString("interaction").equals("decline")) {
                Pack packBeingDecided = (Pack)data.getExtras().getSerializable("package");
                declineDeliveryTask = new DeclineDeliveryTask(getActivity(), this, packBeingDecided);
                addTaskForCallbackClearing(declineDeliveryTask);
                declineDeliveryTask.execute();
            }
        }
    }

    @Override
    public void handleIfDeliveryConfirmed(ErrorBundle errorBundle, boolean packageDeliveryConfimred) {
        // Reloads before checking the error, so the list is refreshed after both success and
        // failure; packageDeliveryConfimred is not read.
        startDownload(0);

        if (errorBundle != null) {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position) {
        refreshUI(position, packageList, errorBundle);
    }
}
