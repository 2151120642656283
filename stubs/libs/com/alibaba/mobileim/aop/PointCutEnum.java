/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): the customisable places.
 */
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_UI_POINTCUT,
    CHATTING_FRAGMENT_OPERATION_POINTCUT,
    CONVERSATION_FRAGMENT_UI_POINTCUT,
    CONVERSATION_FRAGMENT_OPERATION_POINTCUT,
    YWSDK_GLOBAL_CONFIG_POINTCUT
}
