/*
 * Registers the sample customization classes with the IM SDK's AOP binder, one class per pointcut:
 * chat screen UI and operations, conversation list UI and operations, and the global SDK config.
 * InitHelper.initYWSDK calls initCustom before it initializes the account system, and only in the
 * main process.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

/**
 * 配置自定义界面
 *
 */
public class CustomSampleHelper {

    private static String TAG = CustomSampleHelper.class.getSimpleName();


    public static void initCustom(){
        //自定义聊天界面
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustomSample.class);
        //自定义聊天操作，需要与自定义界面方法配套使用
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustomSample.class);

        //自定义会话列表界面
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT,ConversationListUICustomSample.class);
        //自定义会话列表操作，需要与自定义界面方法配套使用
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT,ConversationListOperationCustomSample.class);
        //自定义YW SDK的全局配置项
        AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfigSample.class);
    }

}
