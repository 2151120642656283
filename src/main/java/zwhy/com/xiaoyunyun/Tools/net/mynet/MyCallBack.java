/*
 * Adapts OkHttp's asynchronous callback to ICallBack and IStatus. Each response is sorted into one
 * of four outcomes: a transport failure, a non-2xx HTTP status, an envelope whose responseStatus
 * is not succeed, or success. On success responseBody is taken out as an object or as an array,
 * depending on the ConvertType. The status listener is optional and hears the outcome after the
 * matching ICallBack method has run.
 */
package zwhy.com.xiaoyunyun.Tools.net.mynet;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCallBack implements Callback {
    private ICallBack mCallBack = null;
    private IStatus mStatus = null;
    private ConvertType mConvert = null;

    public MyCallBack(ICallBack callBack, IStatus iStatus, ConvertType convert) {
        mCallBack = callBack;
        mStatus = iStatus;
        mConvert = convert;
        // A null convert type falls back to object extraction, so the branches below only ever see
        // one of the two values.
        if (mConvert == null)
            mConvert = ConvertType.JSON_OBJECT;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        // Runs on an OkHttp worker thread, so callback code that touches views must post back to
        // the main thread.
        mCallBack.onFailure(e);
        if (mStatus != null)
            mStatus.onRequestFinish(IStatus.ResponseStatus.FAILURE, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any non-2xx status skips body parsing and goes to onError with the HTTP code.
        if (response.isSuccessful() && call.isExecuted()) {
            // string() consumes the body, so it is read once here and the same text is used both
            // for parsing and for onSuccessFailure.
            String content = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(content);
                String responseStatus = jsonObject.optString("responseStatus");
                String errorMessage = jsonObject.optString("errorCode");
                if ("succeed".equals(responseStatus)) {
                    if (mConvert == ConvertType.JSON_OBJECT) {
                        // optJSONObject returns null when responseBody is missing or is not an
                        // object; in that case onSuccess gets null instead of an exception being
                        // thrown.
                        JSONObject body = jsonObject.optJSONObject("responseBody");
                        if (body != null) {
                            mCallBack.onSuccess(body.toString());
                        } else {
                            mCallBack.onSuccess(null);
                        }
                    } else if (mConvert == ConvertType.JSON_ARRAY) {
                        JSONArray jsonArray = jsonObject.optJSONArray("responseBody");
                        if (jsonArray != null) {
                            mCallBack.onSuccess(jsonArray.toString());
                        } else {
                            mCallBack.onSuccess(null);
                        }
                    }

                    if (mStatus != null)
                        mStatus.onRequestFinish(IStatus.ResponseStatus.SUCCESS, null);
                } else {
                    // The raw body is passed on, so the callback can read errorCode itself.
                    mCallBack.onSuccessFailure(content);

                    if (mStatus != null)
                        mStatus.onRequestFinish(IStatus.ResponseStatus.SUCCESS_FAILURE, errorMessage);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("test", "MyCallBack-JSONException:" + e + "..............");
                // Bodies that are not valid JSON, and JSONExceptions thrown from the callback's
                // own onSuccess or onSuccessFailure, are both reported as failures wrapped in
                // IOException.
                mCallBack.onFailure(new IOException(e));
                if (mStatus != null)
                    mStatus.onRequestFinish(IStatus.ResponseStatus.FAILURE, null);
            }
        } else {
            // The body is not read on this path, so it is closed first; the code and message still
            // come from the Response object.
            response.close();
            mCallBack.onError(response.code(), response.message());
            if (mStatus != null) {
                mStatus.onRequestFinish(IStatus.ResponseStatus.ERROR, null);
            }
        }
    }

    public enum ConvertType {
        JSON_OBJECT, JSON_ARRAY
    }
}
