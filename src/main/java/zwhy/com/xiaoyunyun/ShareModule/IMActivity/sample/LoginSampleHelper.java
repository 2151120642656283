package zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;

/**
 * 即时通讯账号系统初始化（单例）：用应用的 AppKey 初始化 SDK；
 * 登录在 LoginActivity 中用服务器下发的即时通讯账号完成
 */
public class LoginSampleHelper {

    // 与 LoginActivity.loginIM 使用的 AppKey 相同
    public static final String APP_KEY = "YOUR_APP_KEY";

    private static LoginSampleHelper sInstance = new LoginSampleHelper();

    public static LoginSampleHelper getInstance() {
        return sInstance;
    }

    /**
     * 初始化 SDK，在 application 中调用
     */
    public void initSDK_Sample(Application application) {
        if (application == null) {
            return;
        }
        YWAPI.init(application, APP_KEY);
    }
}
