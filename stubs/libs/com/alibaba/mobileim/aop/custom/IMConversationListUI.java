/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): the customisation of the conversation list's look
 * (the stand-in has no such behaviour to change).
 */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public class IMConversationListUI extends BaseAdvice {

    public IMConversationListUI(Pointcut pointcut) {
        super(pointcut);
    }
}
