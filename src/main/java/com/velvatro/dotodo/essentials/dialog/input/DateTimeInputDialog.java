/*
 * Fills an EditForm with a picked date, or a date and time, using two chained platform pickers.
 * The date picker opens on today; after a date is set either the date text is written or a time
 * picker opens, and the text is written after it. One Calendar, created in show, carries the
 * values from the first picker to the second.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.velvatro.dotodo.essentials.util.etc.DateUtil;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, and then a time unless dateOnly; the text is in DateUtil's USA formats.
 */
public class DateTimeInputDialog extends InputDialog {

    private final boolean dateOnly;

    public DateTimeInputDialog(Context ctx, boolean dateOnly) {
        super(ctx);
        this.dateOnly = dateOnly;
    }

    @Override
    public void show(final EditForm editForm) {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Hour, minute and second are reset to 0, so the text holds only what the user
                // picked; month is 0-based, as the picker gives it.
                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                if (dateOnly) {
                    write(editForm, calendar, DateUtil.USA_DATE_FORMAT);
                } else {
                    // The time picker opens at midnight, read from the hour and minute just
                    // cleared, in 12-hour mode (false); if it is dismissed, the form keeps its old
                    // text.
                    new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            write(editForm, calendar, DateUtil.USA_DATE_TIME_FORMAT);
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static void write(EditForm editForm, Calendar calendar, String pattern) {
        // Locale.US keeps month names and the AM/PM marker in English whatever the device
        // language.
        editForm.setText(new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime()));
    }
}
