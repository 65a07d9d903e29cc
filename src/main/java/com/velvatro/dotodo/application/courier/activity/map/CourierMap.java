/*
 * Reuses the detailed address map input screen. It overrides the address-saving hook with an empty
 * body, so calls to that hook do nothing in this subclass.
 */
package com.velvatro.dotodo.application.courier.activity.map;

import com.velvatro.dotodo.essentials.activity.map.DetailedAddressMapInputActivity;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;

public class CourierMap extends DetailedAddressMapInputActivity {

    @Override
    protected void saveUserAddress(AddressBundle addressBundle) {
    }
}
