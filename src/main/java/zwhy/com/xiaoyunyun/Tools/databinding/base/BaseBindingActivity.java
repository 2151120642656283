/*
 * Base activity whose onCreate caches the context, the MyApp application and a token and student
 * id read through CommonTools.loadDataFromLocalXML. It then calls initArgument, setBinding and
 * initView in that order, so each hook can rely on the fields and earlier steps.
 */
package zwhy.com.xiaoyunyun.Tools.databinding.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

/**
 * <p>基类的Activity，所有实现都应该继承自这个类</p>
 */

public abstract class BaseBindingActivity extends AppCompatActivity {

    protected Context mContext;
    protected MyApp myApp;
    protected String mToken;
    protected String mUserId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Throws ClassCastException unless the application class declared for the app is MyApp.
        myApp = (MyApp) getApplicationContext();
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mUserId = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        //初始化传入参数
        initArgument(getIntent(), savedInstanceState);
        //初始化数据绑定
        setBinding();
        //初始化view
        initView();
    }

    /**
     * 初始化页面间传值
     *
     * @param intent
     */
    protected void initArgument(Intent intent, Bundle savedInstanceState) {
    }
    protected abstract void setBinding();

    protected void initView() {
    }
}
