/*
 * Stand-in for the LemonHello dialog library (see LemonHello): the dialog on screen.
 */
package net.lemonsoft.lemonhello;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LemonHelloView {
    private static final int[] KIND_COLORS = {
            Color.rgb(33, 150, 243), Color.rgb(67, 160, 71), Color.rgb(251, 140, 0), Color.rgb(229, 57, 53)};

    private final Dialog dialog;

    LemonHelloView(Context context, final LemonHelloInfo info) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 20);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(info.title);
        title.setTextSize(18);
        // In this stub the kind only sets the title's colour, while LemonHello itself draws an
        // animated icon for each kind.
        title.setTextColor(KIND_COLORS[info.kind]);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView content = new TextView(context);
        content.setText(info.content);
        content.setTextSize(info.contentFontSize);
        content.setTextColor(Color.DKGRAY);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, 20, 0, 20);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (final LemonHelloAction action : info.actions) {
            Button b = new Button(context);
            b.setText(action.title);
            b.setTextColor(action.color);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action.delegate != null) {
                        action.delegate.onClick(LemonHelloView.this, info, action);
                    }
                }
            });
            buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        dialog.setContentView(root);
    }

    void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
