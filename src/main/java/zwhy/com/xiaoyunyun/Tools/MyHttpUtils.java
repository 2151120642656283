/*
 * Thin OkHttp wrappers for the app's REST calls. GET and DELETE build their requests directly,
 * while POST and PUT go through postOrPut, which adds fixed headers and supplies an empty body
 * when none is given. Every request carries the caller's token in the CTTS-Token header. When
 * callback is null the call runs synchronously and the response is closed unread; otherwise it is
 * enqueued and the callback receives the result on an OkHttp thread. The getRequestBody overloads
 * build JSON bodies, or one multipart upload body per file, to pass into post, put or delete.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.FileItem;

public class MyHttpUtils {
    /**
     * Content type for the JSON bodies built by the getRequestBody overloads.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private MyHttpUtils() {
    }

    /**
     * A new client is built for every request, each with 8-second connect, read and write
     * timeouts, so no connection pool or dispatcher is shared between calls.
     */
    private static OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(8000, TimeUnit.MILLISECONDS)
                .readTimeout(8000, TimeUnit.MILLISECONDS)
                .writeTimeout(8000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Chooses the method that postOrPut sets on the builder; only PUT and POST are handled there.
     */
    private static enum Status {
        GET,
        PUT,
        POST,
        DELETE;
    }

    public static Call get(String urlPath,String token,Callback callback){
        Request request = new Request.Builder()
                .get()
                .url(urlPath)
                .addHeader("CTTS-Token",token)
                .build();
        Call call = getClient().newCall(request);
        // A null callback means a blocking call on the current thread; the response is closed
        // without being read, and an IOException is only printed, so the caller sees neither the
        // data nor the failure.
        if (callback == null) {
            try {
                call.execute().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            call.enqueue(callback);
        }
        return call;
    }

    public static Call delete(String urlPath, String token, Callback callback) {
      return delete(urlPath,token,null,callback);
    }

    /**
     * A null body sends a DELETE without a body; otherwise the given body, for example one from
     * getRequestBody, is attached.
     */
    public static Call delete(String urlPath, String token, RequestBody requestBody, Callback callback) {
        Request.Builder builder = new Request.Builder();
        if (requestBody == null)
            builder.delete();
        else
            builder.delete(requestBody);
        Request request = builder.url(urlPath)
                .addHeader("CTTS-Token", token)
                .build();
        Call call = getClient().newCall(request);
        if (callback == null) {
            try {
                call.execute().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            call.enqueue(callback);
        }
        return call;
    }

    public static Call post(String urlPath, String token, Callback callback) {
        return post(urlPath,token,null,callback);
    }

    public static Call post(String urlPath, String token, RequestBody requestBody, Callback callback) {
        return postOrPut(Status.POST, urlPath, token, requestBody, null, callback);
    }

    public static Call put(String urlPath, String token, Callback callback) {
        return put(urlPath, token, null,callback);
    }

    public static Call put(String urlPath, String token, RequestBody requestBody, Callback callback) {
        return postOrPut(Status.PUT, urlPath, token, requestBody, null, callback);
    }

    public static Call postOrPut(Status status, String urlPath, String token, RequestBody requestBody, Map<String, String> headers, Callback callback) {
        // An empty body with no media type is used instead of null, because OkHttp rejects POST
        // and PUT requests that have no body.
        if (requestBody == null)
            requestBody = RequestBody.create(null, "");
        // Connection: close asks the server not to keep the connection open, and User-Agent is
        // fixed to mobile for every POST and PUT.
        Request.Builder builder = new Request.Builder()
                .url(urlPath)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", token)
                .addHeader("Connection", "close");
        if (status == Status.PUT)
            builder.put(requestBody);
        else if (status == Status.POST)
            builder.post(requestBody);

        // Extra headers are added after the fixed ones; addHeader appends rather than replaces, so
        // a duplicate name sends both values.
        if (headers != null && headers.size() > 0)
            for (Map.Entry<String, String> entry : headers.entrySet())
                builder.addHeader(entry.getKey(), entry.getValue());

        Request request = builder.build();
        Call call = getClient().newCall(request);
        if (callback == null) {
            try {
                call.execute().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            call.enqueue(callback);
        }
        Log.e("test","request .....................");
        return call;
    }

    // json body
    public static RequestBody getRequestBody(JSONObject params) {
        String jsonText = params.toString();
        Log.e("test","s:"+jsonText+"...........................................");
        return RequestBody.create(JSON,jsonText);
    }
    /**
     * Takes JSON text that is already serialized and sends it unchanged with the JSON media type.
     */
    public static RequestBody getRequestBody(String params){
        Log.e("test","s:"+params+"...........................................");
        return RequestBody.create(JSON,params);
    }
    // up load files
    public static List<RequestBody> getRequestBody(List<FileItem> fileItems){
       // Builds a separate multipart body for each file, each with fixed description and isPublic
       // fields and the file under the part name file; the list keeps the order of fileItems.
       List<RequestBody> bodyList=new ArrayList<RequestBody>();
       for (FileItem fileItem:fileItems) {
           MultipartBody.Builder builder = new MultipartBody.Builder();
           // The part's filename is the last path segment and its media type comes from FileItem's
           // file type, so /sdcard/a/photo.jpg with image/jpeg uploads as photo.jpg; the file is
           // read only when the body is written.
           File file = new File(fileItem.getFilePath());
           String fileName=file.getName();
           String fileType=fileItem.getFileType();
           builder.setType(MultipartBody.FORM)
                   .addFormDataPart("description", "description")
                   .addFormDataPart("isPublic", "true")
                   .addFormDataPart("file",fileName, RequestBody.create(MediaType.parse(fileType), file));
           Log.e("test", "fileName"+fileName+"..........................");
           bodyList.add(builder.build());
       }
        return bodyList;
    }
}
