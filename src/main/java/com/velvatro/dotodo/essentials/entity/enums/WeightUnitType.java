/*
 * Weight unit enum whose toString returns the stored text, which is the same as the constant name;
 * getList exposes those texts.
 */
package com.velvatro.dotodo.essentials.entity.enums;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum WeightUnitType implements Serializable {
    kg("kg"),
    lbs("lbs");

    private final String name;

    private WeightUnitType(String s) {
        name = s;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Builds a new list in declaration order, giving ["kg", "lbs"]; Vehicle parsing needs these
     * exact strings.
     */
    public static List<String> getList() {
        List<String> resultList = new ArrayList<>();

        for (WeightUnitType weight : Arrays.asList(WeightUnitType.values())) {
            resultList.add(String.valueOf(weight));
        }

        return resultList;
    }
}
