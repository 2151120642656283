/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which no registry serves: builds a request with
 * another method (PUT...) whose body is the given text as plain UTF-8 text. Hands on to okhttp3.
 * Called members only.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private final String method;
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = null;
        if (content != null && content.length() > 0) {
            body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        } else if (HttpMethod.requiresRequestBody(method)) {
            throw new IllegalArgumentException("requestBody and content can not be null in method:" + method);
        }
        return new RequestCall(start().method(method, body).build());
    }
}
