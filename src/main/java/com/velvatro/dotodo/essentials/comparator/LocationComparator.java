/*
 * Comparator that orders packages by the straight-line distance from a fixed location to each
 * one's pick-up coordinates, nearest first.
 */
package com.velvatro.dotodo.essentials.comparator;

import android.location.Location;

import com.velvatro.dotodo.essentials.entity.common.Pack;

import java.util.Comparator;

/**
 * Nearest pick-up address to the given location first.
 */
public class LocationComparator implements Comparator<Pack> {

    private final Location location;

    public LocationComparator(Location location) {
        this.location = location;
    }

    @Override
    public int compare(Pack first, Pack second) {
        return Float.compare(distanceToPickUp(first), distanceToPickUp(second));
    }

    private float distanceToPickUp(Pack pack) {
        float[] result = new float[1];
        // The pick-up latitude and longitude are stored as text and parsed here; a null or
        // non-numeric value throws. distanceBetween puts the distance in meters into result[0].
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                Double.parseDouble(pack.addressPickUp.latitude), Double.parseDouble(pack.addressPickUp.longitude), result);
        return result[0];
    }
}
