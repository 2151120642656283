/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which no registry serves: a built request that
 * execute() sends with okhttp3's enqueue. onBefore runs at once; the answer goes to onResponse (2xx) or
 * onError (failure, cancel or any other status), then onAfter, all on the main thread. Called members only.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    /**
     * Every callback gets id 0 in this stub, while okhttputils passes the id set on the request
     * builder with id(), which defaults to 0.
     */
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Call call = utils.getOkHttpClient().newCall(request);
        // A null callback throws a NullPointerException here, while okhttputils puts in its
        // default callback, which does nothing.
        callback.onBefore(request, id);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        fail(c, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        fail(c, new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    final String body = response.body().string();
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (final Exception e) {
                    fail(c, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }

            private void fail(final Call c, final Exception e) {
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(c, e, id);
                        callback.onAfter(id);
                    }
                });
            }
        });
    }
}
