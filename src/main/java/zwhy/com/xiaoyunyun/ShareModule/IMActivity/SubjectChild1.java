/*
 * Lets the user pick child subjects from a JSON array passed in the "childSubjects" intent extra
 * and returns the choice with result code 1001. onCreate sets up the pull-to-refresh list and
 * calls getsubject. getsubject parses the array into Bean_Tests items and installs a
 * SubjectChildAdapter with one boolean flag per row. Save sends back the public static subIds_c
 * and SubName_c arrays as bracketed strings; back sends empty strings.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.IMAdapter.SubjectChildAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class SubjectChild1 extends AppCompatActivity implements View.OnClickListener {

    MyApp myApp;
    private static String MYCTTS_Token;
    private XRecyclerView mRecyclerView;
    private ImageView back;
    private TextView textView3;
    private TextView save;
    /**
     * getsubject only appends, so onRefresh clears this list before parsing the same extra again.
     */
    List<Bean_Tests> subjectlist = new ArrayList<>();
    private SubjectChildAdapter subjectChildAdapter;
    private String childSubjects;
    private int refreshTime = 0;
    private int times = 0;
    /**
     * Read on save; Arrays.toString turns null into "null" and {"a","b"} into "[a, b]".
     */
    public static String [] subIds_c,SubName_c;
    /**
     * Created on the first getsubject call and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private boolean []flag ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_more_list);
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        childSubjects = getIntent().getStringExtra("childSubjects");
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        save = (TextView) findViewById(R.id.save);
        textView3.setText("选择科目");


        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //设置刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        //设置加载更多的样式（可选）
        mRecyclerView.setLoadingMoreProgressStyle(7);
        //设置xRecyclerView下拉刷新箭头样式
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        getsubject();
        mRecyclerView.refresh();
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting the counter lets load-more complete normally once more after each
                // refresh.
                times = 0;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        subjectlist.clear();
                        getsubject();
                        mRecyclerView.refreshComplete();
                        subjectChildAdapter.notifyDataSetChanged();
                    }
                }, 1000);            //refresh data here
            }

            @Override
            public void onLoadMore() {
                // Example: the first load-more after a refresh sees 0 and just completes. Later
                // attempts see 1 or more and mark the list as having no more data.
                if (times < 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.loadMoreComplete();
                            subjectChildAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setNoMore(true);
                            subjectChildAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                }
                times++;
            }
        });

        save.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    public void getsubject(){
        if (requestQueue == null){
            //创建Volley专用队列
            requestQueue = Volley.newRequestQueue(this);
        }
        try{
            // Parsing is local, so a refresh reproduces the same rows from the same extra.
            JSONArray jsonchild = new JSONArray(childSubjects);
            for(int i=0;i<jsonchild.length();i++){
                JSONObject itemObj = jsonchild.optJSONObject(i);
                Bean_Tests subject;
                    subject = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Tests.class);
                    // subjectId and subjectName are required: getString throws when either is
                    // missing. That ends the loop and keeps only the subjects before it. The other
                    // fields fall back to empty, 0 or null.
                    subject.subjectId = itemObj.getString("subjectId");
                    subject.subjectName = itemObj.getString("subjectName");
                    subject.parentSubjectId = itemObj.optString("parentSubjectId");
                    subject.childrenSubjectsNum = itemObj.optInt("childrenSubjectsNum");
                    subject.childrenSubjects = itemObj.optJSONArray("childrenSubjects");
                    subjectlist.add(subject);

            }
        }catch(JSONException e){
            e.printStackTrace();
        }catch(Exception e){
                e.printStackTrace();
        }
        System.out.println("num=="+subjectlist.size());
        // The flags are rebuilt with every entry false and one entry per parsed subject, and a new
        // adapter replaces the old one.
        flag = new boolean[subjectlist.size()];
        subjectChildAdapter = new SubjectChildAdapter(this,subjectlist,flag);
        mRecyclerView.setAdapter(subjectChildAdapter);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                Intent intent2 = new Intent();
                // Back returns result 1001 with empty strings, so the caller can tell that nothing
                // was saved.
                intent2.putExtra("subIds","");
                intent2.putExtra("subjectName","");
                setResult(1001, intent2);
                SubjectChild1.this.finish();
                break;
            case R.id.save:
                System.out.println("ssssss...." + Arrays.toString(subIds_c));
                Intent intent = new Intent();
                intent.putExtra("subIds", Arrays.toString(subIds_c));
                intent.putExtra("subjectName",Arrays.toString(SubName_c));
                setResult(1001, intent);
                SubjectChild1.this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops this instance's queue so that pending requests do not outlive the activity, and
        // drops the reference.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
