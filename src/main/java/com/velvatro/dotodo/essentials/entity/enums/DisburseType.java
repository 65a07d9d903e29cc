/*
 * Enum whose constants store their own name as text, so toString and getList give "bank" and
 * "venmo" in declaration order.
 */
package com.velvatro.dotodo.essentials.entity.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum DisburseType {
    bank("bank"),
    venmo("venmo");

    private final String name;

    private DisburseType(String s) {
        name = s;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Builds a new list on each call, giving ["bank", "venmo"].
     */
    public static List<String> getList() {
        List<String> resultList = new ArrayList<>();

        for (DisburseType disburse : Arrays.asList(DisburseType.values())) {
            resultList.add(String.valueOf(disburse));
        }

        return resultList;
    }
}
