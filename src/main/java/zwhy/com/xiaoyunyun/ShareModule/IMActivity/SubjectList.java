/*
 * Fetches every subject in one request and lists them through SelsectSubjectAdapter. It merges in
 * child subjects picked on a separate screen through onActivityResult. Top-level picks live in the
 * static subIds and SubName arrays and child picks in two parallel lists; saving joins both into
 * bracketed strings under result code 1003.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.IMAdapter.SelsectSubjectAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * 选择科目：一级科目多选，“更多”进入子科目（SubjectChild1）多选；
 * 保存时返回 subIds / subjectName（与 DepartmentList 相同的格式，如 "[12, null, 40]"）
 */
public class SubjectList extends AppCompatActivity implements View.OnClickListener {
    // 选中的一级科目，按位置保存（由 SelsectSubjectAdapter 填写）
    public static String[] subIds, SubName;

    MyApp myApp;
    /**
     * Static, so it holds the token from the most recent onCreate, and each request's getHeaders
     * reads it again.
     */
    private static String MYCTTS_Token;
    private XRecyclerView mRecyclerView;
    private ImageView back;
    private TextView textView3;
    private TextView save;
    private List<Bean_Tests> subjectlist = new ArrayList<>();
    private SelsectSubjectAdapter selsectSubjectAdapter;
    /**
     * One flag per listed subject. It is recreated at matching size on each successful load, so a
     * refresh drops the flags held here before.
     */
    private boolean[] flag;
    // 在子科目中选中的科目
    private List<String> childIds = new ArrayList<>();
    /**
     * Kept index-aligned with childIds: the name at position i belongs to the id at position i.
     */
    private List<String> childNames = new ArrayList<>();
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_more_list);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        // Because the arrays are static, clearing them here stops a selection from an earlier
        // visit from leaking into this one.
        subIds = null;
        SubName = null;
        back = (ImageView) findViewById(R.id.back);
        save = (TextView) findViewById(R.id.save);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("选择科目");
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getsubject();
            }

            @Override
            public void onLoadMore() {
                // The whole list arrives in one page of up to 999 subjects, so there is never more
                // to load.
                mRecyclerView.setNoMore(true);
            }
        });
        getsubject();
        save.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    //请求科目列表
    public void getsubject() {
        // The queue is created once and reused when pull-to-refresh calls this method again.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                myApp.getnetworkIp() + "/witwin-ctts-web/subjects?pageSize=999", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mRecyclerView.refreshComplete();
                        JSONObject data = response.optJSONObject("responseBody");
                        // A reply without responseBody or result leaves the current list and
                        // adapter untouched, after the refresh indicator has already stopped.
                        JSONArray result = data == null ? null : data.optJSONArray("result");
                        if (result == null) {
                            return;
                        }
                        subjectlist.clear();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject itemObj = result.optJSONObject(i);
                            try {
                                // The parser fills the bean, then the four subject fields are set
                                // explicitly from the same object. A missing subjectId or
                                // subjectName throws, so that item is skipped while the rest still
                                // load.
                                Bean_Tests subject = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Tests.class);
                                subject.subjectId = itemObj.getString("subjectId");
                                subject.subjectName = itemObj.getString("subjectName");
                                subject.childrenSubjectsNum = itemObj.optInt("childrenSubjectsNum");
                                subject.childrenSubjects = itemObj.optJSONArray("childrenSubjects");
                                subjectlist.add(subject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A new flag array and adapter replace the old ones on every load, sized
                        // to the number of subjects that parsed.
                        flag = new boolean[subjectlist.size()];
                        selsectSubjectAdapter = new SelsectSubjectAdapter(SubjectList.this, subjectlist, flag);
                        mRecyclerView.setAdapter(selsectSubjectAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRecyclerView.refreshComplete();
                // Any network or server failure shows a dialog whose only action closes it, and
                // the list keeps what it had.
                LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .show(SubjectList.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // Waits up to 50000 ms and retries once. The retry uses the same timeout because the
        // multiplier is 1.0.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 子科目选择返回（SubjectChild1 返回码 1001；返回键时为 ""）
        if (resultCode == 1001 && data != null) {
            // Both returned strings go through picked and are used as parallel lists, so the name
            // at index i is taken for the id at index i.
            List<String> ids = TakeingHelpActivity.picked(data.getStringExtra("subIds"));
            List<String> names = TakeingHelpActivity.picked(data.getStringExtra("subjectName"));
            for (int i = 0; i < ids.size(); i++) {
                // An id that was already chosen is skipped together with its name. With childIds
                // [5] and a return of [5, 7], only 7 and its name are added.
                if (!childIds.contains(ids.get(i))) {
                    childIds.add(ids.get(i));
                    childNames.add(names.get(i));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue and drops the reference, so any later getsubject call would build a new
        // queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back also answers with code 1003 but with empty strings, so the caller tells
                // cancel from save by the empty values.
                Intent intent2 = new Intent();
                intent2.putExtra("subIds", "");
                intent2.putExtra("subjectName", "");
                setResult(1003, intent2);
                finish();
                break;
            case R.id.save:
                List<String> ids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                // subIds stays null if the adapter never filled it, and then only child picks are
                // returned.
                if (subIds != null) {
                    ids.addAll(Arrays.asList(subIds));
                    names.addAll(Arrays.asList(SubName));
                }
                // Top-level picks come first, followed by child picks in the order they were
                // added.
                ids.addAll(childIds);
                names.addAll(childNames);
                Intent intent = new Intent();
                // List.toString joins items as "[a, b]", and a null entry from the arrays prints
                // as the word null.
                intent.putExtra("subIds", ids.toString());
                intent.putExtra("subjectName", names.toString());
                setResult(1003, intent);
                finish();
                break;
        }
    }
}
