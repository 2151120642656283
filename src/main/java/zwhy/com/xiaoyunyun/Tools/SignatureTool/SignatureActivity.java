package zwhy.com.xiaoyunyun.Tools.SignatureTool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

/**
 * 点签名
 * @see GestureSignatureView
 */
public class SignatureActivity extends Activity {
    private static final String TAG = SignatureActivity.class.getSimpleName();
    private GestureSignatureView mMSignature;
    /**
     * The save button writes the signature image to this file on external storage, which is why
     * write permission is requested in onCreate.
     */
    public static String signaturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "signature.png";
    /**
     * These fields are static so the static postPNG can read them. They hold the values from the
     * most recent onCreate, so postPNG relies on onCreate having run first. mContext is cleared
     * when that activity is destroyed.
     */
    private static Context mContext;
    private static String testId;
    private static String selectedId;
    private static String teacherid;
    private static String MYCTTS_Token;
    private String osceStationId;
    static MyApp myApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.active_signature);
        // The request is asynchronous. A save made before the user grants access can fail, and
        // the user is then told that saving failed.
        verifyStoragePermissions(this);

        myApp = (MyApp) getApplicationContext();

        //加载Token
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(SignatureActivity.this,"CTTS-Token");
        // The value stored under "CTTS-Studentid" becomes the teacher id segment of the upload
        // URL.
        teacherid = CommonTools.loadDataFromLocalXML(SignatureActivity.this,"CTTS-Studentid");

        //上下文
        mContext = SignatureActivity.this;

        //得到跳转过来时携带的试卷信息
        Intent intent = getIntent();
        testId = intent.getStringExtra("testId");
        selectedId = intent.getStringExtra("selectedId");
        osceStationId = intent.getStringExtra("osceStationId");


        mMSignature = (GestureSignatureView) findViewById(R.id.gsv_signature);// 签名专用View

        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignatureActivity.this.finish();
            }
        });

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {// 清除绘制内容
            @Override
            public void onClick(View v) {
                mMSignature.clear();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {// 保存绘制内容
            @Override
            public void onClick(View v) {
                try {
                    // An IOException from saving is printed and reported to the user.
                    mMSignature.save(signaturePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(SignatureActivity.this, "签名保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    // Storage Permissions 声明读写权限标志的常量
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only write access is checked, but read and write are requested together. Request code 1
        // identifies the result.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    /**
     * Uploads the signature as JSON {"signName": "data:image/png;base64,…"}. pngBase64 is used as
     * the base64 payload, so it must hold encoded image data rather than a path.
     */
    public static void postPNG(final String pngBase64) {

        // String concatenation turns any null id or base address into the text "null" within the
        // URL.
        String url = myApp.getnetworkIp()+"/witwin-ctts-web/skillTests/"+testId+"/selectedStations/"+selectedId+"/setSignName/"+teacherid;

        //携带参数
        final String signName = "data:image/png;base64,"+pngBase64;
        Map<String, String> pamas= new HashMap<>();
        pamas.put("signName",signName);
        JSONObject jsonObject = new JSONObject(pamas);
        OkHttpUtils
                .postString()
                .url(url)
                .content(jsonObject.toString())
                .addHeader("User-Agent","mobile")
                .addHeader("CTTS-Token",MYCTTS_Token)

                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    // Network failures are logged and reported to the user.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        System.out.println("错。。。。。。");
                        Toast.makeText(myApp, "签名上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("进来了。。。。。。");

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String signstatus = jsonObject.optString("responseStatus");
                            // Only a "succeed" status shows the dialog. Any other status, or a
                            // body that is not JSON, shows a failure message. The dialog appears
                            // on the most recently created activity.
                            if("succeed".equals(signstatus)){
                                if (mContext == null) {
                                    return;
                                }
                                LemonHello.getSuccessHello("完成签名","您本场考试的签名已经保存\n请点击上方返回按钮返回评分表")
                                        .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                // This only dismisses the dialog. The activity stays
                                                // open until the user presses the back button, as
                                                // the message tells them.
                                                helloView.hide();
                                            }
                                        })).show(mContext);
                            } else {
                                Toast.makeText(myApp, "签名上传失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(myApp, "签名上传失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
}
