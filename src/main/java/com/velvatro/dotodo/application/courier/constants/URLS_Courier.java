/*
 * Holds fixed endpoint strings used by the courier client. The API entries all share one host and
 * a versioned /api/v1.0 prefix, followed by a resource path. The remaining entries are links to
 * legal documents and to a PDF guide.
 */
package com.velvatro.dotodo.application.courier.constants;

public class URLS_Courier {

    /**
     * Registration and login both sit under a facebook path segment, one for each action.
     */
    public static final String REGISTER_URL = "https://admin.courier-service.example/api/v1.0/courier/register/facebook";
    public static final String LOGIN_URL = "https://admin.courier-service.example/api/v1.0/courier/login/facebook";
    /**
     * Endpoint under the push path, named as a test for courier notifications.
     */
    public static final String GCM_TEST = "https://admin.courier-service.example/api/v1.0/push/test/courier";
    public static final String BID_PACKAGE_URL = "https://admin.courier-service.example/api/v1.0/package/bid/place";
    /**
     * Path for updating the courier's current location.
     */
    public static final String SEND_LOCATION_URL = "https://admin.courier-service.example/api/v1.0/courier/location/update-current-location";
    /**
     * Finishing a delivery has two endpoints that differ only in the last path segment: code or
     * image.
     */
    public static final String FINISH_DELIVERY_WITH_CODE_URL = "https://admin.courier-service.example/api/v1.0/package/finish-delivery/code";
    public static final String FINISH_DELIVERY_WITH_IMAGE_URL = "https://admin.courier-service.example/api/v1.0/package/finish-delivery/image";
    public static final String ACCOUNT_UPDATE_URL = "https://admin.courier-service.example/api/v1.0/courier/account/update";
    public static final String GET_COURIER_STATISTIC_URL = "https://admin.courier-service.example/api/v1.0/courier/stat/get";
    public static final String ACCOUNT_DELETE_URL = "https://admin.courier-service.example/api/v1.0/courier/account/delete";
    /**
     * Confirm and decline share the package path and differ only in their action segment.
     */
    public static final String CONFIRM_DELIVERY_URL = "https://admin.courier-service.example/api/v1.0/package/confirm-delivery";
    public static final String DECLINE_DELIVERY_URL = "https://admin.courier-service.example/api/v1.0/package/decline-delivery";
    /**
     * The only constant declared with the modifier order "final static"; it behaves the same as
     * the others.
     */
    public final static String ON_MY_WAY_URL = "https://admin.courier-service.example/api/v1.0/push/courier-on-route";
    // TERMS AND AGREEMENTS
    public static final String TERMS_FOR_COURIER = "http://courier-service.example/content/c-terms-of-service";
    /**
     * Both payment-related terms point to an external payment provider's legal pages, not to the
     * service host.
     */
    public static final String TERMS_FOR_PAYMENT = "https://www.braintreepayments.com/legal/payment-services-agreement";
    public static final String TERMS_FOR_BANK = "https://www.braintreepayments.com/legal/bank-agreement-us";

    /**
     * Link to a PDF guide on the service's public site.
     */
    public static final String COURIER_BOOK = "http://courier-service.example/images/frontend/guide1115.pdf";

}
