/*
 * Stand-in for the chat service's feedback SDK (com.alibaba.mobileim.FeedbackAPI), not rebuilt: it keeps
 * what the app sets up; nothing in the app opens the feedback page. Called members only.
 */
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONObject;

public class FeedbackAPI {
    private static String appKey;
    private static String title;
    private static JSONObject extInfo;
    private static String contact;

    public static void initFeedback(Application application, String key, String pageTitle, IWxCallback callback) {
        appKey = key;
        title = pageTitle;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setAppExtInfo(JSONObject info) {
        extInfo = info;
    }

    public static void setCustomContact(String customContact, boolean hide) {
        contact = customContact;
    }
}
