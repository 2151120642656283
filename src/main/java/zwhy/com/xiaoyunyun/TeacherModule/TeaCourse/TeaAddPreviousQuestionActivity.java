/*
 * Lets a teacher pick questions from the question bank and attach each one, with a score, to a
 * course's preview set. Each fetched page of questions lands in the inherited mDataList, and rows
 * whose id is already in the attached list passed through the Intent are removed. Searching
 * reloads the list filtered by title, and emptying the search box brings back the unfiltered list.
 * A row tap opens a score dialog whose confirmed result is added to the inherited mSelectList.
 * getK turns each picked question into a SaveCourseQuestion for this course, and getSaveUrl points
 * at the course's preview-question endpoint.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.CourseQuestion;
import zwhy.com.xiaoyunyun.Bean.SaveCourseQuestion;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.basechange.BaseChangeAddActivity;
import zwhy.com.xiaoyunyun.Tools.AddQuestionTypeADialog;
import zwhy.com.xiaoyunyun.Tools.AddQuestionTypeBDialog;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Description.DescriptionView;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.EnumTransformTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.SearchView;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * 课程详情页面：本节预习的题目添加
 */
public class TeaAddPreviousQuestionActivity extends BaseChangeAddActivity<CourseQuestion, SaveCourseQuestion> {

    /**
     * Course the picked questions are attached to; it is used in the save URL and in each record
     * built by getK.
     */
    private long mCourseId;
    private SearchView mSearchView;
    /**
     * Questions already attached to the course; matching rows are filtered out of every fetched
     * page.
     */
    private List<CourseQuestion> mAttachedList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_previous_question;
    }

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        // courseId falls back to -1 when absent, and that value would then go into the save URL,
        // so callers must pass it. The "mDataList" extra is required as well, because mAttachedList is
        // used for every fetched row.
        mCourseId = intent.getLongExtra("courseId", -1);
        mAttachedList = intent.getParcelableArrayListExtra("mDataList");
        super.initArguments(intent, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        mSearchView = (SearchView) findViewById(R.id.search_view);
        // Search button: hides the soft keyboard, then reloads with a title filter when text is
        // present and without one otherwise.
        mSearchView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.hideInputWindow(TeaAddPreviousQuestionActivity.this, mSearchView);
                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    String title = mSearchView.getContent().toString();
                    try {
                        // Encoding keeps spaces, '&' and non-ASCII characters in the title from
                        // breaking the query string.
                        title = URLEncoder.encode(title, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported
                    }
                    // Appending with '&' relies on the base URL already carrying a query string,
                    // which getBaseUrl provides.
                    String url = mUrl + "&questionTitle=" + title;
                    refreshData(url);
                } else {
                    refreshData(mUrl);
                }
            }
        });
        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reloads only when the box becomes empty, so clearing the text restores the full
                // list without a search tap.
                if (TextUtils.isEmpty(mSearchView.getContent())) {
                    refreshData(mUrl);
                }
            }
        });
    }

    @Override
    protected String getSaveUrl() {
        // Example: a course id of 7 gives a path ending in "/courses/7/previewQuestions".
        return myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/previewQuestions";
    }

    /**
     * 剔除 作文题和填空题 的意思
     */
    @Override
    protected String getBaseUrl() {
        // Because this query already starts with '?', questionTitle, pageSize and pageStart are
        // added with '&'.
        return myApp.getnetworkIp() + "/witwin-ctts-web/questions?topLevelOnly=true&exceptQuestionTypes=essay_question&exceptQuestionTypes=completion_question";
    }

    @Override
    protected void getDataOnNet(String url) {
        // The inherited pageSize and pageStart are read when the request is built.
        String pageUrl = url + "&pageSize=" + pageSize + "&pageStart=" + pageStart;
        MyOkHttpClient.builder()
                .get(pageUrl)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                        // These UI updates run on the UI thread after every request, whether it
                        // succeeded or failed, so the loading spinner is always completed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.setPullLoadMoreCompleted();
                                checkLoadMoreEnable();
                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String content) throws JSONException {
                        JSONObject jsonObject = new JSONObject(content);
                        // The reported total is handed to the base class, which presumably uses it
                        // with checkLoadMoreEnable to decide whether another page can load.
                        setTotalNum(jsonObject.optInt("total"));
                        // The response needs a "result" array; optJSONArray returns null if it is
                        // absent, and the loop reads its length.
                        JSONArray result = jsonObject.optJSONArray("result");
                        // Each row is appended and then checked against every attached question,
                        // so all rows loaded so far are rescanned for each new one.
                        for (int i = 0; i < result.length(); i++) {
                            CourseQuestion courseQuestion = MyGsonUtils.fromJsonToObject(result.optJSONObject(i).toString(), CourseQuestion.class);
                            mDataList.add(courseQuestion);
                            int attachedCount = mAttachedList.size();
                            int rowCount = mDataList.size();
                            // drop questions that are already in the course list
                            for (int j = 0; j < attachedCount; j++) {
                                for (int k = 0; k < rowCount; k++) {
                                    // Trace: attached ids {4, 11}; a new row with id 11 sits at
                                    // index 2; j=0 finds nothing, j=1 matches at k=2 and removes
                                    // it, leaving rowCount 2.
                                    if (mAttachedList.get(j).getQuestionId() == mDataList.get(k).getQuestionId()) {
                                        mDataList.remove(k);
                                        rowCount--;
                                        k--;
                                        // After a match the scan moves on to the next attached
                                        // question, so at most one row is removed per attached id
                                        // and the k-- above never takes effect.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                })        .build();
    }

    @Override
    protected BaseAdapter.BaseHolder<CourseQuestion> getViewHolder(View view) {
        return new AddPreviousQuestionHolder(view);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_add_question;
    }

    @Override
    protected SaveCourseQuestion getK(CourseQuestion courseQuestion) {
        // The saved record holds only the course id, the question id and the score chosen in the
        // dialog.
        SaveCourseQuestion saveCourseQuestion = new SaveCourseQuestion();
        saveCourseQuestion.setCourseId(mCourseId);
        saveCourseQuestion.setQuestionId(courseQuestion.getQuestionId());
        saveCourseQuestion.setScore(courseQuestion.getScore());
        return saveCourseQuestion;
    }


    /**
     * Row view for a bank question: it shows its type, category, subject and title, and handles
     * the select/deselect tap.
     */
    private class AddPreviousQuestionHolder extends BaseAdapter.BaseHolder<CourseQuestion> {

        private TextView mQuestionTypeTv;
        private TextView mQuestionCategoryTv;
        private TextView mQuestionSubjectTv;
        private DescriptionView mQuestionTitleDv;
        private CheckBox mIsSelectedCb;

        public AddPreviousQuestionHolder(View itemView) {
            super(itemView);
            mQuestionTypeTv = (TextView) itemView.findViewById(R.id.tv_question_type);
            mQuestionCategoryTv = (TextView) itemView.findViewById(R.id.tv_question_category);
            mQuestionSubjectTv = (TextView) itemView.findViewById(R.id.tv_child_question_subject);
            mQuestionTitleDv = (DescriptionView) itemView.findViewById(R.id.dv_question_title);
            mIsSelectedCb = (CheckBox) itemView.findViewById(R.id.select_box);
        }

        @Override
        protected void bind(int position) {
            final CourseQuestion question = mDataList.get(position);
            // The raw question-type value is converted to display text.
            String type = EnumTransformTools.transformQuestionType(question.getQuestionType());
            mQuestionTypeTv.setText(type);
            mQuestionCategoryTv.setText(question.getCategoryName());
            mQuestionSubjectTv.setText(question.getSubjectName());
            mQuestionTitleDv.setContent(question.getQuestionTitle());
            // The title view is disabled and not clickable so it acts as plain display text.
            mQuestionTitleDv.setEnabled(false);
            mQuestionTitleDv.setClickable(false);
            // The checkbox mark is driven through setSelected from the question's select flag on
            // every bind, so recycled rows show the right state.
            mIsSelectedCb.setSelected(question.isSelect());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (question.isSelect()) {
                        question.setSelect(false);
                        mIsSelectedCb.setSelected(false);
                        // Zero children also passes this test, so deselecting always calls
                        // removeAll with the question's children list.
                        if (question.getChildrenQuestionsNum() >= 0) {
                            mSelectList.removeAll(question.getChildrenQuestions());
                        }
                        // The parent question is taken out of the picked list as well.
                        mSelectList.remove(question);
                    } else {
                        // A question without children gets a single-score dialog that starts with
                        // its current score.
                        if (question.getChildrenQuestionsNum() == 0) {
                            final AddQuestionTypeADialog dialog = DialogTools.showQuestionTypeADialog(mContext, question.getScore());
                            dialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A score of zero or less shows a toast and keeps the dialog
                                    // open; only a positive score selects the question and closes
                                    // the dialog.
                                    if (dialog.getScore() <= 0) {
                                        Toast.makeText(TeaAddPreviousQuestionActivity.this, "分数不正确，请重新填入", Toast.LENGTH_SHORT).show();
                                    } else {
                                        question.setScore(dialog.getScore());
                                        question.setSelect(true);
                                        AddPreviousQuestionHolder.this.mIsSelectedCb.setSelected(true);
                                        mSelectList.add(question);
                                        dialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            // A question with children opens a dialog where each child is given
                            // its own score.
                            final AddQuestionTypeBDialog dialog = DialogTools.showQuestionTypeBDialog(mContext, question.getChildrenQuestions());
                            dialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Any child left without a score shows a toast and keeps the
                                    // dialog open.
                                    if (dialog.hasNullPoint()) {
                                        Toast.makeText(TeaAddPreviousQuestionActivity.this, "分数不正确，请重新填入", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The scored children go into the picked list together
                                        // with the parent, so each child is saved as its own
                                        // record.
                                        mSelectList.addAll(dialog.getList());
                                        float score = 0;
                                        for (CourseQuestion child : dialog.getList()) {
                                            score += child.getScore();
                                        }
                                        // The parent takes the sum of its children's scores: 4, 4
                                        // and 2 give 10.
                                        question.setScore(score);
                                        question.setSelect(true);
                                        mSelectList.add(question);
                                        AddPreviousQuestionHolder.this.mIsSelectedCb.setSelected(true);
                                        dialog.dismiss();
                                    }
                                }
                            });

                        }
                    }
                }
            });
        }
    }
}
