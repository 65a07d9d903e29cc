/*
 * An immutable pair of error code and message that the network tasks pass to their callbacks; it
 * is Serializable, so it can travel inside serialized state.
 */
package com.velvatro.dotodo.essentials.network.error;

import java.io.Serializable;

/**
 * An error code (the server's, or "connection_failed", "verif_cancelled") with its message.
 */
public class ErrorBundle implements Serializable {

    private final String errorCode;
    private final String errorMessage;

    public ErrorBundle(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For example, "parse_error: " followed by the localized parse message.
        return errorCode + ": " + errorMessage;
    }
}
