/*
 * Stand-in for the Facebook SDK's GraphResponse (handed to the callback; the JSON carries the reply).
 */
package com.facebook;

public final class GraphResponse {
}
