/*
 * A profile form for a User, with an extra section for a Courier. initForUserType shows the
 * courier section only for Courier. Outside registration it also sets the embedded AddressFormView
 * to tap input, with taps going to the callback passed to addAddressInputModeCallback.
 * fillInputFields writes a user into the fields, and getFilledInUser writes the fields back into
 * the same object. Changes to the disburse-type text show or hide the bank-number group through
 * handleTextChanged, and each tap on the push switch is reported to PushSettingsChangedCallback
 * when one is set.
 */
package com.velvatro.dotodo.essentials.view.form;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.dialog.input.DateTimeInputDialog;
import com.velvatro.dotodo.essentials.dialog.input.ListInputDialog;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.enums.DisburseType;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.entity.user.User;
import com.velvatro.dotodo.essentials.interfaces.TextChangedListener;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

/**
 * The user's fields and, for a courier, delivery distance, disburse type with the bank numbers
 * when it is bank, and the push switch for new packages.
 */
public class UserPropertiesView extends LinearLayout implements TextChangedListener.TextChangedCallback, View.OnClickListener {

    /**
     * Fields filled and read for every user.
     */
    EditForm firstNameEditForm, lastNameEditForm, emailEditForm, phoneEditForm, dateOfBirthEditForm, introductionEditForm;
    /**
     * Courier-only fields, used only when the user is a Courier instance.
     */
    EditForm maxDeliveryDistanceEditForm, disburseTypeEditForm, bankAccountEditForm, bankRoutingEditForm;
    AddressFormView addressFormView;
    /**
     * disburseGroup's visibility is also read back as state in getFilledInUser.
     */
    View courierGroup, disburseGroup, bankGroup;
    SwitchCompat pushSwitch;
    PushSettingsChangedCallback pushSettingsChangedCallback;

    public UserPropertiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_user_properties, this);
        firstNameEditForm = (EditForm) findViewById(R.id.first_name_edit_form);
        lastNameEditForm = (EditForm) findViewById(R.id.last_name_edit_form);
        emailEditForm = (EditForm) findViewById(R.id.email_edit_form);
        phoneEditForm = (EditForm) findViewById(R.id.phone_edit_form);
        dateOfBirthEditForm = (EditForm) findViewById(R.id.date_of_birth_edit_form);
        // Date of birth is set up with a DateTimeInputDialog as its input.
        dateOfBirthEditForm.setInputDialog(new DateTimeInputDialog(getContext(), true));
        addressFormView = (AddressFormView) findViewById(R.id.address_form_view);
        introductionEditForm = (EditForm) findViewById(R.id.introduction_edit_form);

        courierGroup = findViewById(R.id.courier_group);
        maxDeliveryDistanceEditForm = (EditForm) findViewById(R.id.max_delivery_distance_edit_form);
        disburseGroup = findViewById(R.id.disburse_group);
        disburseTypeEditForm = (EditForm) findViewById(R.id.disburse_type_edit_form);
        // The disburse choices come from DisburseType.getList().
        disburseTypeEditForm.setInputDialog(new ListInputDialog(getContext(), DisburseType.getList()));
        // Each change of the disburse text calls handleTextChanged, which keeps the bank group in
        // step with the chosen type.
        disburseTypeEditForm.addTextChangedListener(new TextChangedListener(this, disburseTypeEditForm));
        bankGroup = findViewById(R.id.bank_group);
        bankAccountEditForm = (EditForm) findViewById(R.id.bank_account_edit_form);
        bankRoutingEditForm = (EditForm) findViewById(R.id.bank_routing_edit_form);
        pushSwitch = (SwitchCompat) findViewById(R.id.push_new_package_switch);
        // A click listener rather than a checked-change listener, so setChecked in fillInputFields
        // reports nothing; only user taps do.
        pushSwitch.setOnClickListener(this);
    }

    /**
     * Outside registration the address is not typed: a tap on it asks for it through the
     * AddressInputModeCallback.
     */
    public void initForUserType(Class<?> userType, boolean registration) {
        // Class equality is exact, so any type other than Courier, a subclass included, hides the
        // courier section.
        courierGroup.setVisibility(Courier.class.equals(userType) ? VISIBLE : GONE);
        // During registration the address fields stay typeable.
        if (!registration) {
            addressFormView.setTapInputMode();
        }
    }

    /**
     * Once hidden, getFilledInUser stops reading the disburse and bank fields and keeps the
     * courier's stored values.
     */
    public void hideDisburseTypeField() {
        disburseGroup.setVisibility(GONE);
    }

    /**
     * Handed to the AddressFormView; this view keeps no reference to it.
     */
    public void addAddressInputModeCallback(AddressFormView.AddressInputModeCallback callback) {
        addressFormView.addAddressInputModeCallback(callback);
    }

    public void addPushSettingsChangedCallback(PushSettingsChangedCallback pushSettingsChangedCallback) {
        this.pushSettingsChangedCallback = pushSettingsChangedCallback;
    }

    /**
     * After this, switch taps reach no one.
     */
    public void removePushSettingsChangedCallback() {
        this.pushSettingsChangedCallback = null;
    }

    /**
     * Puts an address chosen in tap mode back into the fields; its coordinates, office and floor
     * are what getFilledInUser will return.
     */
    public void inputAddress(AddressBundle addressBundle) {
        addressFormView.fillInputFields(addressBundle);
    }

    public void fillInputFields(User user) {
        firstNameEditForm.setText(user.firstName);
        lastNameEditForm.setText(user.lastName);
        emailEditForm.setText(user.email);
        phoneEditForm.setText(user.phone);
        dateOfBirthEditForm.setText(user.dateOfBirth);
        addressFormView.fillInputFields(user.addressBundle);
        introductionEditForm.setText(user.introduction);
        // For any other user the courier fields keep their previous content.
        if (user instanceof Courier) {
            Courier courier = (Courier) user;
            maxDeliveryDistanceEditForm.setText(courier.maxDeliveryDistance);
            // The disburse type is held as a string, the same form isBank compares against.
            disburseTypeEditForm.setText(courier.disburseType);
            bankAccountEditForm.setText(courier.bankAccountNumber);
            bankRoutingEditForm.setText(courier.bankRootingNumber);
            // Stored as an int: only 1 turns the switch on, and any other value turns it off.
            pushSwitch.setChecked(courier.pushEnabledForNewPackage == 1);
        }
    }

    /**
     * A hidden disburse type keeps the user's one, or bank when it has none.
     */
    public User getFilledInUser(User user) {
        // Writes into the object passed in and returns that same object, so the caller's user
        // changes in place.
        user.firstName = firstNameEditForm.getInput();
        user.lastName = lastNameEditForm.getInput();
        user.email = emailEditForm.getInput();
        user.phone = phoneEditForm.getInput();
        user.dateOfBirth = dateOfBirthEditForm.getInput();
        // A new bundle with the typed text and the coordinates, office and floor of the last fill.
        user.addressBundle = addressFormView.getFilledInAddress();
        user.introduction = introductionEditForm.getInput();
        if (user instanceof Courier) {
            Courier courier = (Courier) user;
            courier.maxDeliveryDistance = maxDeliveryDistanceEditForm.getInput();
            // Converted back to 1 or 0, the reverse of fillInputFields.
            courier.pushEnabledForNewPackage = pushSwitch.isChecked() ? 1 : 0;
            // With the group hidden, the typed disburse and bank values are ignored. A courier
            // with a null disburse type then comes back with the bank type's string; one that
            // already has a type keeps it.
            if (disburseGroup.getVisibility() == VISIBLE) {
                courier.disburseType = disburseTypeEditForm.getInput();
                courier.bankAccountNumber = bankAccountEditForm.getInput();
                courier.bankRootingNumber = bankRoutingEditForm.getInput();
            } else if (courier.disburseType == null) {
                courier.disburseType = String.valueOf(DisburseType.bank);
            }
        }
        return user;
    }

    public boolean isAllFieldsFilledForCourier() {
        // Bank numbers are required only when the disburse text is the bank value; with another
        // type typed, empty bank fields still pass.
        boolean bankFilled = !isBank() || (bankAccountEditForm.isNotEmptyInput() && bankRoutingEditForm.isNotEmptyInput());
        // Introduction is the only field not required; every address field counts. The disburse
        // field is checked even when its group is hidden.
        return firstNameEditForm.isNotEmptyInput() && lastNameEditForm.isNotEmptyInput()
                && emailEditForm.isNotEmptyInput() && phoneEditForm.isNotEmptyInput()
                && dateOfBirthEditForm.isNotEmptyInput() && addressFormView.isAllFieldsFilled()
                && maxDeliveryDistanceEditForm.isNotEmptyInput() && disburseTypeEditForm.isNotEmptyInput() && bankFilled;
    }

    private boolean isBank() {
        // Compares with String.valueOf(DisburseType.bank), the same string getFilledInUser stores
        // as the fallback.
        return disburseTypeEditForm.getInput().equals(String.valueOf(DisburseType.bank));
    }

    @Override
    public void handleTextChanged(String text, EditForm editForm) {
        // Ignores both arguments and rereads the field, so the bank group is visible exactly while
        // the disburse text equals the bank value.
        bankGroup.setVisibility(isBank() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Sends the switch state as it is after the tap.
        if (pushSettingsChangedCallback != null) {
            pushSettingsChangedCallback.handlePushSettingsChanged(pushSwitch.isChecked());
        }
    }

    public interface PushSettingsChangedCallback {
        void handlePushSettingsChanged(boolean needed);
    }
}
