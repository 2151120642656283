/*
 * Builds and sends HTTP requests through one shared OkHttp client, which adds a stored token
 * header through TokenInterceptor. Callers set the URL, method, body, file, headers, callback and
 * status on Builder, and each build() call freezes those settings into a MyOkHttpClient and sends
 * the request at once. With a callback the call is enqueued and its outcome is routed through
 * MyCallBack. Without one it runs synchronously on the calling thread and the response is thrown
 * away.
 */
package zwhy.com.xiaoyunyun.Tools.net.mynet;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MyOkHttpClient {
    private final String URL;
    private final ICallBack CALLBACK;
    private final IStatus STATUS;
    /**
     * The same map object the Builder filled, not a copy of it.
     */
    private final WeakHashMap<String, Object> HEADERS;
    private final RequestBody REQUEST_BODY;
    private final File FILE;
    private final MyCallBack.ConvertType CONVERT;

    private MyOkHttpClient(String url, ICallBack callBack, IStatus status,
                           WeakHashMap<String, Object> headers, RequestBody requestBody,
                           File file, MyCallBack.ConvertType convert) {
        URL = url;
        CALLBACK = callBack;
        HEADERS = headers;
        STATUS = status;
        REQUEST_BODY = requestBody;
        FILE = file;
        CONVERT = convert;
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getClient call, so the client is
     * created lazily and exactly once without explicit locking.
     */
    private static final class OkHttpClientHolder {
        private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient
                .Builder()
                .addInterceptor(new TokenInterceptor())
                .build();
    }

    private static OkHttpClient getClient() {
        return OkHttpClientHolder.OK_HTTP_CLIENT;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Tells the status listener first, then builds the request for the given method, adds every
     * header and sends it.
     */
    private Call request(HttpMethod method) {
        Call call = null;
        Request request = null;
        if (STATUS != null)
            STATUS.onRequestStart();
        Log.e("test", "url:" + URL);
        switch (method) {
            case GET:
                request = new Request.Builder().get()
                        .url(URL)
                        .build();
                break;
            case POST:
                // POST, PUT and DELETE send REQUEST_BODY as given. The builder's no-body variants
                // supply an empty body because OkHttp refuses a null body for POST and PUT.
                request = new Request.Builder()
                        .post(REQUEST_BODY)
                        .url(URL)
                        .build();
                break;
            case PUT:
                request = new Request.Builder()
                        .put(REQUEST_BODY)
                        .url(URL)
                        .build();
                break;
            case DELETE:
                request = new Request.Builder()
                        .delete(REQUEST_BODY)
                        .url(URL)
                        .build();
                break;
            case UPLOAD:
                // A missing file fails with an unchecked exception before any network work, after
                // onRequestStart has already fired.
                if (!FILE.exists())
                    throw new RuntimeException("the file is not exists!");
                // The file goes as a multipart form part named file, with its own file name and a
                // generic binary content type.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), FILE);
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", FILE.getName(), requestBody);
                request = new Request.Builder()
                        .post(builder.build())
                        .url(URL)
                        .build();
                break;
        }
        if (request != null) {
            // A built Request cannot be changed, so headers are added through a new builder copied
            // from it.
            Request.Builder requestBuilder = request.newBuilder();
            // Values are stored as Object and turned into text with String.valueOf, so numbers can
            // be passed directly.
            for (Map.Entry<String, Object> entry : HEADERS.entrySet())
                requestBuilder.addHeader(entry.getKey(), String.valueOf(entry.getValue()));
            request = requestBuilder.build();
            call = getClient().newCall(request);
            // With a callback, the call runs on OkHttp's dispatcher threads and this method
            // returns at once. Without one it blocks the current thread, so that path must not run
            // on the Android main thread.
            if (CALLBACK != null)
                call.enqueue(getMyCallBack());
            else {
                try {
                    // The synchronous response is closed without being read, and I/O errors are
                    // only printed.
                    call.execute().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return call;
    }

    private MyCallBack getMyCallBack() {
        // A new MyCallBack for each request, carrying the convert type; MyCallBack treats a null
        // type as object.
        return new MyCallBack(CALLBACK, STATUS, CONVERT);
    }

    /**
     * Mutable collector of request settings whose setters return this for chaining; it starts as a
     * GET with no body, file or callback.
     */
    public static class Builder {
        private String mUrl;
        private final WeakHashMap<String, Object> HEADERS = new WeakHashMap<>();
        private ICallBack mCallBack;
        private IStatus mStatus;
        private File mFile;
        private RequestBody mBody;
        private HttpMethod mMethod = HttpMethod.GET;
        private MyCallBack.ConvertType mConvert;

        Builder() {
        }

        /**
         * Package-private, unlike the other setters; it sets only the URL and leaves the current
         * method unchanged.
         */
        final Builder url(String url) {
            mUrl = url;
            return this;
        }

        public final Builder enqueue(ICallBack callBack) {
            mCallBack = callBack;
            return this;
        }

        public final Builder status(IStatus status) {
            mStatus = status;
            return this;
        }

        /**
         * A null key or value is rejected with an unchecked exception, and a repeated key replaces
         * the earlier value.
         */
        public final Builder headers(String key, Object value) {
            if (key != null && value != null)
                HEADERS.put(key, value);
            else
                throw new RuntimeException("key or value can not be null!");
            return this;
        }

        /**
         * Copies every entry, without the null checks of the single-entry form.
         */
        public final Builder headers(WeakHashMap<String, Object> headers) {
            HEADERS.putAll(headers);
            return this;
        }

        /**
         * Sets the body without changing the method, so it has an effect only with POST, PUT or
         * DELETE.
         */
        public final Builder body(RequestBody body) {
            mBody = body;
            return this;
        }

        public final Builder body(String json) {
            // The string is sent as UTF-8 JSON.
            mBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            return this;
        }

        /**
         * Read only when the method is UPLOAD.
         */
        public final Builder file(File file) {
            mFile = file;
            return this;
        }

        public final Builder file(String path) {
            mFile = new File(path);
            return this;
        }

        public final Builder convert(MyCallBack.ConvertType convert) {
            mConvert = convert;
            return this;
        }

        /**
         * Each method setter stores the URL and switches mMethod, so the last one called before
         * build decides the method.
         */
        public final Builder get(String url) {
            mUrl = url;
            mMethod = HttpMethod.GET;
            return this;
        }

        public final Builder post(String url) {
            // Replaces any body set earlier with an empty one, so body() has to be called after
            // this to send content.
            return post(url, RequestBody.create(null, new byte[]{}));
        }

        public final Builder post(String url, RequestBody body) {
            mUrl = url;
            mBody = body;
            mMethod = HttpMethod.POST;
            return this;
        }

        public final Builder post(String url, String json) {
            mUrl = url;
            mBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            mMethod = HttpMethod.POST;
            return this;
        }

        public final Builder put(String url) {
            return put(url, RequestBody.create(null, new byte[]{}));
        }

        public final Builder put(String url, RequestBody body) {
            mUrl = url;
            mBody = body;
            mMethod = HttpMethod.PUT;
            return this;
        }

        public final Builder put(String url, String json) {
            mUrl = url;
            mBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            mMethod = HttpMethod.PUT;
            return this;
        }

        public final Builder delete(String url) {
            return delete(url, RequestBody.create(null, new byte[]{}));
        }

        public final Builder delete(String url, RequestBody body) {
            mUrl = url;
            mBody = body;
            mMethod = HttpMethod.DELETE;
            return this;
        }

        public final Builder upload(String url, File file) {
            mUrl = url;
            mFile = file;
            mMethod = HttpMethod.UPLOAD;
            return this;
        }

        public final Builder upload(String url, String path) {
            mUrl = url;
            mFile = new File(path);
            mMethod = HttpMethod.UPLOAD;
            return this;
        }

        /**
         * Sends the request immediately: there is no separate execute step, and the returned Call
         * has already been enqueued or has finished.
         */
        public final Call build() {
            MyOkHttpClient myOkHttpClient = new MyOkHttpClient(mUrl, mCallBack, mStatus, HEADERS, mBody, mFile, mConvert);
            return myOkHttpClient.request(mMethod);
        }
    }
}
