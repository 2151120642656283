/*
 * Outcome callbacks for one request; MyCallBack routes each response to them by HTTP status and by
 * the body's responseStatus field.
 */
package zwhy.com.xiaoyunyun.Tools.net.mynet;

import org.json.JSONException;

public interface ICallBack {
    /**
     * 请求成功
     */
    void onSuccess(String message) throws JSONException;

    /**
     * 请求成功，但服务返回错误信息
     */
    void onSuccessFailure(String message) throws JSONException;


    /**
     * 服务器故障
     */
    void onError(int errorCode, String message);

    /**
     * 请求失败,遇到了各种已知或者不可控的错误，如网络超时等
     */
    void onFailure(Throwable t);

}
