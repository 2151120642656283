/*
 * Runs the teacher's preview-question list through the same BaseChangeActivity flow as the
 * homework list, against the previewQuestions endpoints. initArguments stores the course, owner
 * and status from the intent, and setListener reads them afterwards. Parsing adds each top-level
 * question to mDataList; a parent then loads its children asynchronously and has its score and
 * child list set on the UI thread. Opening the add screen sends both the displayed list and a
 * flattened SaveCourseQuestion list built from parents and loaded children.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.CourseQuestion;
import zwhy.com.xiaoyunyun.Bean.SaveCourseQuestion;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.basechange.BaseChangeActivity;
import zwhy.com.xiaoyunyun.Tools.Description.DescriptionView;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.EnumTransformTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * Lists a course's top-level preview questions; a question with children joins the list at once
 * and gets its children and summed score once they load.
 */
public class TeaPreviousQuestionActivity extends BaseChangeActivity<CourseQuestion,SaveCourseQuestion> {
    /**
     * Request code used when the add screen is started for a result.
     */
    private static final int FROM_TEA_PREVIOUS_QUESTION_ACTIVITY = 10101;
    /**
     * Course id from the intent; a missing extra leaves -1, which is then embedded in the list,
     * remove and child URLs.
     */
    private long mCourseId;
    private long mOwnerId;
    /**
     * Only the value "in_design" leaves the toolbar's right title shown.
     */
    private String mCourseStatus;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tea_previous_question;
    }

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        // Set before super.initArguments so the fields are filled before the base class carries
        // on.
        mCourseId=intent.getLongExtra("courseId",-1);
        mOwnerId=intent.getLongExtra("ownerId",-1);
        mCourseStatus=intent.getStringExtra("courseStatus");
        super.initArguments(intent, savedInstanceState);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The owner id is turned into text for the comparison, so owner 7 must match a user id of
        // exactly "7". Otherwise tapping the right action only shows an alert that the user does
        // not own this plan.
        if(!TextUtils.equals(mUserId,""+mOwnerId)){
            mToolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTools.showAlertDialog(mContext,"您不是该教案的拥有者，不能修改该教案内容");
                }
            });
        }
        // Independent of ownership: any status other than "in_design", null included, hides the
        // right title.
        if(!TextUtils.equals(mCourseStatus,"in_design")){
            mToolbar.hideRightTitle();
        }
    }

    @Override
    protected String getBaseUrl() {
        // Top-level list endpoint; paging parameters come from dealUrl.
        return myApp.getnetworkIp() + "/witwin-ctts-web/courses/"+mCourseId+"/previewQuestions";
    }

    @Override
    protected String getRemoveUrl() {
        // Same path as getBaseUrl plus a trailing slash.
        return myApp.getnetworkIp() + "/witwin-ctts-web/courses/"+mCourseId+"/previewQuestions/";
    }

    @Override
    protected int getRequestCode() {
        return FROM_TEA_PREVIOUS_QUESTION_ACTIVITY;
    }

    @Override
    protected String dealUrl(String url) {
        // For example, pageSize 20 and pageStart 40 give
        // ...?topLevelOnly=true&pageSize=20&pageStart=40; children are never part of this page.
        return url+"?topLevelOnly=true&pageSize="+pageSize+"&pageStart="+pageStart;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_question;
    }



    @Override
    protected void parseSuccessJson(JSONObject jsonObject) {
        // Entries are appended to mDataList one by one in the order the server returns them.
        JSONArray jsonArray = jsonObject.optJSONArray("result");
        for(int i=0;i<jsonArray.length();i++){
            CourseQuestion courseQuestion = MyGsonUtils.fromJsonToObject(jsonArray.optJSONObject(i).toString(), CourseQuestion.class);
            // A question with a nonzero child count needs its children fetched; others are added
            // as they are.
            if(courseQuestion.getChildrenQuestionsNum()>0){
                // Added now so it keeps its server position; its score and children are filled in
                // once they arrive.
                mDataList.add(courseQuestion);
                // Child query by parent question id, in one page of up to 999 items.
                String url=myApp.getnetworkIp() + "/witwin-ctts-web/courses/"+mCourseId+"/previewQuestions?pageSize=999&parentQuestionId="+courseQuestion.getQuestionId();
                // The callback writes into this captured object, the same one already placed in
                // mDataList.
                final CourseQuestion finalCourseQuestion = courseQuestion;
                MyOkHttpClient.builder()
                        .get(url)
                        .status(new IStatus() {
                            @Override
                            public void onRequestStart() {

                            }

                            @Override
                            public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {

                            }
                        })
                        .enqueue(new CallBack() {
                            @Override
                            public void onSuccess(String content) throws JSONException {
                                JSONArray jsonArray = new JSONObject(content).optJSONArray("result");
                                int len = jsonArray.length();
                                // Child scores are added up and then replace the parent's score.
                                // For example, three children of 1, 2 and 4 give 7.
                                float sum=0;
                                List<CourseQuestion> children=new ArrayList<CourseQuestion>();
                                for(int i=0;i<len;i++){
                                    CourseQuestion childQuestion = MyGsonUtils.fromJsonToObject(jsonArray.optJSONObject(i).toString(), CourseQuestion.class);
                                    sum+=childQuestion.getScore();
                                    children.add(childQuestion);

                                }
                                final float finalSum = sum;
                                final List<CourseQuestion> finalChildren = children;
                                // The parent is already in the list. The callback may run off the
                                // main thread, so the parent and adapter are updated on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalCourseQuestion.setScore(finalSum);
                                        finalCourseQuestion.setChildrenQuestions(finalChildren);
                                        // Refreshes the whole list, since only the object changed
                                        // and its row position is not known here.
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        })
                        .build();


            }else{
                mDataList.add(courseQuestion);
            }
        }
    }

    @Override
    protected void switchToAddActivity() {
        Intent intent = goToAddIntent();
        // Flattens the list: each parent is followed directly by its loaded children. For example,
        // P with children Q and R, then S, gives P, Q, R, S.
        ArrayList<SaveCourseQuestion> saveList=new ArrayList<>();
        for(int i=0;i<mDataList.size();i++){
            CourseQuestion question = mDataList.get(i);
            saveList.add(getK(question));

            // getChildrenQuestions() stays unset until a parent's children have loaded, so it is
            // checked here.
            if(question.getChildrenQuestionsNum()>0&&question.getChildrenQuestions()!=null){
                int len = question.getChildrenQuestions().size();
                for(int j=0;j<len;j++){
                    CourseQuestion child = question.getChildrenQuestions().get(j);
                    saveList.add(getK(child));
                }
            }
        }
        // Handed to the add screen as beforeList, along with the courseId and mDataList extras
        // from goToAddIntent.
        intent.putExtra("beforeList", saveList);
        startActivityForResult(intent, getRequestCode());
    }

    @Override
    protected SaveCourseQuestion getK(CourseQuestion courseQuestion) {
        // Carries only the course id, question id and score; a loaded parent contributes its
        // summed child score.
        SaveCourseQuestion saveCourseQuestion=new SaveCourseQuestion();
        saveCourseQuestion.setCourseId(mCourseId);
        saveCourseQuestion.setQuestionId(courseQuestion.getQuestionId());
        saveCourseQuestion.setScore(courseQuestion.getScore());
        Log.e("测试",saveCourseQuestion.toString());
        return saveCourseQuestion;
    }

    @Override
    protected Intent goToAddIntent() {
        Intent intent=new Intent(this,TeaAddPreviousQuestionActivity.class);
        intent.putExtra("courseId",mCourseId);
        Log.e("测试","添加子题跳转传参:"+mDataList.toString());
        // The raw cast needs mDataList to be an ArrayList at run time; it holds only top-level
        // questions.
        intent.putParcelableArrayListExtra("mDataList", (ArrayList) mDataList);
        return intent;
    }

    /**
     * Holder for item_question rows; binding always reads the current entry in mDataList at the
     * given position.
     */
    private class TeaPreviousQuestionHolder extends BaseChangeHolder {
        private TextView mQuestionTypeTv;
        private TextView mQuestionScoreTv;
        private TextView mChildQuestionNumTv;
        private DescriptionView mQuestionTitleDv;
        public TeaPreviousQuestionHolder(View itemView) {
            super(itemView);
            mQuestionTypeTv= (TextView) itemView.findViewById(R.id.tv_question_type);
            mQuestionScoreTv= (TextView) itemView.findViewById(R.id.tv_question_score);
            mChildQuestionNumTv= (TextView) itemView.findViewById(R.id.tv_child_question_number);
            mQuestionTitleDv= (DescriptionView) itemView.findViewById(R.id.dv_question_title);
        }

        @Override
        protected void bindData(int position) {
            CourseQuestion courseQuestion = mDataList.get(position);
            String type = EnumTransformTools.transformQuestionType(courseQuestion.getQuestionType());
            mQuestionTypeTv.setText(type);
            // The child count is the server's number, so it appears at once, while the summed
            // score appears only after the children arrive.
            int childNum = courseQuestion.getChildrenQuestionsNum();
            mQuestionScoreTv.setText(""+courseQuestion.getScore());
            mChildQuestionNumTv.setText(""+childNum);
            mQuestionTitleDv.setContent(courseQuestion.getQuestionTitle());
            // Disabled so the list shows the title read-only.
            mQuestionTitleDv.setEnabled(false);
        }

        @Override
        protected void onRootViewClick(int position) {
            // Passes only the question id to the detail screen and expects no result back.
            CourseQuestion courseQuestion = mDataList.get(position);
            Intent intent=new Intent(TeaPreviousQuestionActivity.this,TeaQuestionDetailActivity.class);
            intent.putExtra("questionId",courseQuestion.getQuestionId());
            startActivity(intent);
        }
    }

    @Override
    protected BaseChangeHolder getBaseChangeHolder(View view) {
        return new TeaPreviousQuestionHolder(view);
    }
}
