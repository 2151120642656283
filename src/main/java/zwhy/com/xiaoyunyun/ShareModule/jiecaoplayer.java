/*
 * Plays one fixed video file from the server in a JCVideoPlayerStandard, passing the stored
 * session token in the URL query string because the player fetches the stream itself. An
 * accelerometer listener from the player library is registered in onResume and unregistered in
 * onPause, so auto-fullscreen on rotation only works while the screen is in front. Leaving the
 * screen releases all videos. A back press goes to the player first.
 */
package zwhy.com.xiaoyunyun.ShareModule;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.RequestQueue;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class jiecaoplayer  extends AppCompatActivity {
    private JCVideoPlayerStandard jcVideoPlayerStandard;
    SensorManager sensorManager;
    JCVideoPlayer.JCAutoFullscreenListener sensorEventListener;

    MyApp myApp;
    private RequestQueue requestQueue;
    private static  String MYCTTS_Token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiecao_player);
        myApp = (MyApp) this.getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        String path = myApp.getnetworkIp() + "/witwin-ctts-web/files/content/witwin/videogular_1494229216671.mp4";
        // The token goes in the query string because the player loads the URL itself, without
        // request headers.
        String url = path +"?CTTS-Token="+MYCTTS_Token;
        jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        // Normal (non-fullscreen) layout, with the given string as the on-screen title.
        jcVideoPlayerStandard.setUp(url
                , JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, "嫂子闭眼睛");
        jcVideoPlayerStandard.thumbImageView.setImageURI(Uri.parse("http://p.qpic.cn/videoyun/0/2449_43b6f696980311e59ed467f22794e792_1/640"));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Created here but only listening between onResume and onPause.
        sensorEventListener = new JCVideoPlayer.JCAutoFullscreenListener();
    }
    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumes the press, such as leaving fullscreen;
        // the activity then stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released so that audio and decoding stop when the screen goes to the
        // background.
        JCVideoPlayer.releaseAllVideos();
        sensorManager.unregisterListener(sensorEventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener reacts to the device's default accelerometer at normal sensor delay.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor
                , SensorManager.SENSOR_DELAY_NORMAL);
    }
}
