/*
 * OkHttp interceptor that attaches the stored token to each request. When the response body
 * reports an expired token, it logs in again with the stored credentials and retries once with the
 * new token. The body is read in full to inspect it and then rebuilt, so later readers can still
 * consume it. The refresh uses a separate plain OkHttp client, so it does not pass through this
 * interceptor.
 */
package zwhy.com.xiaoyunyun.Tools.net.mynet;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.LoginUser;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = null;
        MyApp context = (MyApp) MyApp.MyApplication.getApplicationContext();

        // The token is read from local storage on every request, so a token saved by getNewToken
        // reaches all later calls.
        Request request = chain.request()
                .newBuilder()
                .addHeader("CTTS-Token", CommonTools.loadDataFromLocalXML(context, "CTTS-Token"))
                .build();

        Response firstResponse = chain.proceed(request);
        // Reading drains the body, so the response is rebuilt from the captured text; otherwise
        // MyCallBack would find the body already consumed.
        String responseContent = firstResponse.body().string();//response.body().string()也只能使用一次
        firstResponse = firstResponse.newBuilder()
                .body(ResponseBody.create(firstResponse.body().contentType(), responseContent))
                .build();

        // Only one retry is made: the second response is returned as it is, even if it also
        // reports expiry.
        if (isTokenExpired(responseContent)) {//token过期
            String newToken = getNewToken();//获取最新token

            // A null token, from a failed login or a response without the token header, aborts the
            // call with an unchecked exception.
            if (newToken == null)
                throw new RuntimeException("refresh token failed");

            // Built from the original request rather than the copy holding the stale token, and
            // header() replaces any value already present.
            Request newRequest = chain.request()
                    .newBuilder()
                    .header("CTTS-Token", newToken)//使用新的Token，并重新请求一次后台，然后将response返回给用户
                    .build();

            response = chain.proceed(newRequest);
        } else {
            response = firstResponse;
        }
        return response;
    }

    private String getNewToken() {
        String newToken = null;
        MyApp context = (MyApp) MyApp.MyApplication.getApplicationContext();
        // The login address is built from the network address the app has configured.
        String mUrl = context.getnetworkIp() + "/witwin-ctts-web/accounts/login?";
        String mUserName = CommonTools.loadDataFromLocalXML(context, "CTTS-username");
        String mUserSwd = CommonTools.loadDataFromLocalXML(context, "CTTS-userSwd");
        String mUserCode = CommonTools.loadDataFromLocalXML(context, "CTTS-Code");
        LoginUser loginUser = new LoginUser(mUserName, mUserSwd, mUserCode);
        String loginJson = MyGsonUtils.fromObjectToJson(loginUser);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), loginJson);
        try {
            // A blocking call, which fits here because interceptors already run on OkHttp's worker
            // thread or on the synchronous caller's thread.
            Response loginResponse = new OkHttpClient() //一定不能使用OkHttpClientHolder，否则会数据死循环调用。
                    .newCall(new Request.Builder()
                            .url(mUrl)
                            .post(body)
                            .build())
                    .execute();
            // The new token is read from a response header rather than the body, and the response
            // is then closed without being read.
            newToken = loginResponse.header("Set-CTTS-Token");
            loginResponse.close();
            Log.e("test", "token refreshed");
            // Saved so that the next pass through intercept reads it as the current token.
            CommonTools.saveDataToLocalXML(context, "CTTS-Token", newToken);
        } catch (IOException e) {
            e.printStackTrace();
            newToken = null;
        }

        return newToken;
    }

    private boolean isTokenExpired(String responseContent) {//判断token是否过期。
        try {
            // A body that is not a JSON object, such as an empty body or an array, counts as not
            // expired because the parse exception is caught below.
            JSONObject responseJson = new JSONObject(responseContent);
            String errMsg = responseJson.optString("errorCode");
            if ("token_expired".equals(errMsg)) {//token过期
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
