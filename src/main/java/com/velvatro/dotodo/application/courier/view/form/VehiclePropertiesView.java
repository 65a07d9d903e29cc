/*
 * Compound form view for a courier's vehicle: type, weight unit, maximum weight and description.
 * The type and unit fields open pick-list dialogs built from the VehicleType and WeightUnitType
 * values, and the unit starts preset to the second WeightUnitType constant. Data moves both ways
 * through Vehicle objects: fill copies a Vehicle into the fields, getFilledInVehicle updates a
 * given or new Vehicle, and getInputVehicle builds one only when a type was entered. A long press
 * on the details label fills every field with fixed sample values.
 */
package com.velvatro.dotodo.application.courier.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.essentials.dialog.input.VehicleTypeInputDialog;
import com.velvatro.dotodo.essentials.dialog.input.WeightTypeInputDialog;
import com.velvatro.dotodo.essentials.entity.common.Vehicle;
import com.velvatro.dotodo.essentials.entity.enums.VehicleType;
import com.velvatro.dotodo.essentials.entity.enums.WeightUnitType;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

public class VehiclePropertiesView extends LinearLayout {

    EditForm vehicleTypeEditForm;
    EditForm vehicleWeightUnitTypeEditForm;
    EditForm vehicleMaxWeightEditForm;
    EditForm vehicleDescriptionEditForm;

    public VehiclePropertiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_vehicle_properties_form, this);


        //editForm for the vehicle type
        vehicleTypeEditForm = (EditForm) findViewById(R.id.vehicle_type_edit_form_register);
        vehicleTypeEditForm.setInputDialog(new VehicleTypeInputDialog(getContext(), VehicleType.getList()));
        vehicleWeightUnitTypeEditForm = (EditForm) findViewById(R.id.vehicle_weight_unit_type_edit_form_register);
        vehicleWeightUnitTypeEditForm.setInputDialog(new WeightTypeInputDialog(getContext(), WeightUnitType.getList()));

        vehicleMaxWeightEditForm = (EditForm) findViewById(R.id.vehicle_max_weight_edit_form_register);
        vehicleDescriptionEditForm = (EditForm) findViewById(R.id.vehicle_desc_edit_form_register);

        // Picks the constant at index 1 in declaration order, so reordering the enum changes the
        // default, and an enum with fewer than two constants would throw
        // ArrayIndexOutOfBoundsException here.
        vehicleWeightUnitTypeEditForm.setText(String.valueOf(WeightUnitType.values()[1]));

        findViewById(R.id.vehicle_details_label_tv).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The getters later pass this text to VehicleType.valueOf and
                // WeightUnitType.valueOf, which match constant names exactly, case included.
                vehicleTypeEditForm.setText("car");
                vehicleWeightUnitTypeEditForm.setText("lbs");
                vehicleMaxWeightEditForm.setText("300");
                vehicleDescriptionEditForm.setText("This is vehicle description");

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

    }

    /**
     * Updates the given vehicle in place, or a new one when null is passed. Description and max
     * weight are always overwritten, even with empty text, while type and unit change only when
     * their fields are non-empty and otherwise keep their old values.
     */
    public Vehicle getFilledInVehicle(Vehicle vehicle) {

        if (vehicle == null) {
            vehicle = new Vehicle();
        }
        vehicle.description = vehicleDescriptionEditForm.getInput();
        vehicle.maxWeight = vehicleMaxWeightEditForm.getInput();
        if (vehicleTypeEditForm.isNotEmptyInput()) {
            // valueOf throws IllegalArgumentException when the text is not exactly the name of a
            // constant.
            vehicle.vehicleType = VehicleType.valueOf(vehicleTypeEditForm.getInput());
        }
        if (vehicleWeightUnitTypeEditForm.isNotEmptyInput()) {
            vehicle.weightUnitType = WeightUnitType.valueOf(vehicleWeightUnitTypeEditForm.getInput());
        }

        return vehicle;

    }

    /**
     * Returns null when the type field is empty, which tells callers that no vehicle was entered;
     * otherwise it maps the fields the same way getFilledInVehicle does on a fresh Vehicle.
     */
    public Vehicle getInputVehicle() {

        Vehicle vehicle = null;
        if (!vehicleTypeEditForm.getInput().equals(""))
        {
            vehicle = new Vehicle();
            vehicle.description = vehicleDescriptionEditForm.getInput();
            vehicle.maxWeight = vehicleMaxWeightEditForm.getInput();
            if (vehicleTypeEditForm.isNotEmptyInput()) {
                vehicle.vehicleType = VehicleType.valueOf(vehicleTypeEditForm.getInput());
            }
            if (vehicleWeightUnitTypeEditForm.isNotEmptyInput()) {
                vehicle.weightUnitType = WeightUnitType.valueOf(vehicleWeightUnitTypeEditForm.getInput());
            }
        }

        return vehicle;

    }

    /**
     * A null vehicle leaves the fields untouched, and a null type or unit keeps the current text,
     * such as the preset unit; description and max weight are passed to setText as they are.
     */
    private void fill(Vehicle vehicle) {
        if (vehicle != null) {
            if (vehicle.vehicleType != null) {
                vehicleTypeEditForm.setText(String.valueOf(vehicle.vehicleType));
            }
            if (vehicle.weightUnitType != null) {
                vehicleWeightUnitTypeEditForm.setText(String.valueOf(vehicle.weightUnitType));
            }

            vehicleDescriptionEditForm.setText(vehicle.description);
            vehicleMaxWeightEditForm.setText(vehicle.maxWeight);
        }
    }

    public void fillInputFields(Courier courier) {
        // Does nothing when the courier or its vehicle is null.
        if (courier != null && courier.vehicle != null) {
            Vehicle vehicle = courier.vehicle;
            fill(vehicle);
        }
    }

    public void fillInputFields(Vehicle vehicle) {
        fill(vehicle);

    }
}
