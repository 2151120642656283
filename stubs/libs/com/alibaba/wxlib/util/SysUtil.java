/*
 * Stand-in for the chat service's base library (com.alibaba.wxlib), not rebuilt. Called members only.
 */
package com.alibaba.wxlib.util;

public class SysUtil {

    /** The app runs in one process here (the SDK's own service processes are not rebuilt). */
    public static boolean isMainProcess() {
        return true;
    }
}
