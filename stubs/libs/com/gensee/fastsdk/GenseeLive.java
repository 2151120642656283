/*
 * Stand-in for the live-video service's SDK (Gensee FastSDK, com.gensee), a hosted service that is not
 * rebuilt: joining a room opens a plain stand-in screen for it (ui.LiveActivity). Called members only.
 */
package com.gensee.fastsdk;

import android.content.Context;
import android.content.Intent;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.fastsdk.ui.LiveActivity;

public class GenseeLive {

    public static void startLive(Context context, GSFastConfig config, InitParam param) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(LiveActivity.EXTRA_DOMAIN, param.getDomain());
        intent.putExtra(LiveActivity.EXTRA_NUMBER, param.getNumber());
        intent.putExtra(LiveActivity.EXTRA_NICKNAME, param.getNickName());
        intent.putExtra(LiveActivity.EXTRA_PUBLISH, config.isPublish());
        context.startActivity(intent);
    }
}
