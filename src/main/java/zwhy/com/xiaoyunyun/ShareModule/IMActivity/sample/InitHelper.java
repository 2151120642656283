/*
 * Sets up the IM and feedback SDKs from the Application, and both entry points do nothing outside
 * the main process. initYWSDK binds the custom UI classes first, then starts the account system
 * and turns on SDK logging. initFeedBack reuses the IM app key for the feedback SDK.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample;

import android.app.Application;

import com.alibaba.mobileim.FeedbackAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IMSDK初始化接口，在application中初始化，仅在主进程中执行
 *
 */
public class InitHelper {

	/**
	 * 完成SDK的初始化
	 * @param application
	 */
	public static void initYWSDK(Application application){
		//只对主进程执行初始化
		if(SysUtil.isMainProcess()){
		/**自定义界面配置****/
		CustomSampleHelper.initCustom();

		/**********账号系统初始化**************/
			LoginSampleHelper.getInstance().initSDK_Sample(application);
		/**********开启SDK日志输出****************/
		YWAPI.enableSDKLogOutput(true);

		}
	}


	public static void initFeedBack(Application application){
		if(SysUtil.isMainProcess()){
			// Holds fixed extra app info that is attached after initFeedback. A JSONException only
			// prints its trace and leaves any keys already put.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("loginTime", "登录时间");
				jsonObject.put("visitPath", "登陆，关于，反馈");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//反馈SDK初始化(初始化后可以使用FeedbackAPI提供的各种反馈相关的接口)
			FeedbackAPI.initFeedback(application, YWAPI.getAppKey(), "反馈",null);
			// Extra info and the contact setting are applied only after initFeedback has run.
			FeedbackAPI.setAppExtInfo(jsonObject);
			FeedbackAPI.setCustomContact("", false);
		}
	}

}
