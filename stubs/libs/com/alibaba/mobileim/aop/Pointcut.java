/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): a place of the SDK's pages that
 * the app customises (the page itself, handed to the advice).
 */
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
