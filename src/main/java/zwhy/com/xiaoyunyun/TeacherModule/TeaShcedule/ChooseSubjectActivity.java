/*
 * Loads the subject tree from the server and shows its top-level subjects in a fragment. onCreate
 * reads the stored token and wires the back button, then initData starts the request. The wait
 * dialog opens before the call and is closed on the UI thread in both callbacks. On a response the
 * parsed list is appended to the shared subjects field, and that list is passed to a new
 * ChooseSubjectFragment added to the container. The fragment is added even when parsing fails, in
 * which case the list is empty.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_Subject;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaFragment.ChooseSubjectFragment;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;

public class ChooseSubjectActivity extends AppCompatActivity implements View.OnClickListener {
    private MyApp myApp;
    private Dialog mWaitDialog;
    private ImageView mBack;
    /**
     * Created as an ArrayList in initData before the request starts. It is filled on the OkHttp
     * thread and read on the UI thread when the fragment is built.
     */
    private List<Bean_Subject> subjects;
    private String mToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_subject);
        myApp = (MyApp) getApplicationContext();
        // The token stored under "CTTS-Token" is sent with the subject request.
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mBack = (ImageView)findViewById(R.id.back);
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
    }

    private void initData() {
        subjects = new ArrayList<>();
        getSubjectDatas();
    }

    private void getSubjectDatas() {
        showWaitDialog();
        // pageSize=999 asks for every subject in one page, so no paging is done.
        MyHttpUtils.get(myApp.getnetworkIp()+"/witwin-ctts-web/subjects?pageSize=999", mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // OkHttp calls back off the main thread; the dialog is closed and the failure told
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogTools.dismissDialog(mWaitDialog);
                        Toast.makeText(ChooseSubjectActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("test", "json:"+json);
                List<Bean_Subject> result = analyzedSubjects(json);
                // A null result comes from a parse failure. In that case subjects stays empty and
                // the fragment below still receives the empty list.
                if (result != null) {
                    subjects.addAll(result);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogTools.dismissDialog(mWaitDialog);
                        // The cast holds because initData creates subjects as an ArrayList.
                        initFragments((ArrayList<Bean_Subject>)subjects);
                    }
                });
            }
        });
    }

    private void showWaitDialog() {
        // The dialog is created on the first load and only re-shown after that.
        if (mWaitDialog == null){
            mWaitDialog = DialogTools.showProgressDialog(this,"正在加载数据...",false);
        } else {
            mWaitDialog.show();
        }

    }

    private void initFragments(ArrayList<Bean_Subject> subjects){
        ChooseSubjectFragment fragment = ChooseSubjectFragment.newInstance(subjects);
        // The list may come after the screen was left or turned; a destroyed screen drops it.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Builds the top-level subject list from responseBody.result. Each kept subject carries one
     * level of children; a child's own children are not parsed, only their count. Returns null if
     * the JSON cannot be parsed or has no responseBody.result.
     */
    public List<Bean_Subject> analyzedSubjects(String json){
        List<Bean_Subject> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject = jsonObject.optJSONObject("responseBody");
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            list = new ArrayList<>();
            // A missing responseBody or result makes this line or the one above throw
            // NullPointerException, which the catch below turns into a null return.
            for (int i = 0; i <jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                // optLong and optInt return 0 for missing keys, so an entry without subjectId gets
                // id 0.
                Long subjectId = jsonObject.optLong("subjectId");
                String subjectName = jsonObject.optString("subjectName");
                int childSubjectNum = jsonObject.optInt("childrenSubjectsNum");
                Bean_Subject subject;
                // A missing parentSubjectId also reads as 0, so that entry counts as top level.
                int parentSubjectId = jsonObject.optInt("parentSubjectId");
                // The childrenSubjects array is read only when the count is non-zero. If the count
                // is non-zero but the array is absent, array.length() throws, and the whole result
                // becomes null.
                if (childSubjectNum != 0) {
                    ArrayList<Bean_Subject> childList = new ArrayList<>();
                    JSONArray array = jsonObject.optJSONArray("childrenSubjects");
                    for (int j = 0; j < array.length(); j++) {
                        // jsonObject is reused for each child. This is harmless because the
                        // parent's fields were already read above.
                        jsonObject = array.optJSONObject(j);
                        Long childSubjectId = jsonObject.optLong("subjectId");
                        String childSubjectName = jsonObject.optString("subjectName");
                        int grandchildSubjectNum = jsonObject.optInt("childrenSubjectsNum");
                        Bean_Subject childSubject = new Bean_Subject(childSubjectId,childSubjectName,grandchildSubjectNum,null);
                        childList.add(childSubject);
                    }
                    subject = new Bean_Subject(subjectId, subjectName, childSubjectNum, childList);
                } else {
                    subject = new Bean_Subject(subjectId, subjectName, childSubjectNum, null);
                }
                // An entry with parentSubjectId 5 is parsed but not added to the list, so only
                // roots reach the fragment.
                if (parentSubjectId==0){
                    list.add(subject);
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
