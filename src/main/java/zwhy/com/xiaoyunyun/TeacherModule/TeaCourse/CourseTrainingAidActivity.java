/*
 * Shows the training aids a course requires and lets the course owner add or remove them while the
 * course is in design. The base class holds the list, toolbar, user id and context, and runs
 * loading, adding and removing through the hooks given here. Those hooks are the URLs,
 * parseSuccessJson, goToAddIntent, getK and the row holder. A non-owner's toolbar action is
 * replaced by an alert, and any status other than "in_design" hides that action. Tapping a row
 * opens the aid's detail screen.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.CourseTrainingAid;
import zwhy.com.xiaoyunyun.Bean.SaveTrainingAid;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.basechange.BaseChangeActivity;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;

/**
 * 教案（高级）-课程（高级）-所需教具
 * 如果不是拥有人，不允许编辑，并且增加点击事件
 */
public class CourseTrainingAidActivity extends BaseChangeActivity<CourseTrainingAid,SaveTrainingAid> {
    /**
     * The base class uses this value as the request code, via getRequestCode.
     */
    public static final int COURSE_TRAINING_AID_ACTIVITY = 0x09;

    //课程Id
    private long mCourseId;

    //拥有者ID
    private long mOwnerId;

    //课程或教案状态(处于设计中才可以编辑)
    private String mCourseStatus;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_training_aid;
    }

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        mCourseId = intent.getLongExtra("courseId", -1);
        //拿到课程状态
        mCourseStatus = intent.getStringExtra("courseStatus");
        mOwnerId = intent.getLongExtra("ownerId", -1);

        // The extras are read first, so they are already set when the base class initialises.
        super.initArguments(intent, savedInstanceState);
    }

    @Override
    protected void setListener() {
        super.setListener();
        //如果用户id与教案拥有者Id相等则表示可以对该教案进行编辑
        if (!TextUtils.equals(mUserId, mOwnerId + "")) {
            mToolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTools.showAlertDialog(mContext, "您不是该教案的拥有者，不能修改该教案内容");
                }
            });
        }
        // This check is separate from the owner check. A non-owner on a course in design sees the
        // action but gets the alert. TextUtils.equals is null-safe, so a missing status also hides
        // the action.
        if (!TextUtils.equals(mCourseStatus, "in_design")) {
            mToolbar.hideRightTitle();
        }
    }


    @Override
    protected String getBaseUrl() {
        return myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/requiredTrainingAids";
    }

    @Override
    protected String getRemoveUrl() {
        // The same path as getBaseUrl plus a trailing slash, ready for a path segment to be
        // appended.
        return myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/requiredTrainingAids/";
    }

    @Override
    protected int getRequestCode() {
        return COURSE_TRAINING_AID_ACTIVITY;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_course_training_aid;
    }


    @Override
    protected void parseSuccessJson(JSONObject jsonObject) {
        JSONArray result = jsonObject.optJSONArray("result");
        for(int i = 0 ;i < result.length();i++) {
            CourseTrainingAid aid = MyGsonUtils.fromJsonToObject(result.optJSONObject(i).toString(), CourseTrainingAid.class);
            mDataList.add(aid);
        }
    }

    @Override
    protected Intent goToAddIntent() {
        Intent intent = new Intent(CourseTrainingAidActivity.this, AddCourseTrainingAidActivity.class);
        intent.putExtra("courseId", mCourseId);
        // The raw cast only succeeds if mDataList really is an ArrayList whose items are
        // Parcelable.
        intent.putParcelableArrayListExtra("mDataList", (ArrayList) mDataList);
        return intent;
    }

    @Override
    protected SaveTrainingAid getK(CourseTrainingAid aid) {
        // The save body is built from the row plus this screen's course id, so the course id comes
        // from here and not from the row.
        SaveTrainingAid save = new SaveTrainingAid();
        save.setCourseId(mCourseId);
        save.setModelId(aid.getModelId());
        save.setAmount(aid.getAmount());
        save.setComments(aid.getComments());
        save.setUseFor(aid.getUseFor());
        return save;
    }

    @Override
    protected BaseChangeHolder getBaseChangeHolder(View view) {
        return new CourseTrainingAidHolder(view);
    }

    private class CourseTrainingAidHolder extends BaseChangeHolder {
        private TextView mAidNameTv;
        private TextView mAidCategoryTv;
        private TextView mAidModelNoTv;
        private TextView mAidItemNum;

        public CourseTrainingAidHolder(View itemView) {
            super(itemView);
            mAidNameTv = (TextView) itemView.findViewById(R.id.tv_aid_name);
            mAidCategoryTv = (TextView) itemView.findViewById(R.id.tv_aid_category);
            mAidModelNoTv = (TextView) itemView.findViewById(R.id.tv_aid_model_no);
            mAidItemNum = (TextView) itemView.findViewById(R.id.tv_aid_itemnum);
        }

        @Override
        protected void bindData(int position) {
            CourseTrainingAid aid = mDataList.get(position);
            mAidNameTv.setText(aid.getModelName());
            mAidCategoryTv.setText(aid.getCategoryName());
            mAidModelNoTv.setText(aid.getModelNo());
            // Adding an empty string makes the count a String, so setText does not treat it as a
            // resource id.
            mAidItemNum.setText(aid.getItemsNum()+"");
        }

        @Override
        protected void onRootViewClick(int position) {
            CourseTrainingAid aid = mDataList.get(position);
            Intent intent = new Intent(CourseTrainingAidActivity.this, CourseTrainingAidDetailActivity.class);
            // The cast selects the Serializable overload of putExtra for the detail screen.
            intent.putExtra("aid", (Serializable) aid);
            startActivity(intent);
        }
    }
}
