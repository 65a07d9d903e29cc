/*
 * Compound view that shows a courier's statistics (package count, miles, time spent, earnings) and
 * lets the user pick a from/to date-time range. Both date fields open a date-time dialog and
 * report text changes through TextChangedListener to handleTextChanged. That method checks that
 * the start is strictly before the end, clears the field just edited when it is not, and reports
 * validity to an optional DateIntervalSetCallback. Callers read the bounds through getFromDate and
 * getToDate and push results in with fillStatistic.
 */
package com.velvatro.dotodo.application.courier.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.entity.Statistic;
import com.velvatro.dotodo.essentials.dialog.input.DateTimeInputDialog;
import com.velvatro.dotodo.essentials.interfaces.TextChangedListener;
import com.velvatro.dotodo.essentials.util.etc.DateUtil;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

import java.util.Date;

public class StatisticView extends LinearLayout implements TextChangedListener.TextChangedCallback {

    TextView packageCountTv;
    TextView milesTv;
    TextView timeSpentTv;
    TextView earningsTv;

    EditForm fromEditForm, toEditForm;

    TextChangedListener fromTextChangedListener;
    TextChangedListener toTextChangedListener;

    DateIntervalSetCallback dateIntervalSetCallback;

    /**
     * Holds a single listener, so a new call replaces the previous one instead of adding another.
     */
    public void addDateIntervalSetCallback(DateIntervalSetCallback dateIntervalSetCallback){
        this.dateIntervalSetCallback = dateIntervalSetCallback;
    }

    public void clearFields() {
        fromEditForm.setText("");
        toEditForm.setText("");
    }

    public StatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Must run before the findViewById calls, because the child views come from this layout
        // attached to this view.
        inflate(getContext(), R.layout.view_statistic, this);

        packageCountTv = (TextView) findViewById(R.id.package_count_tv_view_statisctic);
        milesTv = (TextView) findViewById(R.id.miles_count_tv_view_statistic);
        timeSpentTv = (TextView) findViewById(R.id.time_spent_tv_view_statisctic);
        earningsTv = (TextView) findViewById(R.id.earnings_tv_view_statistic);

        fromEditForm = (EditForm) findViewById(R.id.date_from_statistic_view);
        toEditForm = (EditForm) findViewById(R.id.date_to_statistic_view);

        fromEditForm.setInputDialog(new DateTimeInputDialog(getContext(), true));
        toEditForm.setInputDialog(new DateTimeInputDialog(getContext(), true));

        // Each listener is tied to its own form, so the callback learns which field changed.
        fromTextChangedListener = new TextChangedListener(this, fromEditForm);
        toTextChangedListener = new TextChangedListener(this, toEditForm);

        fromEditForm.addTextChangedListener(fromTextChangedListener);
        toEditForm.addTextChangedListener(toTextChangedListener);

        fromEditForm.setTag("from");
        toEditForm.setTag("to");
    }

    public String getFromDate() {
        // Empty input yields null, which means no bound; otherwise the input is reformatted by
        // DateUtil.toDateTimeFormat.
        return fromEditForm.isNotEmptyInput() ? DateUtil.toDateTimeFormat(fromEditForm.getInput()) : null;
    }

    public String getToDate() {
        return toEditForm.isNotEmptyInput() ? DateUtil.toDateTimeFormat(toEditForm.getInput()) : null;
    }

    public void fillStatistic(Statistic statistic) {

        // The "" concatenation turns the count into text; an int passed straight to setText would
        // be read as a string resource id.
        packageCountTv.setText("" + statistic.getNumberOfPackages());
        timeSpentTv.setText(statistic.getTimeSpent());

        // Zero shows "0" instead of the double's "0.0", while for example 12.5 shows "12.5".
        if (statistic.getNumberOfMiles() == 0.0) {
            milesTv.setText("0");
        } else {
            milesTv.setText("" + statistic.getNumberOfMiles());
        }

        // Earnings follow the same rule, " $0" for zero and for example " $7.25" otherwise; the
        // leading space is part of the text.
        if (statistic.getEarnings() == 0.0) {
            earningsTv.setText(" $0");
        } else {
            earningsTv.setText(" $" + statistic.getEarnings());
        }


    }

    public interface DateIntervalSetCallback{
        void handleDateIntervalSet(boolean isIntervalValid);
    }

    @Override
    public void handleTextChanged(String textChangedString, EditForm editForm) {
        if(editForm.equals(fromEditForm) || editForm.equals(toEditForm)){
            Date dateFrom = DateUtil.fromUSADateFormatToJavaDate(fromEditForm.getInput());
            Date dateTo = DateUtil.fromUSADateFormatToJavaDate(toEditForm.getInput());

            boolean intervalIsValid = true;
            // If either conversion returns null, the interval is reported as valid.
            if(dateFrom != null && dateTo != null) {

                // Equal times are rejected too, so a range of 10:00 to 10:00 is invalid; the field
                // just edited is emptied, so picking a to-date before the from-date clears the
                // to-date.
                if (dateFrom.getTime() >= dateTo.getTime()) {
                    intervalIsValid = false;
                    editForm.setText("");
                } else {
                    intervalIsValid = true;
                }
            }

            // Fires on every change to either field, whether the interval is valid or not.
            if(dateIntervalSetCallback != null){
                dateIntervalSetCallback.handleDateIntervalSet(intervalIsValid);
            }
        }
    }
}
