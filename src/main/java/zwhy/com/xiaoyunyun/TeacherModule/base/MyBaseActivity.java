/*
 * Base activity that loads the stored token and user id, then runs a fixed setup sequence for
 * subclasses: initArguments, setContentView with getLayoutResId, initView, setListener and
 * initData.
 */
package zwhy.com.xiaoyunyun.TeacherModule.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public abstract class MyBaseActivity extends AppCompatActivity {
    protected String mToken;
    protected String mUserId;
    protected MyApp myApp;
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp= (MyApp) getApplicationContext();
        mToken= CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        mUserId=CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");

        mContext=this;
        // Runs before setContentView, so values read here, such as the load-more flag, are ready
        // when initView uses them.
        initArguments(getIntent(),savedInstanceState);

        setContentView(getLayoutResId());
        initView();

        // Listeners are attached before initData so any loading that initData starts already has
        // them in place.
        setListener();
        initData();
    }

    protected void initArguments(@Nullable Intent data, @Nullable Bundle savedInstanceState) {
    }

    protected abstract int getLayoutResId();

    protected void initView() {
    }

    protected void setListener() {
    }

    protected void initData() {
    }

}
