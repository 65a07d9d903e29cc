package com.velvatro.dotodo.essentials.network.base;

/**
 * The one place that reads the server setting: the system property dotodo.server, e.g.
 * "http://127.0.0.1:8080". When set, every URL the app requests goes to that scheme, host and
 * port, its path and query kept.
 */
public class ServerSetting {

    public static final String PROPERTY = "dotodo.server";

    /**
     * "https://admin.courier-api.example/api/v1.0/x?a=1" gives "http://127.0.0.1:8080/api/v1.0/x?a=1";
     * unset, the URL unchanged.
     */
    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = hostStart;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return server.replaceAll("/+$", "") + url.substring(pathStart);
    }
}
