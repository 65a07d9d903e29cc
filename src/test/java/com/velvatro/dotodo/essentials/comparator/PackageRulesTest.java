/*
 * Checks the package comparators and two input helpers: sorting by weight across units, sorting by
 * distance from a location, how EditForm treats blank text, and how a date picked in EditForm's
 * dialog is read back by DateUtil. Lists are sorted with Collections.sort and compared as their
 * ids joined in order.
 */
package com.velvatro.dotodo.essentials.comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;

import com.velvatro.dotodo.essentials.dialog.input.DateTimeInputDialog;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.util.etc.DateUtil;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageRulesTest {

    /**
     * Builds a package with only an id, a weight and pick-up coordinates, all as strings, which
     * are the fields the comparators read.
     */
    static Pack pack(String id, String weight, String unit, String lat, String lng) {
        Pack pack = new Pack();
        pack.id = id;
        pack.weight = weight;
        pack.weightUnit = unit;
        pack.addressPickUp = new AddressBundle();
        pack.addressPickUp.latitude = lat;
        pack.addressPickUp.longitude = lng;
        return pack;
    }

    /**
     * Joins ids without separators, so an order is checked as one string such as "cba".
     */
    static String ids(List<Pack> packs) {
        StringBuilder ids = new StringBuilder();
        for (Pack pack : packs) {
            ids.append(pack.id);
        }
        return ids.toString();
    }

    @Test
    public void weightsAreComparedInOneUnit() {
        List<Pack> packs = new ArrayList<>(Arrays.asList(pack("a", "5", "kg", null, null),
                pack("b", "10", "lbs", null, null), pack("c", "4", "kg", null, null)));
        Collections.sort(packs, new PackageWeightComparator());
        // 10 lbs is about 4.54 kg, between 4 kg and 5 kg, so b lands in the middle; comparing the
        // bare numbers would give "cab".
        assertEquals("cba", ids(packs));
    }

    @Test
    public void nearestPickUpComesFirst() {
        List<Pack> packs = new ArrayList<>(Arrays.asList(pack("far", "1", "kg", "40.7424", "-74.0061"),
                pack("near", "1", "kg", "40.7105", "-74.009")));
        Location here = new Location("");
        here.setLatitude(40.7128);
        here.setLongitude(-74.0060);
        Collections.sort(packs, new LocationComparator(here));
        // "near" is about 0.002 degrees of latitude from here and "far" about 0.03, so the nearer
        // pick-up comes first.
        assertEquals("nearfar", ids(packs));
    }

    @Test
    public void blankInputIsEmpty() {
        EditForm form = new EditForm(Robolectric.buildActivity(Activity.class).setup().get(), null);
        assertEquals("", form.getInput());
        form.setText("   ");
        // Text made only of spaces counts as empty.
        assertFalse(form.isNotEmptyInput());
        form.setText("x");
        assertTrue(form.isNotEmptyInput());
    }

    @Test
    public void pickedDateIsReadBackByDateUtil() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditForm form = new EditForm(activity, null);
        form.setInputDialog(new DateTimeInputDialog(activity, true));
        form.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December in both DatePicker and GregorianCalendar, since both count months
        // from 0.
        dialog.updateDate(2026, 11, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's callback that writes the date into the form.
        shadowOf(Looper.getMainLooper()).idle();
        // The form's text parses back to midnight, local time, of the picked day.
        assertEquals(new GregorianCalendar(2026, 11, 5).getTime(), DateUtil.fromUSADateFormatToJavaDate(form.getInput()));
    }
}
