/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): the customisation of what a chat page does
 * (the stand-in has no such behaviour to change).
 */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public class IMChattingPageOperateion extends BaseAdvice {

    public IMChattingPageOperateion(Pointcut pointcut) {
        super(pointcut);
    }
}
