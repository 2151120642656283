/*
 * Stand-in for the live-video service's SDK (see com.gensee.fastsdk.GenseeLive): the room's screen. The
 * video itself is not rebuilt, so this is a plain screen naming the room and the viewer.
 */
package com.gensee.fastsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LiveActivity extends Activity {
    public static final String EXTRA_DOMAIN = "gsDomain";
    public static final String EXTRA_NUMBER = "gsNumber";
    public static final String EXTRA_NICKNAME = "gsNickName";
    public static final String EXTRA_PUBLISH = "gsPublish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        String[] lines = {
                "直播间 " + getIntent().getStringExtra(EXTRA_NUMBER),
                (getIntent().getBooleanExtra(EXTRA_PUBLISH, false) ? "主持人 " : "观看 ")
                        + getIntent().getStringExtra(EXTRA_NICKNAME),
                "直播服务未接入（" + getIntent().getStringExtra(EXTRA_DOMAIN) + "）"};
        for (String line : lines) {
            TextView t = new TextView(this);
            t.setText(line);
            t.setGravity(Gravity.CENTER);
            page.addView(t);
        }
        setContentView(page);
    }
}
