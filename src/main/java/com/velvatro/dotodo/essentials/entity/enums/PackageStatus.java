/*
 * Lists package states whose stored text equals each constant name. toString therefore matches
 * name(), and Pack's valueOf parsing accepts exactly these strings.
 */
package com.velvatro.dotodo.essentials.entity.enums;

public enum PackageStatus {
    in_package_market("in_package_market"),
    waiting_for_courier_confirmation("waiting_for_courier_confirmation"),
    waiting_for_courier_to_pick_up("waiting_for_courier_to_pick_up"),
    deliver_in_progress("deliver_in_progress"),
    delivered("delivered");

    private final String name;

    private PackageStatus(String s) {
        name = s;
    }

    @Override
    public String toString() {
        return name;
    }
}
