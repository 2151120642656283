/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which no registry serves: builds a GET request.
 * Hands on to okhttp3. Called members only.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        return new RequestCall(start().get().build());
    }
}
