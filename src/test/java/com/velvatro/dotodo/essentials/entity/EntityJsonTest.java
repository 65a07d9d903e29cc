/*
 * Builds model objects from server-style JSON and checks how each field is read: enum values,
 * nested objects, nulls and dropped bids. It also checks how dates, hours, states, distances and
 * address strings are formatted. JSON is written with single quotes, which json() turns into
 * double quotes, and one shared address object fills every address field. Tests that format dates
 * or numbers set the default time zone or locale first, since the output depends on them.
 */
package com.velvatro.dotodo.essentials.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.velvatro.dotodo.application.courier.entity.Statistic;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.entity.enums.VehicleType;
import com.velvatro.dotodo.essentials.entity.enums.WeightUnitType;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.util.etc.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

/** Server JSON read into the model, and the rules of addresses and dates that the screens use. */
@RunWith(RobolectricTestRunner.class)
public class EntityJsonTest {

    /**
     * No value may contain an apostrophe, because json() turns every single quote into a double
     * quote.
     */
    static final String ADDRESS = "{'lat':'40.7128','lng':'-74.0060','address':'1 Main St','city':'New York',"
            + "'state':'new york','zip':'10001','country':'US','office_suite':'Suite 4','floor':null}";

    static JSONObject json(String text) throws JSONException {
        return new JSONObject(text.replace('\'', '"'));
    }

    /**
     * extra is pasted in before the closing brace, so it must begin with a comma.
     */
    static JSONObject pack(String extra) throws JSONException {
        return json("{'id':'7','weight':'3','weight_unit':'kg','status':'in_package_market',"
                + "'pickup_time':'2026-12-05 14:30:00','delivery_time':null,'from_address':" + ADDRESS
                + ",'to_address':" + ADDRESS + extra + "}");
    }

    @Test
    public void packReadsServerJson() throws JSONException {
        // The pick-up time is shown in the default time zone, and UTC leaves the hour unchanged.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Pack pack = new Pack(pack(",'receiver':{'name':'Ann','email':'a@b.c'},'courier':null,'number_of_bids':2,"
                + "'lowest_bid':{'id':'1','value':'12.5','status':'cancelled'},'winner_bid':{'id':'2','value':'15','status':'won'}"));

        assertEquals(PackageStatus.in_package_market, pack.status);
        // The server form, year-month-day with a 24-hour clock, becomes month/day/year with a
        // 12-hour clock and AM/PM.
        assertEquals("12/05/2026 02:30 PM", pack.datePickUp);
        assertNull(pack.dateDelivery);
        assertNull(pack.courier);
        assertNull("a cancelled lowest bid is dropped", pack.lowestBid);
        // The bid amount is read from its value field.
        assertEquals("15", pack.winnerBid.amount);
        assertEquals("Ann", pack.receiverName);
        assertEquals(2, pack.numberOfBids);
        // A JSON null gives a Java null, not the text "null".
        assertNull(pack.addressPickUp.floor);

        try {
            // to_address is left out, so the constructor must throw JSONException.
            new Pack(json("{'id':'7','status':'delivered','from_address':" + ADDRESS + "}"));
            fail("a pack without its destination is refused");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void courierReadsUserVehicleAndSkipsNullCoordinates() throws JSONException {
        Courier courier = new Courier(json("{'id':'3','first_name':'Bo','email':'bo@x.y','current_location_lat':null,"
                + "'current_location_lng':null,'rating':{'count':'4','average_rating':'4.5'},'address':" + ADDRESS
                + ",'vehicle':{'type':'car','max_weight_unit':'lbs','max_weight':'300','description':'red','image_path':'/v.jpg'}}"));

        assertEquals("Bo", courier.firstName);
        // A missing last_name gives null.
        assertNull(courier.lastName);
        // Null coordinates are skipped, which leaves lat at 0.
        assertEquals(0.0, courier.lat, 0);
        // With no push setting in the JSON, the flag is 1.
        assertEquals(1, courier.pushEnabledForNewPackage);
        assertEquals("4.5", courier.rating.averageRating);
        assertEquals(VehicleType.car, courier.vehicle.vehicleType);
        assertEquals(WeightUnitType.lbs, courier.vehicle.weightUnitType);
        assertEquals("New York", courier.addressBundle.city);
    }

    @Test
    public void statisticReadsTotals() throws JSONException {
        Statistic statistic = new Statistic(json("{'earnings':42.5,'number_of_packages':3,'number_of_miles':12.25,'time_spent_delivering':1.5}"));

        assertEquals(3, statistic.getNumberOfPackages());
        // 1.5 hours is split into 1 h and 30 m, with a trailing space.
        assertEquals("1 h 30 m ", statistic.getTimeSpent());
    }

    @Test
    public void addressAbbreviatesStateMeasuresMilesAndShortens() throws JSONException {
        // A US locale makes the dot the decimal separator in the distance.
        Locale.setDefault(Locale.US);
        AddressBundle newYork = new AddressBundle(json(ADDRESS));
        // Only the latitude differs, by 0.045 degrees.
        AddressBundle other = new AddressBundle(json(ADDRESS.replace("40.7128", "40.7578")));

        // The state is found by its full name even in lower case.
        assertEquals("NY", newYork.getStateAbbrevation());
        other.state = "Ontario";
        // A name with no abbreviation is returned as it is.
        assertEquals("Ontario", other.getStateAbbrevation());
        // 0.045 degrees of latitude is about 5.0 km, or 3.11 miles, given with two decimals.
        assertEquals("3.11", newYork.distanceToInMiles(other));
        // Street, city and office suite are joined by a comma and a space.
        assertEquals("1 Main St, New York, Suite 4", newYork.toShortAddress());
        // Street, city, the state as given and the zip are joined by plus signs, with the state
        // not abbreviated.
        assertEquals("1 Main St+New York+new york+10001", newYork.toURLParam());
    }

    @Test
    public void dateUtilConvertsAndRefusesUnreadable() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));

        // A date without a time becomes midnight.
        assertEquals("2026-12-05 00:00:00", DateUtil.toDateTimeFormat("12/05/2026"));
        assertEquals("2026-12-05 14:30:00", DateUtil.toDateTimeFormat("12/05/2026 02:30 PM"));
        assertEquals("12/05/2026 02:30 PM", DateUtil.toUSADateFormatWithTimeZoneForView("2026-12-05 14:30:00"));
        assertNotNull(DateUtil.fromUSADateFormatToJavaDate("12/05/2026"));
        assertNull(DateUtil.fromUSADateFormatToJavaDate(""));
        // An out-of-range month and day give null rather than a rolled-over date.
        assertNull(DateUtil.fromUSADateFormatToJavaDate("13/45/2026"));
        assertNull(DateUtil.toDateTimeFormat(null));
        // Unreadable text gives null instead of throwing.
        assertNull(DateUtil.toUSADateFormatWithTimeZoneForView("yesterday"));
    }
}
