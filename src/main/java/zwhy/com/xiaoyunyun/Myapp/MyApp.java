/*
 * Application object that exposes itself statically and starts the messaging SDK at launch. It
 * keeps a list of registered activities so the app can exit, and holds the current hospital
 * address in memory only.
 */
package zwhy.com.xiaoyunyun.Myapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用：保存医院地址，记录打开的界面以便退出程序
 */
public class MyApp extends Application {
	public static MyApp MyApplication;
	private static MyApp instance;
	private final List<Activity> activityList = new LinkedList<Activity>();
	// 医院地址，如 http://host:port
	private String networkIp;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both static fields point to this same instance once onCreate has run; before that, both
		// are null.
		instance = this;
		MyApplication = this;
		// 即时通讯 SDK 初始化
		zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample.InitHelper.initYWSDK(this);
	}

	public static MyApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return MyApplication;
	}

	// 添加界面
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有界面，退出程序
	public void exit() {
		// Finishes every activity added through addActivity, then empties the list so a later exit
		// does not finish them again.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public String getnetworkIp() {
		return networkIp;
	}

	public void setnetworkIp(String networkIp) {
		this.networkIp = networkIp;
	}
}
