/*
 * Comparator that orders packages by weight, lightest first, converting pound weights to kilograms
 * so mixed units compare correctly.
 */
package com.velvatro.dotodo.essentials.comparator;

import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.WeightUnitType;

import java.util.Comparator;

/**
 * Lightest first; weights given in lbs are compared in kg.
 */
public class PackageWeightComparator implements Comparator<Pack> {

    private static final double KG_PER_LB = 0.45359237;

    @Override
    public int compare(Pack first, Pack second) {
        return Double.compare(inKg(first), inKg(second));
    }

    private static double inKg(Pack pack) {
        double weight = Double.parseDouble(pack.weight);
        // Only a unit equal to the lbs constant's name is converted; any other unit, including
        // null, is taken as kilograms. Example: 10 lbs becomes 4.5359237 kg and sorts before a 5
        // kg package.
        return WeightUnitType.lbs.toString().equals(pack.weightUnit) ? weight * KG_PER_LB : weight;
    }
}
