/*
 * Turns a push notification's indicator string into a menu position.
 */
package com.velvatro.dotodo.application.courier.navigation;

public class PushNavigator {

    private static int PACKAGE_MARKET = 0;
    private static int MENU_PENDING = 1;
    private static int MENU_IN_PROGRESS = 3;
    private static int MENU_COMPLETED = 4;
    private static int MENU_DEFAULT_FALLBACK = PACKAGE_MARKET;

    /**
     * Null or unknown indicators, such as "pick_up", fall back to 0. "active" maps to 3, and 2 is
     * never returned.
     */
    public static int navigateFromPushIndicator(String indicator) {
        return indicator == null ? MENU_DEFAULT_FALLBACK :
                indicator.equals("package_market") ? PACKAGE_MARKET :
                indicator.equals("pending") ? MENU_PENDING :
                indicator.equals("active") ? MENU_IN_PROGRESS :
                indicator.equals("completed") ? MENU_COMPLETED : MENU_DEFAULT_FALLBACK;
    }
}
