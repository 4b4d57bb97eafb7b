package com.soldaro.treasureguest2;

import android.app.Application;

/**
 * Holds the in-memory auth token that ApiManager sends with every request. "" means logged out.
 */
public class SoldaroApplication extends Application {

    private static volatile String token = "";

    public static void setToken(String token) {
        SoldaroApplication.token = token == null ? "" : token;
    }

    public static String getToken() {
        return token;
    }
}
