/*
 * Holds the full string name of the app's C2D_MESSAGE permission as a constant.
 */
package com.velvatro.dotodo.application.courier;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velvatro.dotodo.application.courier.permission.C2D_MESSAGE";
    }
}
