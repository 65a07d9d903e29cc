/*
 * Shows packages open for bidding, sorted per tab, and places bids on them. Tab 0 is sorted by
 * weight and tab 1 by distance from the last known location before refreshUI shows the list.
 * Tapping a row opens the bid screen, and the bid amount and package it returns start
 * BidPackageTask, whose callback shows either an error or a success dialog.
 */
package com.velvatro.dotodo.application.courier.fragment.menu;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.common.BidPackageActivity;
import com.velvatro.dotodo.application.courier.network.common.BidPackageTask;
import com.velvatro.dotodo.essentials.comparator.LocationComparator;
import com.velvatro.dotodo.essentials.comparator.PackageWeightComparator;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.tab.TabSwipeFragment;
import com.velvatro.dotodo.essentials.location.GoogleApiLocationManager;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.Collections;
import java.util.List;

public class FragmentPackageMarket extends TabSwipeFragment implements GetPackagesTask.PackageCallbacks, BidPackageTask.PackageBidCallback {

    private BidPackageTask bidPackageTask;
    private GetPackagesTask getPackageMarketTask;

    @Override
    public void allViewsInited() {
        // Only calls through to the base class; no extra setup is done here.
        super.allViewsInited();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Pack pack = (Pack)parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), BidPackageActivity.class);
        intent.putExtra("package", pack);
        // onActivityResult reads any result that carries data, whatever its request code, so this
        // 0 is never checked.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // The bid screen is expected to return the extras "bid_amount" and "package".
            Bundle bundle = data.getExtras();
            String bidAmount = bundle.getString("bid_amount");
            Pack pack = (Pack)bundle.getSerializable("package");

            bidPackageTask = new BidPackageTask(getActivity(), this, pack, bidAmount);
            addTaskForCallbackClearing(bidPackageTask);
            bidPackageTask.execute();
        }
    }

    @Override
    public PackageStatus initAndGetPackageStatus() {
        return PackageStatus.in_package_market;
    }

    @Override
    public void startDownload(int position) {
        getPackageMarketTask = new GetPackagesTask(getActivity(), FragmentPackageMarket.this, position, initAndGetPackageStatus());
        addTaskForCallbackClearing(getPackageMarketTask);
        getPackageMarketTask.execute();
    }

    @Override
    public void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position) {
        // tab 0 sorts by weight, tab 1 by distance from the last known location
        if (packageList != null && position == 0) {
            Collections.sort(packageList, new PackageWeightComparator());
        } else if (packageList != null && position == 1) {
            // The location comes from the shared manager and can be null when no fix is known.
            Location location = GoogleApiLocationManager.getInstance(getActivity()).getLastKnownLocation();
            if (location != null) {
                Collections.sort(packageList, new LocationComparator(location));
            } else {
                // Without a location the list is not sorted but still reaches refreshUI below.
                DialogHelper.showErrorDialog(getActivity(), getString(R.string.location_not_reachable));
            }
        }

        // Other positions and a null list reach refreshUI unsorted, together with any error.
        refreshUI(position, packageList, errorBundle);
    }

    @Override
    public void handlePackageBid(ErrorBundle errorBundle) {
        if (errorBundle != null) {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        } else {
            DialogHelper.showPackageBidDialog(getActivity());
        }
    }
}
