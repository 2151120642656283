/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): the SDK's global settings that the
 * app may override (the stand-in chat page has none of these features; it only keeps the settings).
 */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig extends BaseAdvice {

    public YWSDKGlobalConfig(Pointcut pointcut) {
        super(pointcut);
    }

    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }

    public boolean enableAutoLogin() {
        return false;
    }

    public boolean enableBlackList() {
        return false;
    }

    public boolean enableCompressContactHead() {
        return false;
    }

    public boolean enableInputStatus() {
        return false;
    }

    public boolean enableMsgReadStatus() {
        return false;
    }

    public boolean enableConversationDraft() {
        return false;
    }

    public long getReadyProfileReUpdateTimeGap() {
        return 0;
    }
}
