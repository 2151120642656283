/*
 * Stand-in for the LemonHello dialog library (see LemonHello): one button of a dialog.
 */
package net.lemonsoft.lemonhello;

import android.graphics.Color;

import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

public class LemonHelloAction {
    final String title;
    final int color;
    final LemonHelloActionDelegate delegate;

    public LemonHelloAction(String title, LemonHelloActionDelegate delegate) {
        this(title, Color.rgb(33, 150, 243), delegate);
    }

    public LemonHelloAction(String title, int color, LemonHelloActionDelegate delegate) {
        this.title = title;
        this.color = color;
        this.delegate = delegate;
    }

    public String getTitle() {
        return title;
    }
}
