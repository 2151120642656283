/*
 * Stand-in for the chat service's SDK (see YWAPI): one signed-in chat account.
 */
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.ui.WxChattingActvity;

public class YWIMKit {
    final String userId;
    final String appKey;
    private final IYWLoginService loginService;

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
        this.loginService = new LoginService();
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    /** The chat page of a tribe (a group chat): a plain stand-in screen, see WxChattingActvity. */
    public Intent getTribeChattingActivityIntent(long tribeId) {
        Intent intent = new Intent(YWAPI.application, WxChattingActvity.class);
        intent.putExtra(WxChattingActvity.EXTRA_TRIBE_ID, tribeId);
        intent.putExtra(WxChattingActvity.EXTRA_USER_ID, userId);
        return intent;
    }

    /** The stand-in accepts the account the hospital's server handed out and reports through the callback. */
    private static class LoginService implements IYWLoginService {
        @Override
        public void login(YWLoginParam param, com.alibaba.mobileim.channel.event.IWxCallback callback) {
            if (param.userId == null || param.userId.isEmpty()) {
                callback.onError(1, "no account");
            } else {
                callback.onSuccess(param.userId);
            }
        }
    }
}
