/*
 * Stand-in for the chat service's SDK (com.alibaba.mobileim), a cloud service that is not rebuilt:
 * a plain stand-in that lets the app's code run. Called members only.
 */
package com.alibaba.mobileim;

public class YWAPI {
    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit(userId, appKey);
    }
}
