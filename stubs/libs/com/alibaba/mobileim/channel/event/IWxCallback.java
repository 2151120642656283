/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): the answer to a call.
 */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String info);
}
