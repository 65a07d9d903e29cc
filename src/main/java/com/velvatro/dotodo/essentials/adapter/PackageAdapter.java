/*
 * List adapter that binds each Pack to a row_package row with its description, both short
 * addresses and both dates. The status given at construction decides the extra info line: bids
 * plus, when a location is known, distance to the pick-up for the package market; the user's
 * rating for delivered packages; hidden otherwise. The last known location is read once, in the
 * constructor, and used for every row. A tap on the row's icon passes that row's package to the
 * registered callback, if there is one.
 */
package com.velvatro.dotodo.essentials.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.location.GoogleApiLocationManager;
import com.velvatro.dotodo.essentials.view.form.PackageFormView;

/**
 * A row per package with what its status needs: bids and the distance to the pick-up in the
 * market, your rating once delivered. A tap on the row's icon reports the package.
 */
public class PackageAdapter extends ArrayAdapter<Pack> {

    private final PackageStatus packageStatus;
    private AddressBundle lastKnownAddress;
    private PackageInteractionCallback packageInteractionCallback;

    public PackageAdapter(Context ctx, PackageStatus packageStatus) {
        super(ctx, R.layout.row_package);
        this.packageStatus = packageStatus;
        // The location is only read for the market, the only status whose rows show a distance;
        // when it is null, lastKnownAddress stays null and no distance is shown.
        if (packageStatus == PackageStatus.in_package_market) {
            Location location = GoogleApiLocationManager.getInstance(ctx).getLastKnownLocation();
            if (location != null) {
                lastKnownAddress = new AddressBundle();
                lastKnownAddress.latitude = String.valueOf(location.getLatitude());
                lastKnownAddress.longitude = String.valueOf(location.getLongitude());
            }
        }
    }

    public void addPackageInteractionCallback(PackageInteractionCallback packageInteractionCallback) {
        this.packageInteractionCallback = packageInteractionCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view below is set again for each bind, including
        // visibility and the click listener.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_package, parent, false);
        final Pack pack = getItem(position);
        ((TextView) row.findViewById(R.id.row_package_description_tv)).setText(pack.description);
        PackageFormView.show((TextView) row.findViewById(R.id.row_package_pick_up_address_tv),
                R.string.package_pick_up_address, pack.addressPickUp.toShortAddress());
        PackageFormView.show((TextView) row.findViewById(R.id.row_package_destination_address_tv),
                R.string.package_destination_address, pack.addressDestination.toShortAddress());
        PackageFormView.show((TextView) row.findViewById(R.id.row_package_pick_up_date_tv),
                R.string.package_pick_up_date, pack.datePickUp);
        PackageFormView.show((TextView) row.findViewById(R.id.row_package_delivery_date_tv),
                R.string.package_delivery_date, pack.dateDelivery);
        TextView infoTv = (TextView) row.findViewById(R.id.row_package_info_tv);
        // Reset because a recycled row may have been hidden (GONE) by an earlier bind.
        infoTv.setVisibility(View.VISIBLE);
        if (packageStatus == PackageStatus.in_package_market) {
            String info = PackageFormView.bidsText(getContext(), pack);
            if (lastKnownAddress != null) {
                // The distance is added on a second line below the bids text.
                info += "\n" + getContext().getString(R.string.package_distance, lastKnownAddress.distanceToInMiles(pack.addressPickUp));
            }
            infoTv.setText(info);
        } else if (packageStatus == PackageStatus.delivered) {
            // A rating of 0 means not yet rated, so 0 shows the "not rated" text and any other
            // value is shown in the rating text.
            infoTv.setText(pack.yourRating == 0 ? getContext().getString(R.string.package_not_rated)
                    : getContext().getString(R.string.package_your_rating, pack.yourRating));
        } else {
            infoTv.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this position's pack, so a recycled row does not
        // report the package it showed before; the callback is read at tap time, so one set later
        // still applies.
        row.findViewById(R.id.row_package_more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (packageInteractionCallback != null) {
                    packageInteractionCallback.handlePackageInteraction(pack);
                }
            }
        });
        return row;
    }

    public interface PackageInteractionCallback {
        void handlePackageInteraction(Pack pack);
    }
}
