/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): the customisation of what the conversation list does
 * (the stand-in has no such behaviour to change).
 */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public class IMConversationListOperation extends BaseAdvice {

    public IMConversationListOperation(Pointcut pointcut) {
        super(pointcut);
    }
}
