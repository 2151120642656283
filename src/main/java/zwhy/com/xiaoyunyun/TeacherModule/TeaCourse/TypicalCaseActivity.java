/*
 * Shows the typical cases of one course as a list and lets the course owner add to it, built on a
 * generic base activity keyed by each case's Long id. Course id, owner id and course status come
 * from the launching Intent. They are stored before the base setup runs, and the URL builders
 * below read the course id. The toolbar's right action depends on who the user is and on the
 * course status. Tapping a row opens that case's medical records.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.TypicalCase;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.basechange.BaseChangeActivity;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;

public class TypicalCaseActivity extends BaseChangeActivity<TypicalCase, Long> {
    /**
     * Request code 8, returned by getRequestCode for the base class to use.
     */
    public static final int TYPICAL_CASE_ACTIVITY = 8;
    private long mCourseId;
    private long mOwnerId;
    private String mCourseStatus;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_typical_case;
    }

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        // A missing extra falls back to -1. With an owner id of -1 the ownership check compares
        // mUserId with "-1", so the user is treated as a non-owner.
        mCourseId = intent.getLongExtra("courseId", -1L);
        mOwnerId = intent.getLongExtra("ownerId", -1L);
        mCourseStatus = intent.getStringExtra("courseStatus");
        // The fields are assigned before super runs, so overrides such as getBaseUrl already see
        // the real course id if the base setup calls them.
        super.initArguments(intent, savedInstanceState);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only the owner of the course may edit its typical cases
        if (!TextUtils.equals(mUserId, mOwnerId + "")) {
            // Non-owners get an alert in place of the default right-title action. mUserId is a
            // String, so the owner id is joined to "" before comparing: 42L becomes "42".
            mToolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTools.showAlertDialog(mContext, "您不是该教案的拥有者，不能修改该教案内容");
                }
            });
        }

        // Any status other than "in_design", including a null extra, hides the right title whether
        // or not the user owns the course.
        if (!TextUtils.equals(mCourseStatus, "in_design")) {
            mToolbar.hideRightTitle();
        }
    }

    @Override
    protected String getBaseUrl() {
        return myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/typicalCases";
    }

    @Override
    protected String getRemoveUrl() {
        // Same path as getBaseUrl but with a trailing slash, so an id appended to it lands in its
        // own path segment.
        return myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/typicalCases/";
    }

    @Override
    protected int getRequestCode() {
        return TYPICAL_CASE_ACTIVITY;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_typical_case;
    }

    @Override
    protected void parseSuccessJson(JSONObject result) {
        // Each element of "result" is converted to a TypicalCase and appended. mDataList is not
        // cleared here.
        JSONArray resultArr = result.optJSONArray("result");
        for (int i = 0; i < resultArr.length(); i++) {
            TypicalCase typicalCase = MyGsonUtils.fromJsonToObject(
                    resultArr.optJSONObject(i).toString(), TypicalCase.class);
            mDataList.add(typicalCase);
        }
    }

    @Override
    protected Intent goToAddIntent() {
        Intent intent = new Intent(this, AddTypicalCaseActivity.class);
        intent.putExtra("courseId", mCourseId);
        // The raw ArrayList cast compiles against the Parcelable list overload. It succeeds only
        // if mDataList is an ArrayList at runtime.
        intent.putParcelableArrayListExtra("mDataList", (ArrayList) mDataList);
        return intent;
    }

    @Override
    protected Long getK(TypicalCase typicalCase) {
        // The case id is the key for each item, boxed as the Long return value.
        return typicalCase.getCaseId();
    }

    @Override
    protected BaseChangeHolder getBaseChangeHolder(View view) {
        return new TypicalCaseHolder(view);
    }

    /**
     * Binds one list row: the case name, its disease ICD name and its medical record count.
     */
    private class TypicalCaseHolder extends BaseChangeHolder {
        private TextView mCaseNameTv;
        private TextView mDiseaseICDTv;
        private TextView mMedicalRecordsNumTv;

        public TypicalCaseHolder(View itemView) {
            super(itemView);
            mCaseNameTv = (TextView) itemView.findViewById(R.id.tv_case_name);
            mDiseaseICDTv = (TextView) itemView.findViewById(R.id.tv_disease_icd);
            mMedicalRecordsNumTv = (TextView) itemView.findViewById(R.id.tv_medicalRecordsNum);
        }

        @Override
        protected void bindData(int position) {
            TypicalCase typicalCase = mDataList.get(position);
            mCaseNameTv.setText(typicalCase.getCaseName());
            mDiseaseICDTv.setText(typicalCase.getDiseaseICD().getDiseaseICDName());
            // The count is turned into a String first, because setText with an int would look it
            // up as a resource id.
            mMedicalRecordsNumTv.setText("" + typicalCase.getMedicalRecordsNum());
        }

        @Override
        protected void onRootViewClick(int position) {
            // Passes only the case id. The record screen works from that id alone.
            TypicalCase typicalCase = mDataList.get(position);
            Intent intent = new Intent(TypicalCaseActivity.this, MedicalRecordActivity.class);
            intent.putExtra("caseId", typicalCase.getCaseId());
            startActivity(intent);
        }
    }
}
