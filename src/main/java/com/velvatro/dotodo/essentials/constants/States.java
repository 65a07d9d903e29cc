/*
 * Fixed lookup from US state names, with the District of Columbia, to their two-letter postal
 * codes, filled once when the class loads and handed out read-only.
 */
package com.velvatro.dotodo.essentials.constants;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * US state names, with the District of Columbia, mapped to their postal abbreviations.
 */
public class States {

    /**
     * LinkedHashMap keeps insertion order, so iteration gives the 51 entries alphabetically by
     * name, with the District of Columbia between Delaware and Florida.
     */
    private static final Map<String, String> STATES = new LinkedHashMap<>();

    static {
        STATES.put("Alabama", "AL");
        STATES.put("Alaska", "AK");
        STATES.put("Arizona", "AZ");
        STATES.put("Arkansas", "AR");
        STATES.put("California", "CA");
        STATES.put("Colorado", "CO");
        STATES.put("Connecticut", "CT");
        STATES.put("Delaware", "DE");
        STATES.put("District of Columbia", "DC");
        STATES.put("Florida", "FL");
        STATES.put("Georgia", "GA");
        STATES.put("Hawaii", "HI");
        STATES.put("Idaho", "ID");
        STATES.put("Illinois", "IL");
        STATES.put("Indiana", "IN");
        STATES.put("Iowa", "IA");
        STATES.put("Kansas", "KS");
        STATES.put("Kentucky", "KY");
        STATES.put("Louisiana", "LA");
        STATES.put("Maine", "ME");
        STATES.put("Maryland", "MD");
        STATES.put("Massachusetts", "MA");
        STATES.put("Michigan", "MI");
        STATES.put("Minnesota", "MN");
        STATES.put("Mississippi", "MS");
        STATES.put("Missouri", "MO");
        STATES.put("Montana", "MT");
        STATES.put("Nebraska", "NE");
        STATES.put("Nevada", "NV");
        STATES.put("New Hampshire", "NH");
        STATES.put("New Jersey", "NJ");
        STATES.put("New Mexico", "NM");
        STATES.put("New York", "NY");
        STATES.put("North Carolina", "NC");
        STATES.put("North Dakota", "ND");
        STATES.put("Ohio", "OH");
        STATES.put("Oklahoma", "OK");
        STATES.put("Oregon", "OR");
        STATES.put("Pennsylvania", "PA");
        STATES.put("Rhode Island", "RI");
        STATES.put("South Carolina", "SC");
        STATES.put("South Dakota", "SD");
        STATES.put("Tennessee", "TN");
        STATES.put("Texas", "TX");
        STATES.put("Utah", "UT");
        STATES.put("Vermont", "VT");
        STATES.put("Virginia", "VA");
        STATES.put("Washington", "WA");
        STATES.put("West Virginia", "WV");
        STATES.put("Wisconsin", "WI");
        STATES.put("Wyoming", "WY");
    }

    public static Map<String, String> getStatesMap() {
        // Callers get a read-only view, so a put or remove throws UnsupportedOperationException
        // and the shared table cannot change.
        return Collections.unmodifiableMap(STATES);
    }
}
