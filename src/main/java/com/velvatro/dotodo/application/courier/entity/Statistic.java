/*
 * Courier delivery statistics parsed from a JSON object, with a getter for each value. Time spent
 * is also available formatted as hours and minutes.
 */
package com.velvatro.dotodo.application.courier.entity;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistic extends BaseEntity{

    double earnings;
    int numberOfPackages;
    double numberOfMiles;
    double timeSpendDelivering;

    /**
     * Each field falls back to 0 when its key is missing or not numeric, so a partial response
     * still parses.
     */
    public Statistic(JSONObject jsonObject) throws JSONException {
       earnings = jsonObject.optDouble("earnings", 0);
       numberOfPackages = jsonObject.optInt("number_of_packages", 0);
       numberOfMiles = jsonObject.optDouble("number_of_miles", 0);
       timeSpendDelivering = jsonObject.optDouble("time_spent_delivering", 0);
    }

    public double getEarnings() {
        return earnings;
    }

    public String getTimeSpent() {
        int hoursSpent = (int) timeSpendDelivering;
        // Both parts are truncated; for example, 2.75 gives 2 h 45 m, and 1.999 gives 1 h 59 m.
        int minutesSpent = (int) ((timeSpendDelivering-hoursSpent)*60);
        return hoursSpent + " h " + minutesSpent +" m ";
    }

    public int getNumberOfPackages() {
        return numberOfPackages;
    }

    public double getNumberOfMiles() {
        return numberOfMiles;
    }

    public double getTimeSpendDelivering() {
        return timeSpendDelivering;
    }
}
