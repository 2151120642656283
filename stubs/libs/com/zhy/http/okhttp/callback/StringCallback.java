/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which no registry serves: the callback that gets
 * the answer's body as text (2.6.x signatures, with the request id). Called members only.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {

    /** Before the request is sent (on the caller's thread). */
    public void onBefore(Request request, int id) {
    }

    /** After onResponse or onError (main thread). */
    public void onAfter(int id) {
    }

    /** Upload progress (0..1). */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
