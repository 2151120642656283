/*
 * Lists the students registered for one course schedule. The schedule's teacher can search them by
 * name, open another screen to add students, and pick students to remove in an edit mode.
 * onRefresh and refreshData clear the lists and call getDataOnNet, which parses on the OkHttp
 * thread. It swaps the result into mDataList on the UI thread only if no newer request was
 * started. mAllList keeps the last unfiltered list and supplies the already-enrolled ids to the
 * add screen. In edit mode, row clicks collect students into mDeleteLists. Pressing the edit
 * button again sends a DELETE with their ids, then notifyUI leaves edit mode and reloads.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.PopupWindow;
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
import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Bean.EnrollStudent;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopRowDescription;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopupWindowTools;
import zwhy.com.xiaoyunyun.Tools.SearchView;

public class EnrollStudentActivity extends AppCompatActivity implements View.OnClickListener,
        PullLoadMoreRecyclerView.PullLoadMoreListener, DialogInterface.OnClickListener {
    /**
     * Wraps mDataList itself, so changes to that list show after notifyDataSetChanged.
     */
    private BaseAdapter mAdapter;
    private List<EnrollStudent> mDataList;
    /**
     * Students picked in edit mode. Every refresh clears it, and so does choosing the remove row.
     */
    private List<EnrollStudent> mDeleteLists;
    /**
     * Snapshot of the last full, unfiltered list. It is updated only when showAll is true, so a
     * name search leaves it unchanged.
     */
    private List<EnrollStudent> mAllList;
    private String mToken;
    private ImageView mBackIv;
    private TextView mEditTv;
    private PullLoadMoreRecyclerView mRecyclerView;
    private PopupWindow mPopupWindow;
    private Bean_class mSchedule;
    private String mUserId;
    private String removeUrl;
    private String searchUrl;
    private SearchView mSearchView;
    private Dialog mDialog;
    /**
     * True for a full load and false for a name search. It picks the empty-result toast and
     * decides whether mAllList is updated.
     */
    private volatile boolean showAll = true;
    private volatile int deleteLength;
    private boolean isEditStatus = false;
    /**
     * Incremented for each list request. A response is applied only if its captured number is
     * still the latest.
     */
    private int mListRequestSeq;
    private String mScheduleStatus;
    /**
     * Read as epoch milliseconds and compared with System.currentTimeMillis() before adding
     * students. When it is null, there is no limit.
     */
    private String mEnrollEndTime;
    private MyApp myApp;
    /**
     * ADD_ITEM and REMOVE_ITEM are the ids of the popup rows, and onClick switches on them like
     * view ids.
     */
    private static final int REMOVE_ITEM = 100100;
    private static final int ADD_ITEM = 100011;
    /**
     * Request code for the add-student screen; onActivityResult matches on it.
     */
    private static final int FROM_ENROLL_ACTIVITY = 10101;

    /**
     * Passes the schedule as a Serializable extra, along with plain strings. onCreate reads them
     * back under the same keys.
     */
    public static void start(Context context,Bean_class schedule,String scheduleStatus,String enrollEndTime,String userId) {
        Intent intent = new Intent(context,EnrollStudentActivity.class);
        intent.putExtra("schedule", schedule);
        intent.putExtra("userId", userId);
        intent.putExtra("scheduleStatus", scheduleStatus);
        intent.putExtra("enrollEndTime",enrollEndTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_student);
        myApp = (MyApp) getApplicationContext();
        mScheduleStatus = getIntent().getStringExtra("scheduleStatus");
        mSchedule = (Bean_class) getIntent().getSerializableExtra("schedule");
        mUserId = getIntent().getStringExtra("userId");
        mEnrollEndTime = getIntent().getStringExtra("enrollEndTime");
        // Both URLs are fixed per schedule. removeUrl receives the DELETE with the ids in the
        // body. searchUrl already has a query, so a search appends "&fullName=".
        removeUrl = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mSchedule.scheduleId + "/registeredStudents/";
        searchUrl = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mSchedule.scheduleId + "/registeredStudents?pageSize=999";
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mEditTv = (TextView) findViewById(R.id.edit_tv);
        // The edit button stays hidden unless the schedule status is "released".
        mEditTv.setVisibility(View.INVISIBLE);
        if ("released".equals(mScheduleStatus)) {
            mEditTv.setVisibility(View.VISIBLE);
        }
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLinearLayout();
        // The whole list comes in one page, so load-more is disabled and onLoadMore does nothing.
        mRecyclerView.setHasMore(false);
        mSearchView = (SearchView)findViewById(R.id.search_view);
    }

    private void setListener() {
        mRecyclerView.setOnPullLoadMoreListener(this);
        mBackIv.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mSearchView.setShowBtnFlag(false);
        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box reloads the full list through onRefresh, which also sets
                // showAll back to true.
                if (TextUtils.isEmpty(mSearchView.getContent())) {
                   onRefresh();
                } else {
                    // Uri.encode escapes the typed name, so spaces or '&' do not break the query
                    // string.
                    String url = searchUrl + "&fullName=" + Uri.encode(mSearchView.getContent());
                    showAll = false;
                    refreshData(url);
                }
            }
        });
    }

    private void initData() {
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mDataList = new ArrayList<>();
        mDeleteLists = new ArrayList<>();
        mAllList = new ArrayList<>();
        mAdapter = new EnrollStudentAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ADD_ITEM:
                dismissPopupWindow();
                // Adding is refused once the enrollment end time has passed. A non-numeric value
                // makes Long.valueOf throw NumberFormatException.
                if (mEnrollEndTime != null && Long.valueOf(mEnrollEndTime) < System.currentTimeMillis()) {
                    DialogTools.showAlertDialog(this, "已超过报名时间，无法添加报名学生");
                    return;
                }
                switchToAddEnrollStudent();
                break;
            case REMOVE_ITEM:
                // Old selections are dropped before entering edit mode. The popup only appears
                // when not editing, so switchStatus here always switches edit mode on.
                mDeleteLists.clear();
                dismissPopupWindow();
                switchStatus();
                break;
            case R.id.back_iv:
                // In edit mode with pending selections, a confirm dialog opens. This activity is
                // its listener, and the positive button finishes.
                if (isEditStatus) {
                    if (mDeleteLists.size() > 0) {
                        String describe = "你有未保存的修改，确认不保存直接退出吗?";
                        DialogTools.showAlertDialog(this, describe, true, this);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.edit_tv:
                // Only the user whose id equals the schedule's teacherId may edit.
                // TextUtils.equals also accepts null on either side.
                if (!TextUtils.equals(mUserId, mSchedule.teacherId)) {
                    DialogTools.showAlertDialog(this, "您不是该课程的创建者，不能修改相关数据");
                    return;
                } else {
                    // Outside edit mode, the popup offers add and remove. Inside edit mode, a
                    // second press ends editing and deletes any picked students.
                    if (!isEditStatus) {
                        mPopupWindow = showPopupWindow();
                    } else {
                       switchStatus();
                    }
                }
                break;
        }
    }

    private void switchStatus() {
        // Leaving edit mode with nothing picked only restores the label and hides the checkboxes.
        // With picks, saveChange runs, and notifyUI restores the label afterwards.
        if (isEditStatus) {
            if (mDeleteLists.size() == 0) {
                mEditTv.setText("编辑");
                mEditTv.setTextColor(Color.parseColor("#FFFFFF"));
                isEditStatus = false;
                mAdapter.notifyDataSetChanged();
            } else {
                saveChange();
            }
        } else {
            isEditStatus = true;
            mEditTv.setText("删除");
            mEditTv.setTextColor(Color.parseColor("#FF0000"));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The picked students' ids go into a JSON array sent as the DELETE body. Every path through
     * both callbacks ends in notifyUI, which leaves edit mode, closes the dialog and reloads.
     */
    private void saveChange() {
        deleteLength = mDeleteLists.size();
        showDialog();
        JSONArray array = getDeleteIds(mDeleteLists);
        RequestBody body = MyHttpUtils.getRequestBody(array.toString());
        MyHttpUtils.delete(removeUrl, mToken, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                notifyUI();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("test", json.toString() + "...........");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String responseStatus = jsonObject.optString("responseStatus");
                    if ("succeed".equals(responseStatus)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success, the picked students are also removed locally. Both
                                // runnables are posted from the same thread, so this one runs
                                // before notifyUI's reload.
                                mDataList.removeAll(mDeleteLists);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Runs whatever the responseStatus is. A refused delete still exits edit mode
                    // and reloads the list from the server.
                    notifyUI();
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyUI();
                }
            }
        });
    }

    /**
     * Callbacks arrive on the OkHttp thread, so the UI reset is posted to the UI thread.
     */
    private void notifyUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditTv.setText("编辑");
                mEditTv.setTextColor(Color.parseColor("#FFFFFF"));
                isEditStatus = false;
                dismissDialog();
                onRefresh();
            }
        });
    }

    /**
     * userId strings become ints for the request body. A non-numeric id makes Integer.valueOf
     * throw NumberFormatException.
     */
    private JSONArray getDeleteIds(List<EnrollStudent> studentList) {
        List<Integer> list = new ArrayList<>();
        for (EnrollStudent student : studentList) {
            int id = Integer.valueOf(student.getUserId());
            list.add(id);
        }
        return CommonTools.fromListToJOSNArray(list);
    }

    private void switchToAddEnrollStudent() {
        // Ids are taken from mAllList, not the possibly filtered mDataList, so the add screen sees
        // every enrolled student. The cast holds because getIds builds an ArrayList.
        ArrayList<Integer> enrolledIds = (ArrayList<Integer>) getIds(mAllList);
        Intent intent = new Intent(this, AddEnrollStudentActivity.class);
        intent.putExtra("scheduleId", mSchedule.scheduleId);
        intent.putExtra("enrolledIdList", enrolledIds);
        startActivityForResult(intent, FROM_ENROLL_ACTIVITY);
    }

    private List<Integer> getIds(List<EnrollStudent> studentList) {
        List<Integer> list = new ArrayList<>();
        for (EnrollStudent student : studentList) {
            int id = Integer.valueOf(student.getUserId());
            list.add(id);
        }
        return list;
    }

    /**
     * Also called by PullLoadMoreRecyclerView on pull-to-refresh. It always loads the unfiltered
     * list.
     */
    @Override
    public void onRefresh() {
        // The list is emptied before the fetch; the response callback then fills it with the result.
        mDataList.clear();
        mDeleteLists.clear();
        mRecyclerView.setRefreshing(true);
        showAll = true;
        getDataOnNet(searchUrl);
    }

    /**
     * Works like onRefresh but uses the given URL. It leaves showAll as the caller set it.
     */
    private void refreshData(String url) {
        mDataList.clear();
        mDeleteLists.clear();
        mRecyclerView.setRefreshing(true);
        getDataOnNet(url);
    }

    private void getDataOnNet(String url) {
        // Example: typing "a" and then "ab" starts requests 1 and 2. If request 1 answers last, 1
        // != 2 and its rows are dropped.
        final int seq = ++mListRequestSeq;
        MyHttpUtils.get(url, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure path does not check seq, and it leaves the list as cleared
                        // before the request.
                        mRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(EnrollStudentActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                final List<EnrollStudent> result = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.optString("responseStatus");
                    // A status other than "succeed" leaves result empty. It is still applied
                    // below, so the empty-result toast shows.
                    if ("succeed".equals(status)) {
                        jsonObject = jsonObject.optJSONObject("responseBody");
                        JSONArray array = jsonObject.optJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            EnrollStudent student = new EnrollStudent();
                            jsonObject = array.optJSONObject(i);
                            String id = jsonObject.optString("userId");
                            String name = jsonObject.optString("fullName");

                            // jsonObject now points at the picture object, after id and name were
                            // read. Without a picture, userUrl stays unset and bind shows the
                            // logo.
                            jsonObject = jsonObject.optJSONObject("picture");
                            student.setUserId(id);
                            student.setFullName(name);
                            if (jsonObject != null) {
                                String imageUrl = jsonObject.optString("fileUrl");
                                // fileUrl is a path, so the server base address is prepended.
                                student.setUserUrl(myApp.getnetworkIp() + imageUrl);
                            }
                            result.add(student);
                        }
                    } else {
                        Log.e("test", "status: " + status + "............");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (seq != mListRequestSeq) {
                                return;
                            }
                            // Cleared again because mDataList is the adapter's list and may have
                            // changed since the request began.
                            mDataList.clear();
                            mDataList.addAll(result);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setPullLoadMoreCompleted();
                            if (mDataList.size() == 0) {
                                if (showAll) {
                                    Toast.makeText(EnrollStudentActivity.this, "暂无报名学生", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(EnrollStudentActivity.this, "未查询到学生", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Only full loads refresh the snapshot used for the add screen's
                            // enrolled ids.
                            if (showAll) {
                                mAllList.clear();
                                mAllList.addAll(mDataList);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setPullLoadMoreCompleted();
                            Toast.makeText(EnrollStudentActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    private void showDialog() {
        // A new progress dialog is created for every delete. dismissDialog closes the latest one.
        mDialog = DialogTools.showProgressDialog(EnrollStudentActivity.this, "正在删除...", false);
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private PopupWindow showPopupWindow() {
        EditPopRowDescription addDescription = new EditPopRowDescription(ADD_ITEM, "添 加");
        EditPopRowDescription removeDescription = new EditPopRowDescription(REMOVE_ITEM, "删 除");
        List<EditPopRowDescription> list = new ArrayList<>();
        list.add(addDescription);
        list.add(removeDescription);

        // This activity is passed as the click listener, and onClick handles the ADD_ITEM and
        // REMOVE_ITEM row ids.
        return EditPopupWindowTools.getPopupWindow(this, mEditTv, list, 90,80,0,-30,this);
    }

    private void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Positive button of the unsaved-changes dialog: the activity finishes without sending the
     * delete.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    private class EnrollStudentAdapter extends BaseAdapter<EnrollStudent> {

        public EnrollStudentAdapter(List<EnrollStudent> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enroll_student, parent, false);
            return new EnrollStudentHolder(view);
        }
    }

    private class EnrollStudentHolder extends BaseAdapter.BaseHolder<EnrollStudent> {
        private TextView mNameTv;
        private ImageView mPortraitIm;
        private LinearLayout mSelectLayout;
        private CheckBox mSelectBox;

        public EnrollStudentHolder(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.student_name_tv);
            mPortraitIm = (ImageView) itemView.findViewById(R.id.portrait_im);
            mSelectLayout = (LinearLayout) itemView.findViewById(R.id.selectable);
            mSelectBox = (CheckBox) itemView.findViewById(R.id.select_box);
        }

        @Override
        public void bind(int position) {
            // The checkbox column is shown only in edit mode. notifyDataSetChanged in switchStatus
            // rebinds every row when the mode changes.
            mSelectLayout.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
            final EnrollStudent student = mDataList.get(position);
            mNameTv.setText(student.getFullName());
            // An empty URL and the literal "null" both fall back to the app logo.
            if (TextUtils.isEmpty(student.getUserUrl()) || "null".equals(student.getUserUrl())) {
                Glide.with(EnrollStudentActivity.this).load(R.drawable.ic_logo).into(mPortraitIm);
            } else {
                // The token is added to the image URL as the CTTS-Token query parameter.
                Glide.with(EnrollStudentActivity.this).load(student.getUserUrl()+"?CTTS-Token="+mToken).into(mPortraitIm);
            }

            // Uses the view's selected state, not checked, to draw the box from the student's
            // flag.
            mSelectBox.setSelected(student.isSelected());

            // The listener is attached only in edit mode. A recycled view may keep an older
            // listener, so the click re-checks isEditStatus.
            if (isEditStatus) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isEditStatus) {
                            return;
                        }
                        if (student.isSelected()) {
                            student.setSelected(false);
                            mSelectBox.setSelected(student.isSelected());
                            // The student's flag and its place in mDeleteLists are toggled
                            // together, so they stay in step.
                            mDeleteLists.remove(student);
                        } else {
                            student.setSelected(true);
                            mSelectBox.setSelected(student.isSelected());
                            mDeleteLists.add(student);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the add screen reloads the list and shows the success toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_ENROLL_ACTIVITY:
                    onRefresh();
                    Toast.makeText(EnrollStudentActivity.this, "添加报名学生成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation whenever selections are pending. Leaving edit mode or
        // refreshing clears them, so this happens only while editing.
        if (mDeleteLists.size()>0) {
            String describe = "你有未保存的修改，确认不保存直接退出吗?";
            DialogTools.showAlertDialog(this, describe, true, this);
        } else {
            super.onBackPressed();
        }
    }
}
