/*
 * Five text fields round-trip an AddressBundle. fillInputFields keeps the given bundle and writes
 * its five text parts into the fields. getFilledInAddress builds a fresh bundle from what is
 * typed, carrying over the latitude, longitude, office suite and floor from the kept one. With
 * setTapInputMode, entry happens outside the view: taps go to the registered callback, and the
 * caller returns the result through fillInputFields.
 */
package com.velvatro.dotodo.essentials.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

/**
 * Address, city, state, zip and country. The coordinates, office and floor of the last filled
 * address are kept and come back with the typed fields.
 */
public class AddressFormView extends LinearLayout implements View.OnClickListener {

    /**
     * Each field is looked up once in the constructor; the layout must hold all five ids, or the
     * later setText and getInput calls dereference null.
     */
    EditForm addressEditForm, cityEditForm, stateEditForm, zipEditForm, countryEditForm;
    /**
     * Starts empty so getFilledInAddress works before any fill; fillInputFields replaces the
     * reference, so the caller's bundle object is the one kept.
     */
    AddressBundle filledAddress = new AddressBundle();
    /**
     * Null until addAddressInputModeCallback runs; until then onClick does nothing.
     */
    AddressInputModeCallback addressInputModeCallback;

    public AddressFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_address_form, this);
        addressEditForm = (EditForm) findViewById(R.id.address_edit_form);
        cityEditForm = (EditForm) findViewById(R.id.city_edit_form);
        stateEditForm = (EditForm) findViewById(R.id.state_edit_form);
        zipEditForm = (EditForm) findViewById(R.id.zip_edit_form);
        countryEditForm = (EditForm) findViewById(R.id.country_edit_form);
    }

    /**
     * Builds a new array on each call, always in address, city, state, zip, country order, for the
     * two loops below.
     */
    private EditForm[] forms() {
        return new EditForm[]{addressEditForm, cityEditForm, stateEditForm, zipEditForm, countryEditForm};
    }

    /**
     * No typing: a tap on any field calls the callback's handleAddressInput instead.
     */
    public void setTapInputMode() {
        // Each field stops taking focus and sends its taps to this view's onClick.
        for (EditForm editForm : forms()) {
            editForm.setFocusable(false);
            editForm.setOnClickListener(this);
        }
    }

    /**
     * Keeps a single callback; a second call replaces the first.
     */
    public void addAddressInputModeCallback(AddressInputModeCallback addressInputModeCallback) {
        this.addressInputModeCallback = addressInputModeCallback;
    }

    @Override
    public void onClick(View v) {
        // All five fields share this handler, and the tapped view is not passed on.
        if (addressInputModeCallback != null) {
            addressInputModeCallback.handleAddressInput();
        }
    }

    public void fillInputFields(AddressBundle addressBundle) {
        // A null argument resets to an empty bundle, which also drops the coordinates, office and
        // floor kept from the previous fill.
        filledAddress = addressBundle == null ? new AddressBundle() : addressBundle;
        addressEditForm.setText(filledAddress.address);
        cityEditForm.setText(filledAddress.city);
        stateEditForm.setText(filledAddress.state);
        zipEditForm.setText(filledAddress.zip);
        countryEditForm.setText(filledAddress.country);
    }

    public AddressBundle getFilledInAddress() {
        // A new bundle on every call, so changing the result never touches filledAddress; the four
        // kept values come from the last fill and the five text values from the fields.
        AddressBundle addressBundle = new AddressBundle();
        addressBundle.latitude = filledAddress.latitude;
        addressBundle.longitude = filledAddress.longitude;
        addressBundle.officeSuite = filledAddress.officeSuite;
        addressBundle.floor = filledAddress.floor;
        addressBundle.address = addressEditForm.getInput();
        addressBundle.city = cityEditForm.getInput();
        addressBundle.state = stateEditForm.getInput();
        addressBundle.zip = zipEditForm.getInput();
        addressBundle.country = countryEditForm.getInput();
        return addressBundle;
    }

    /**
     * Returns false at the first empty field, in forms() order; all five must hold input for true.
     */
    public boolean isAllFieldsFilled() {
        for (EditForm editForm : forms()) {
            if (!editForm.isNotEmptyInput()) {
                return false;
            }
        }
        return true;
    }

    public interface AddressInputModeCallback {
        void handleAddressInput();
    }
}
