/*
 * Supplies the IM SDK's global feature switches. Every overridden flag returns true, so tribe @
 * reminders, auto login, blacklist, head compression, input status, read status and drafts are all
 * on. Profiles re-update every 24*60*60 = 86400 seconds, which is one day. CustomSampleHelper
 * binds this class to the global config pointcut.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

/**
 * 自定义YW IMSDK的全局配置项
 *
 */
public class YWSDKGlobalConfigSample extends YWSDKGlobalConfig {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    public static volatile YWSDKGlobalConfigSample mInstance = null;

    private YWSDKGlobalConfigSample(Pointcut pointcut) {
        super(pointcut);
    }
    public static YWSDKGlobalConfigSample getInstance(){
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each building one.
        if(mInstance ==null){
            synchronized (YWSDKGlobalConfigSample.class){
                if(mInstance == null){
                    mInstance = new YWSDKGlobalConfigSample(null);
                }
            }
        }
        return  mInstance;
    }

    //是否启用部落被@提醒功能
    @Override
    public boolean enableTheTribeAtRelatedCharacteristic(){
       return true;
    }


    //是否开启自动登录功能
    @Override
    public boolean enableAutoLogin() {
        return true;
    }

    //是否开启黑名单功能
    @Override
    public boolean enableBlackList() {
        return true;
    }

    //是否使用图片压缩
    @Override
    public boolean enableCompressContactHead() {
        return true;
    }

    //是否启用聊天输入状态功能
    @Override
    public boolean enableInputStatus() {
        return true;
    }

    //是否启用消息已读未读状态
    @Override
    public boolean enableMsgReadStatus() {

        return true;
    }

    //是否启用会话草稿功能
    @Override
    public boolean enableConversationDraft() {
        return true;
    }

    //获取个人档案信息重新更新时间
    @Override
    public long getReadyProfileReUpdateTimeGap() {
        //重新更新的时间间隔，单位为秒
        return 24*60*60;
    }

}
