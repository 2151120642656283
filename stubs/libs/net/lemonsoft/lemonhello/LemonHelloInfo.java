/*
 * Stand-in for the LemonHello dialog library (see LemonHello): what a dialog shows, and showing it.
 */
package net.lemonsoft.lemonhello;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LemonHelloInfo {
    final int kind;
    final String title;
    final String content;
    final List<LemonHelloAction> actions = new ArrayList<>();
    int contentFontSize = 14;

    LemonHelloInfo(int kind, String title, String content) {
        this.kind = kind;
        this.title = title;
        this.content = content;
    }

    public LemonHelloInfo addAction(LemonHelloAction action) {
        actions.add(action);
        return this;
    }

    public LemonHelloInfo setContentFontSize(int size) {
        contentFontSize = size;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void show(Context context) {
        new LemonHelloView(context, this).show();
    }
}
