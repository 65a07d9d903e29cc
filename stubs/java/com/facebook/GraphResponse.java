/*
 * Stand-in for the Facebook SDK's GraphResponse (handed to the callback; the JSON carries the reply,
 * and on a failed request the JSON is null and the error is here).
 */
package com.facebook;

public final class GraphResponse {

    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
