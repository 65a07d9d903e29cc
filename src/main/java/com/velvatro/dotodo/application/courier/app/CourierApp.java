/*
 * Application subclass whose onCreate only calls the framework's default.
 */
package com.velvatro.dotodo.application.courier.app;

import android.app.Application;

public class CourierApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
