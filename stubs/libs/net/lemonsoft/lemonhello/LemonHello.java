/*
 * Stand-in for the LemonHello dialog library (net.lemonsoft.lemonhello), which no registry serves:
 * a plain dialog with a title, a message and action buttons whose delegates run on click.
 */
package net.lemonsoft.lemonhello;

public class LemonHello {
    public static final int INFORMATION = 0;
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    public static LemonHelloInfo getInformationHello(String title, String content) {
        return new LemonHelloInfo(INFORMATION, title, content);
    }

    public static LemonHelloInfo getSuccessHello(String title, String content) {
        return new LemonHelloInfo(SUCCESS, title, content);
    }

    public static LemonHelloInfo getWarningHello(String title, String content) {
        return new LemonHelloInfo(WARNING, title, content);
    }

    public static LemonHelloInfo getErrorHello(String title, String content) {
        return new LemonHelloInfo(ERROR, title, content);
    }
}
