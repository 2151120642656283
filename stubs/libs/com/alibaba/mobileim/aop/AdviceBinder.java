/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): binds the app's customisation
 * classes to the SDK's places; the stand-in chat page (ui.WxChattingActvity) makes its advice from here.
 */
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> ADVICES = new EnumMap<>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointcut, Class<?> adviceClass) {
        ADVICES.put(pointcut, adviceClass);
    }

    /** The advice bound to this place, made for the given page, or null when none is bound. */
    public static synchronized Object newAdvice(PointCutEnum place, Pointcut page) {
        Class<?> cls = ADVICES.get(place);
        if (cls == null) {
            return null;
        }
        try {
            Constructor<?> c = cls.getDeclaredConstructor(Pointcut.class);
            c.setAccessible(true);
            return c.newInstance(page);
        } catch (Exception e) {
            throw new IllegalStateException("advice " + cls.getName() + ": " + e, e);
        }
    }
}
