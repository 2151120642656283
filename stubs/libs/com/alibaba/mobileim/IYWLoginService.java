/*
 * Stand-in for the chat service's SDK (see YWAPI): signing in to the chat service.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void login(YWLoginParam param, IWxCallback callback);
}
