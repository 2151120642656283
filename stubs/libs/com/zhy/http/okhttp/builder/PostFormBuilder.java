/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which no registry serves: builds a form POST
 * (the callers add no fields, so the form is empty). Hands on to okhttp3. Called members only.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        return new RequestCall(start().post(new FormBody.Builder().build()).build());
    }
}
