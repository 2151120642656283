/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp), which no registry serves: the part every request
 * builder shares (address and headers; a header set twice keeps the last value). Hands on to okhttp3.
 * Called members only.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    /** A request builder with the address and headers set. */
    protected Request.Builder start() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        Headers.Builder h = new Headers.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            h.add(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(url).headers(h.build());
    }

    public abstract RequestCall build();
}
