/*
 * Lets a teacher attach standard courses to a course: it pages through active standard courses,
 * hides the ones already attached, and collects tapped rows in mSelectList. The toolbar's save
 * button posts one JSON array of course ids built from the earlier id list, the new picks and the
 * attached courses, and on success returns RESULT_OK and closes. Leaving with unsaved picks, by
 * the back key or the toolbar arrow, raises a confirm prompt whose answer comes back through this
 * activity's own DialogInterface click handler, which finishes only on the positive button.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.StandardCourse;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.BaseRecyclerViewActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.SearchView;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class AddStandardCourseActivity extends BaseRecyclerViewActivity<StandardCourse> implements DialogInterface.OnClickListener {

    private SearchView mSearchView;
    private Dialog mSaveDialog;
    /**
     * Courses tapped on this screen; created in initData, and a non-empty list is what counts as
     * unsaved changes.
     */
    private List<StandardCourse> mSelectList;
    private long mCourseId;
    /**
     * Course ids passed in by the caller; they head the saved id list, and when absent only
     * attached and picked ids are sent.
     */
    private List<Long> mBeforeIdList;
    /**
     * Courses already on the course; used both to hide matching rows on each page and to keep them
     * in the saved set.
     */
    private List<StandardCourse> mAttachedList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_standard_course;
    }

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        super.initArguments(intent, savedInstanceState);
        mCourseId = intent.getLongExtra("courseId", -1);
        // Both extras are cast unchecked from Serializable, so the caller must store a List of
        // Long and a List of StandardCourse under these keys.
        mBeforeIdList = (List<Long>) intent.getSerializableExtra("standardCourseIdList");
        mAttachedList = (List<StandardCourse>) intent.getSerializableExtra("mDataList");
    }

    @Override
    protected void initView() {
        super.initView();
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.hideInputWindow(AddStandardCourseActivity.this, mSearchView);
                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    // The typed name is percent-encoded and appended to mUrl; an empty box reloads
                    // the plain list.
                    String url = mUrl + "&courseName=" + Uri.encode(mSearchView.getContent());
                    refreshData(url);
                } else {
                    refreshData(mUrl);
                }

            }
        });
        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the full list; typing alone sends no request.
                if (TextUtils.isEmpty(mSearchView.getContent())) {
                    refreshData(mUrl);
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // Created after the base setup; the save and back checks below read it, so they rely on
        // initData having run.
        mSelectList = new ArrayList<>();
    }

    @Override
    protected void setListener() {
        super.setListener();
        mToolbar.setRightTitle("保存")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving is refused when nothing new is picked, even if mAttachedList is not
                        // empty.
                        if (mSelectList.size() == 0) {
                            Toast.makeText(AddStandardCourseActivity.this, "请至少选择一个课件", Toast.LENGTH_SHORT).show();
                        } else {
                            saveCourses();
                        }
                    }
                });
        mToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsaved picks make the back arrow ask first; the answer arrives in onClick
                // below.
                if (mSelectList.size() > 0) {
                    DialogTools.showAlertDialog(AddStandardCourseActivity.this, "你有未保存的修改，确认不保存直接返回吗?", true, AddStandardCourseActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    private void saveCourses() {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/standardCourses";
        // Adding the attached courses makes the request carry the course's full standard-course
        // set, not just the additions.
        List<StandardCourse> allCourses = new ArrayList<>();
        allCourses.addAll(mSelectList);
        allCourses.addAll(mAttachedList);
        // Example: earlier ids [1, 2], a pick with id 3 and an attached course with id 2 give the
        // body [1, 2, 3].
        RequestBody requestBody = MyHttpUtils.getRequestBody(getSelectIds(allCourses).toString());
        MyOkHttpClient.builder()
                .post(url, requestBody)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                        // The progress dialog covers the request and is closed in onRequestFinish
                        // whatever the outcome.
                        showSaveDialog();
                    }

                    @Override
                    public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                        dismissSaveDialog();
                    }
                }).enqueue(new CallBack() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }).build();
    }

    @Override
    protected String getBaseUrl() {
        // Only active courses are listed; pageSize is fixed here and pageStart is added per
        // request in getDataOnNet.
        return myApp.getnetworkIp() + "/witwin-ctts-web/standardCourses?" + "active=true&pageSize=" + pageSize;
    }

    @Override
    protected void getDataOnNet(String url) {
        String pageUrl = url + "&pageStart=" + pageStart;
        MyOkHttpClient.builder().get(pageUrl).status(new IStatus() {
            @Override
            public void onRequestStart() {

            }
            @Override
            public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                // Adapter and view updates are posted to the UI thread because they touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setPullLoadMoreCompleted();
                        checkLoadMoreEnable();
                    }
                });
            }
        }).enqueue(new CallBack() {
            @Override
            public void onSuccess(String content) throws JSONException {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray array = jsonObject.optJSONArray("result");
                setTotalNum(jsonObject.optInt("total"));
                // Each row is appended and the whole list is rescanned; for every attached course
                // the first row with the same courseId is removed, which keeps attached courses
                // out of the choices.
                for (int i = 0; i < array.length(); i++) {
                    StandardCourse course = MyGsonUtils.fromJsonToObject(array.optJSONObject(i).toString(), StandardCourse.class);
                    mDataList.add(course);
                    int attachedCount =  mAttachedList.size();
                    int rowCount=mDataList.size();
                    for (int j = 0; j < attachedCount; j++) {
                        for(int k=0;k<rowCount;k++){
                            if(mAttachedList.get(j).getCourseId()==mDataList.get(k).getCourseId()){
                                mDataList.remove(k);
                                rowCount=rowCount-1;
                                k=k-1;
                                break;
                            }

                        }
                    }
                }
            }
        }).build();
    }

    @Override
    protected BaseAdapter.BaseHolder<StandardCourse> getViewHolder(View view) {
        return new AddStandardCourseHolder(view);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_add_standard_course;
    }

    private void showSaveDialog() {
        // On the first save DialogTools builds the dialog; later saves show the same instance
        // again.
        if (mSaveDialog == null) {
            mSaveDialog = DialogTools.showProgressDialog(this, "正在保存课件", false);
        } else {
            mSaveDialog.show();
        }
    }

    private void dismissSaveDialog() {
        // Checking both null and showing makes a finish callback with no dialog up do nothing.
        if (mSaveDialog != null && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
    }

    private JSONArray getSelectIds(List<StandardCourse> fileList) {
        List<Long> list = new ArrayList<>();
        // The earlier ids go in first, so they keep their places and any repeat of them from the
        // courses is skipped.
        if (mBeforeIdList != null) {
            list.addAll(mBeforeIdList);
        }
        for (StandardCourse Course : fileList) {
            long id = Course.getCourseId();
            // contains compares boxed Long values with equals, so an id seen twice is added once.
            if (!list.contains(id)) {
                list.add(id);
            }
        }
        return CommonTools.fromListToJOSNArray(list);
    }

    @Override
    public void onBackPressed() {
        // Same unsaved-picks guard as the toolbar arrow; with nothing picked the default back
        // handling runs.
        if (mSelectList.size() > 0) {
            DialogTools.showAlertDialog(AddStandardCourseActivity.this, "你有未保存的修改，确认不保存直接返回吗?", true, AddStandardCourseActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shared by both discard prompts; any button other than the positive one leaves the screen
        // open with the picks intact.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    private class AddStandardCourseHolder extends BaseAdapter.BaseHolder<StandardCourse> {
        private TextView mCourseNameTv;
        private TextView mCoursePublicTv;
        private TextView mCourseSubjectTv;
        private TextView mCourseCategoryTv;
        private CheckBox mIsSelectedCb;

        public AddStandardCourseHolder(View itemView) {
            super(itemView);
            mCourseNameTv = (TextView) itemView.findViewById(R.id.tv_course_name);
            mCoursePublicTv = (TextView) itemView.findViewById(R.id.tv_course_public);
            mCourseSubjectTv = (TextView) itemView.findViewById(R.id.tv_course_subject);
            mCourseCategoryTv = (TextView) itemView.findViewById(R.id.tv_aid_category);
            mIsSelectedCb = (CheckBox) itemView.findViewById(R.id.select_box);
        }

        @Override
        protected void bind(final int position) {
            final StandardCourse course = mDataList.get(position);
            mCourseNameTv.setText(course.getCourseName());
            mCoursePublicTv.setText(course.isPublic() ? "是" : "否");
            mCourseSubjectTv.setText(course.getSubjectName());
            mCourseCategoryTv.setText(course.getCategoryName());
            // The box follows the course's own select flag through the view's selected state, so
            // reused rows show the right mark.
            mIsSelectedCb.setSelected(course.isSelect());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only flips the course's flag and its membership in mSelectList; no
                    // dialog is shown here.
                    if (course.isSelect()) {
                        course.setSelect(false);
                        mIsSelectedCb.setSelected(false);
                        mSelectList.remove(course);
                    } else {
                        course.setSelect(true);
                        mIsSelectedCb.setSelected(true);
                        mSelectList.add(course);
                    }
                    // Rebinds only this row, at the position captured when it was bound.
                    mAdapter.notifyItemChanged(position, course);
                }
            });
        }
    }
}
