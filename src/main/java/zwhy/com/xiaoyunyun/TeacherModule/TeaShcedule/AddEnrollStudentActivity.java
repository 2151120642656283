/*
 * Lets a teacher pick students to add to one course schedule's enrollment. Active students are
 * loaded from the server page by page, optionally filtered by the name typed in the search view.
 * Each request carries a generation number, so late replies from a superseded refresh or search
 * are dropped. Tapping a row toggles the student's selected flag and their place in the selection
 * list. Saving merges the selection with the already-enrolled IDs from the intent, posts the
 * combined list, and returns RESULT_OK. Leaving with a non-empty selection first asks the user to
 * confirm discarding it.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.EnrollStudent;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.SearchView;

/**
 * 排课---班级----报名——添加报名者
 */
public class AddEnrollStudentActivity extends AppCompatActivity
        implements PullLoadMoreRecyclerView.PullLoadMoreListener,View.OnClickListener, DialogInterface.OnClickListener {

    private ImageView mBackIm;
    private TextView mSaveTv;
    private PullLoadMoreRecyclerView mRecyclerView;

    private MyApp myApp;

    private String mScheduleId;
    /**
     * Comes from the intent extra "enrolledIdList" and may be null; getSelectIds copies it only
     * when present.
     */
    private List<Integer> mEnrolledIdList;//已报名学生的ID列表

    //服务器获取数据
    private String mUrl;
    private String mToken;
    /**
     * Sent as pageSize in the base URL and used again in updateTotalPage, so both must stay equal.
     */
    private int mPageSize=10;
    /**
     * Derived from the server's total count by updateTotalPage; it stays 0 until the first
     * successful page arrives.
     */
    private int totalPage;
    /**
     * Page numbering starts at 1. getDataOnNet sends this value as pageStart.
     */
    private volatile int currentPage=1;
    /**
     * Incremented by every full reload. Each request captures the value, and its UI callback does
     * nothing if the number has changed since.
     */
    private int mRequestGen;
    /**
     * Tells onLoadMore whether to keep the fullName filter when it fetches the next page.
     */
    private boolean isInSearch = false;
    private List<String> selectedData;
    private List<EnrollStudent> mDataList;
    /**
     * Holds the students tapped on this screen. A non-empty list counts as unsaved changes for the
     * back handlers and is required by save.
     */
    private List<EnrollStudent> mSelectList;
    private AddEnrollStudentAdapter mAdapter;

    private SearchView mSearchView;

    private Dialog mDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_enroll_student);
        myApp = (MyApp) getApplicationContext();
        //获取scheduleID
        mScheduleId=getIntent().getStringExtra("scheduleId");
        mEnrolledIdList= (List<Integer>) getIntent().getSerializableExtra("enrolledIdList");
        initView();
        setListener();
        initData();
    }

    private void initView(){
        mBackIm=findViewById(R.id.back_iv);
        mSaveTv=findViewById(R.id.edit_tv);

        mSearchView = (SearchView) findViewById(R.id.search_view);
        mRecyclerView=findViewById(R.id.recycler_view);
        mRecyclerView.setOnPullLoadMoreListener(this);
        mRecyclerView.setLinearLayout();

    }
    private void setListener(){
        mBackIm.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);

        mSearchView.setShowBtnFlag(false);
        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every text change restarts from page 1. A non-empty query adds a URL-encoded
                // fullName filter to the base URL, and an empty one falls back to the unfiltered
                // list.
                if (!TextUtils.isEmpty(mSearchView.getContent())){
                    isInSearch = true;
                    String url=mUrl+"&fullName="+Uri.encode(mSearchView.getContent());
                    refreshData(url);
                }else {
                    isInSearch = false;
                    refreshData(mUrl);
                }
            }
        });
    }

    private void initData(){
        mToken= CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        selectedData = new ArrayList<>();
        mDataList = new ArrayList<>();
        mSelectList=new ArrayList<>();
        mAdapter = new AddEnrollStudentAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Base query holding the status filter and page size. getDataOnNet appends pageStart, and
        // search appends fullName.
        mUrl = myApp.getnetworkIp()+"/witwin-ctts-web/users/students?accountStatus="+"active"+"&pageSize="+mPageSize;

        //自动刷新
        onRefresh();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        mDataList.clear();
        mSelectList.clear();
        mRecyclerView.setHasMore(true);
        mRecyclerView.setRefreshing(true);
        isInSearch = false;
        // Bumping the generation makes any in-flight response for the previous list ignored when
        // it reaches the UI thread.
        mRequestGen++;
        getDataOnNet(mUrl);
    }

    /**
     * Same reset as onRefresh, but it fetches the given URL and leaves isInSearch as the caller
     * set it.
     */
    private void refreshData(String url){
        currentPage = 1;
        mDataList.clear();
        mSelectList.clear();
        mRecyclerView.setHasMore(true);
        mRecyclerView.setRefreshing(true);
        mRequestGen++;
        getDataOnNet(url);
    }

    @Override
    public void onLoadMore() {
        // With total 23, totalPage is 3, so load-more requests pages 2 and 3 and then only shows
        // the "no more" toast.
        if (currentPage<totalPage){
            // The page is advanced before the request. A failed request steps it back, so the next
            // pull retries the same page.
            currentPage++;
            if (isInSearch){
                String url=mUrl+"&fullName="+Uri.encode(mSearchView.getContent());
                getDataOnNet(url);
            }else {
                getDataOnNet(mUrl);
            }
        }else {
            mRecyclerView.setPullLoadMoreCompleted();
            Toast.makeText(this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
        }
    }

    private void getDataOnNet(String url){
        url=url+"&pageStart="+currentPage;
        // Captured here so both callbacks can tell whether this request still belongs to the
        // current list.
        final int requestGen=mRequestGen;
        Log.e("test","url:"+url);
        MyHttpUtils.get(url, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestGen!=mRequestGen){
                            return;
                        }
                        // Undo the advance made by onLoadMore. Page 1 is never decremented.
                        if (currentPage>1){
                            currentPage--;
                        }
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json=response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String responseStatus=jsonObject.optString("responseStatus");
                    final List<EnrollStudent> pageList=new ArrayList<>();
                    // A one-element array lets the UI runnable read the value. -1 means no total
                    // arrived (a non-succeed status), so totalPage is left unchanged.
                    final int[] pageTotal={-1};
                    // Any other status leaves pageList empty, but the UI step still runs and stops
                    // the loading indicator.
                    if ("succeed".equals(responseStatus)){
                        JSONObject responseBody=jsonObject.optJSONObject("responseBody");
                        pageTotal[0]=responseBody.optInt("total");
                        JSONArray jsonArray=responseBody.optJSONArray("result");
                        for (int i=0;i<jsonArray.length();i++){
                            EnrollStudent enrollStudent=new EnrollStudent();
                            // responseBody is reused, first for each result item and then for that
                            // item's picture object.
                            responseBody=jsonArray.optJSONObject(i);
                            String userId=responseBody.optString("userId");
                            String fullName=responseBody.optString("fullName");
                            responseBody=responseBody.optJSONObject("picture");
                            enrollStudent.setUserId(userId);
                            enrollStudent.setFullName(fullName);
                            // Without a picture, userUrl stays unset and bind shows the default
                            // logo.
                            if (responseBody!=null){
                                String imageUrl=responseBody.optString("fileUrl");
                                enrollStudent.setUserUrl(myApp.getnetworkIp()+imageUrl);
                            }
                            pageList.add(enrollStudent);
                        }
                    }
                    // Parsing happens on the HTTP callback thread. mDataList and the adapter are
                    // changed only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestGen!=mRequestGen){
                                return;
                            }
                            if (pageTotal[0]>=0){
                                updateTotalPage(pageTotal[0]);
                            }
                            mDataList.addAll(pageList);
                            mRecyclerView.setPullLoadMoreCompleted();
                            mAdapter.notifyDataSetChanged();
                            // Disables further loading once the page just added is the last page
                            // by the server's count.
                            if (currentPage==totalPage){
                                mRecyclerView.setHasMore(false);
                                Toast.makeText(AddEnrollStudentActivity.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Ceiling division: total 23 gives 2 remainder 3, so 3 pages. Total 20 gives exactly 2.
     */
    private void updateTotalPage(int total){
        if (total%mPageSize==0){
            totalPage=total/mPageSize;
        }else {
            totalPage=(total/mPageSize)+1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                // The activity is the dialog's click listener, so the positive button ends up in
                // onClick(DialogInterface, int), which finishes.
                if (mSelectList.size()>0){
                    DialogTools.showAlertDialog(AddEnrollStudentActivity.this,"你有未保存的修改，确认不保存直接返回吗?",true,this);
                }else {
                    finish();
                }
                break;
            case R.id.edit_tv:
                if (mSelectList.size()==0){
                    Toast.makeText(this, "请至少选择一名学生", Toast.LENGTH_SHORT).show();
                }else {
                    saveStudents();
                }
                break;
        }
    }

    private void saveStudents(){
        // Kept in mDialog so every outcome callback can dismiss it.
        mDialog= DialogTools.showProgressDialog(AddEnrollStudentActivity.this,"正在保存学生",false);
        String url=myApp.getnetworkIp()+"/witwin-ctts-web/courseSchedules/"+mScheduleId+"/registeredStudents/";
        // The body is the full set of enrolled plus newly selected IDs, not only the new ones.
        JSONArray jsonArray=getSelectIds(mSelectList);
        RequestBody requestBody= MyHttpUtils.getRequestBody(jsonArray.toString());
        MyHttpUtils.post(url, mToken, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                saveFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json=response.body().string();
                Log.e("test","json:"+json.toString());
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String responseStatus=jsonObject.optString("responseStatus");
                    String errorCode=jsonObject.optString("errorCode");
                    // Only "succeed" counts as saved. Any other status is checked against the
                    // capacity error code, and everything else shows the generic failure.
                    if ("succeed".equals(responseStatus)){
                        saveSucceeded();
                    }
                    // 当error_code为out_of_capacity时，弹出提示
                    else if (errorCode.equals("out_of_capacity")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                                DialogTools.showAlertDialog(AddEnrollStudentActivity.this,"添加失败，超过报名数目上限");
                            }
                        });
                    }
                    else {
                        saveFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveFailed();
                }
            }
        });
    }
    /**
     * Dismisses the progress dialog and shows a toast. The selection is kept, so the user can
     * press save again.
     */
    private void saveFailed(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
                Toast.makeText(AddEnrollStudentActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * RESULT_OK tells the calling screen that enrollment changed before this activity closes.
     */
    private void saveSucceeded(){
        mDialog.dismiss();
        mDialog=null;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 合并已报名学生和新选学生的ID
     */
    private JSONArray getSelectIds(List<EnrollStudent> studentList){
        // Existing IDs go first so they are kept. The contains check skips duplicates: enrolled
        // [5,7] plus selected "7" and "9" gives [5,7,9]. A non-numeric userId makes
        // Integer.valueOf throw NumberFormatException.
        List<Integer> usersIds=new ArrayList<>();
        if (mEnrolledIdList!=null) {
            usersIds.addAll(mEnrolledIdList);
        }
        for (EnrollStudent enrollStudent:studentList){
            int studentId=Integer.valueOf(enrollStudent.getUserId());
            if(!usersIds.contains(studentId)){
                usersIds.add(studentId);
            }
        }
        return CommonTools.fromListToJOSNArray(usersIds);
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button closes the screen. Any other button just leaves the dialog's
        // own handling.
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the back icon, so the system back key cannot silently drop a
        // selection.
        if (mSelectList.size()>0){
            DialogTools.showAlertDialog(AddEnrollStudentActivity.this,"你有未保存的修改，确认不保存直接返回吗?",true,this);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Wraps mDataList itself, so the activity's clear/addAll calls followed by notify calls are
     * what change the list shown.
     */
    private class AddEnrollStudentAdapter extends BaseAdapter<EnrollStudent>{

        public AddEnrollStudentAdapter(List<EnrollStudent> dataList) {
            super(dataList);
        }

        @Override
        public BaseAdapter.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_enroll_student,parent,false);
            return new AddEnrollStudentHolder(view);
        }
    }
    private class AddEnrollStudentHolder extends BaseAdapter.BaseHolder<EnrollStudent>{
        private ImageView mPortraitIm;
        private TextView mNameTv;
        private LinearLayout mSelectLayout;
        private CheckBox mSelectBox;
        public AddEnrollStudentHolder(View itemView) {
            super(itemView);
            mNameTv=itemView.findViewById(R.id.student_name_tv);
            mPortraitIm=itemView.findViewById(R.id.portrait_im);
            mSelectLayout=itemView.findViewById(R.id.selectable);
            mSelectBox=itemView.findViewById(R.id.select_box);
        }

        @Override
        public void bind(final int position) {
            // The selection area is forced visible because every row here can be selected.
            mSelectLayout.setVisibility(View.VISIBLE);

            final EnrollStudent student=mDataList.get(position);
            mNameTv.setText(student.getFullName());
            // Also skips the literal string "null", which a JSON null field can produce through
            // optString.
            if (!TextUtils.isEmpty(student.getUserUrl())&&!"null".equals(student.getUserUrl())){
                // The login token is sent as a query parameter on the image request.
                Glide.with(AddEnrollStudentActivity.this).load(student.getUserUrl()+"?CTTS-Token="+mToken).into(mPortraitIm);
            }else {
                Glide.with(AddEnrollStudentActivity.this).load(R.drawable.ic_logo).into(mPortraitIm);
            }
            // The check state is read from the bean, so recycled rows show each student's own
            // selection.
            mSelectBox.setSelected(student.isSelected());

            // Toggles the bean flag, the check box and membership in mSelectList together, keeping
            // all three in step.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (student.isSelected()){
                        student.setSelected(false);
                        mSelectBox.setSelected(false);
                        mSelectList.remove(student);
                    }else {
                        student.setSelected(true);
                        mSelectBox.setSelected(true);
                        mSelectList.add(student);
                    }
                    mAdapter.notifyItemChanged(position,student);
                }
            });

        }
    }
}
