/*
 * Base ICallBack that gives default, logging-only handling for the three non-success outcomes, so
 * subclasses need only implement onSuccess.
 */
package zwhy.com.xiaoyunyun.Tools.net.mynet;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CallBack implements ICallBack {
    @Override
    public void onError(int code, String message) {
        // 注意，服务器故障时回调此处，而不是onFailure
        Log.e("test", "errorCode=" + code + " ,message=" + message);

    }

    @Override
    public void onSuccessFailure(String message) throws JSONException {
        // 请求的各种错误，可在此处获取错误信息，或者通知前台显示提示框
        try {
            // Only the errorCode field is logged, and text that is not valid JSON is caught here
            // instead of being passed to the caller.
            JSONObject jsonObject = new JSONObject(message);
            String errorMessage = jsonObject.optString("errorCode");
            Log.e("test", "errorMessage=" + errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Log.e("test", "加载失败，请检查网络：" + t.getMessage());
        t.printStackTrace();
    }
}
