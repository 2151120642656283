/*
 * Stand-in for the chat service's SDK (com.alibaba.mobileim), a cloud service that is not rebuilt:
 * a plain stand-in that lets the app's code run. Called members only.
 */
package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {
    static Application application;
    private static String appKey;
    private static boolean logOutput;

    /** Keeps the application (the chat pages are started from it) and the app key. */
    public static void init(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void enableSDKLogOutput(boolean enable) {
        logOutput = enable;
    }

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit(userId, appKey);
    }
}
