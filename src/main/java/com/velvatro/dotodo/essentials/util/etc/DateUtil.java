package com.velvatro.dotodo.essentials.util.etc;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates between the server's format (UTC) and the USA format that the screens show and take.
 */
public class DateUtil {

    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String USA_DATE_FORMAT = "MM/dd/yyyy";
    public static final String USA_DATE_TIME_FORMAT = "MM/dd/yyyy hh:mm a";

    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        simpleDateFormat.setLenient(false);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat;
    }

    /**
     * A server date, e.g. "2026-12-05 14:30:00" (UTC), in the USA date-time format of this
     * device's time zone; null when empty or unreadable.
     */
    public static String toUSADateFormatWithTimeZoneForView(String serverDate) {
        try {
            Date date = format(SERVER_FORMAT, TimeZone.getTimeZone("UTC")).parse(serverDate);
            return format(USA_DATE_TIME_FORMAT, TimeZone.getDefault()).format(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A typed USA date or date-time in the server's format, e.g. "12/05/2026" gives
     * "2026-12-05 00:00:00" (UTC); null when empty or unreadable.
     */
    public static String toDateTimeFormat(String usaDate) {
        Date date = fromUSADateFormatToJavaDate(usaDate);
        return date == null ? null : format(SERVER_FORMAT, TimeZone.getTimeZone("UTC")).format(date);
    }

    /**
     * A USA date-time ("12/05/2026 02:30 PM") or date ("12/05/2026") of this device's time zone;
     * null when empty or unreadable.
     */
    public static Date fromUSADateFormatToJavaDate(String usaDate) {
        if (usaDate == null) {
            return null;
        }
        String text = usaDate.trim();
        for (String pattern : new String[]{USA_DATE_TIME_FORMAT, USA_DATE_FORMAT}) {
            ParsePosition position = new ParsePosition(0);
            Date date = format(pattern, TimeZone.getDefault()).parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }
}
