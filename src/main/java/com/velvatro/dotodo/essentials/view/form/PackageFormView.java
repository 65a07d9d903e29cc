/*
 * Shows one Pack as read-only lines. inputPackage stores the pack and fills each line through
 * show. show formats a string resource with the given values and hides the line when the first
 * value is null. The bids line switches between bid count and winning bid depending on status.
 * setUpForGoogleMapUsage makes both address lines tappable; onClick then launches a geo
 * ACTION_VIEW intent from the stored activity, using the stored pack's address. inputPackage must
 * therefore have run before any such tap.
 */
package com.velvatro.dotodo.essentials.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;

/**
 * Shows a package; a line whose value is missing is hidden.
 */
public class PackageFormView extends LinearLayout implements View.OnClickListener {

    /**
     * Found once in view_package_form; every one except descriptionTv is filled through show.
     */
    private TextView descriptionTv, weightTv, specialNoteTv, pickUpAddressTv, destinationAddressTv,
            pickUpDateTv, deliveryDateTv, receiverTv, bidsTv;
    /**
     * Set by inputPackage and read by onClick; a tap before inputPackage would read a null pack.
     */
    private Pack pack;
    /**
     * Null until setUpForGoogleMapUsage, the only method here that sets the click listeners.
     */
    private Activity activity;

    public PackageFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_package_form, this);
        descriptionTv = (TextView) findViewById(R.id.package_description_tv);
        weightTv = (TextView) findViewById(R.id.package_weight_tv);
        specialNoteTv = (TextView) findViewById(R.id.package_special_note_tv);
        pickUpAddressTv = (TextView) findViewById(R.id.package_pick_up_address_tv);
        destinationAddressTv = (TextView) findViewById(R.id.package_destination_address_tv);
        pickUpDateTv = (TextView) findViewById(R.id.package_pick_up_date_tv);
        deliveryDateTv = (TextView) findViewById(R.id.package_delivery_date_tv);
        receiverTv = (TextView) findViewById(R.id.package_receiver_tv);
        bidsTv = (TextView) findViewById(R.id.package_bids_tv);
    }

    public void inputPackage(Pack pack) {
        this.pack = pack;
        // Description bypasses show, so its line is never hidden and uses no format string.
        descriptionTv.setText(pack.description);
        // Only the weight decides visibility; the unit is just the second format argument.
        show(weightTv, R.string.package_weight, pack.weight, pack.weightUnit);
        show(specialNoteTv, R.string.package_special_note, pack.specialNote);
        // toShortAddress is called without a null check, so both addresses must be non-null; the
        // short address then decides whether the line shows.
        show(pickUpAddressTv, R.string.package_pick_up_address, pack.addressPickUp.toShortAddress());
        show(destinationAddressTv, R.string.package_destination_address, pack.addressDestination.toShortAddress());
        show(pickUpDateTv, R.string.package_pick_up_date, pack.datePickUp);
        show(deliveryDateTv, R.string.package_delivery_date, pack.dateDelivery);
        show(receiverTv, R.string.package_receiver, pack.receiverName, pack.receiverEmail);
        // In the market the bids line stays as it was last set and shows the count, plus the
        // lowest bid when there is one; otherwise it shows the winning amount and is hidden when
        // there is no winner.
        if (pack.status == PackageStatus.in_package_market) {
            bidsTv.setText(bidsText(getContext(), pack));
        } else {
            show(bidsTv, R.string.package_winner_bid, pack.winnerBid == null ? null : pack.winnerBid.amount);
        }
    }

    /**
     * The number of bids, with the lowest when there is one.
     */
    public static String bidsText(Context ctx, Pack pack) {
        // package_bids takes only the count; package_bids_lowest takes the count, then the lowest
        // amount.
        return pack.lowestBid == null ? ctx.getString(R.string.package_bids, pack.numberOfBids)
                : ctx.getString(R.string.package_bids_lowest, pack.numberOfBids, pack.lowestBid.amount);
    }

    /**
     * The line in the given format, hidden when its first value is null.
     */
    public static void show(TextView textView, int format, Object... values) {
        // values needs at least one element; a call with none throws
        // ArrayIndexOutOfBoundsException. Only values[0] is checked: show(tv, f, null, "kg") hides
        // tv, while show(tv, f, 5, null) shows it and passes the null unit to the format.
        textView.setVisibility(values[0] == null ? GONE : VISIBLE);
        // Clearing the text on hide stops a previous pack's value from staying in a reused view.
        textView.setText(values[0] == null ? "" : textView.getContext().getString(format, values));
    }

    /**
     * A tap on either address opens it in a maps app.
     */
    public void setUpForGoogleMapUsage(Activity activity) {
        // Needed because onClick starts the maps intent from this activity.
        this.activity = activity;
        pickUpAddressTv.setOnClickListener(this);
        destinationAddressTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the pick-up line is treated as the destination; only these two lines
        // carry this listener.
        AddressBundle address = view == pickUpAddressTv ? pack.addressPickUp : pack.addressDestination;
        // Plain concatenation: latitude 40.7 and longitude -74.0 give "40.7,-74.0".
        String coordinates = address.latitude + "," + address.longitude;
        // The coordinates go in the URI path and again in the q parameter, followed by the short
        // address in parentheses as the place label. Uri.encode escapes the spaces, commas and
        // parentheses in that query text.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q="
                + Uri.encode(coordinates + "(" + address.toShortAddress() + ")"))));
    }
}
