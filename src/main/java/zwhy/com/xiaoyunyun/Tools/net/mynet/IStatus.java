/*
 * Progress hooks around a request: onRequestStart fires before the request is built, and
 * onRequestFinish reports one of four outcomes, carrying text only for SUCCESS_FAILURE.
 */
package zwhy.com.xiaoyunyun.Tools.net.mynet;

import android.support.annotation.Nullable;

public interface IStatus {

    void onRequestStart();

    void onRequestFinish(ResponseStatus status, @Nullable String message);

    enum ResponseStatus {
        /**
         * 请求成功
         */
        SUCCESS,
        /**
         * 请求成功,但返回错误
         */
        SUCCESS_FAILURE,
        /**
         * 服务器故障
         */
        ERROR,
        /**
         * 请求失败
         */
        FAILURE
    }
}
