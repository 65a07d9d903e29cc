package com.velvatro.dotodo.essentials.entity.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * Constant names equal the server's vehicle type strings, because Vehicle parses them with valueOf.
 */
public enum VehicleType {
    bicycle,
    motorcycle,
    car,
    van,
    truck;

    /**
     * Returns the type names in declaration order, as a new list on each call.
     */
    public static List<String> getList() {
        List<String> resultList = new ArrayList<>();

        for (VehicleType vehicleType : values()) {
            resultList.add(String.valueOf(vehicleType));
        }

        return resultList;
    }
}
