/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): the base of the app's
 * customisation classes; it keeps the page it customises.
 */
package com.alibaba.mobileim.aop;

public class BaseAdvice {
    protected final Pointcut pointcut;

    public BaseAdvice(Pointcut pointcut) {
        this.pointcut = pointcut;
    }
}
