/*
 * Shows one question from a StuCourseQuestionDetail: its title, lettered choice options in a radio
 * group, an optional image loaded with Glide using the stored token, and an answer and analysis
 * section that can be toggled. The constructor reads the detail and its child and answer lists,
 * inflates the data-binding layout into this view, and then runs initView, which fills everything.
 * A question with no children sizes its own block and keeps its show-answer flag in this view,
 * driving changeAnswerStatus. A question with children hides its own answer parts and lists each
 * child in a RecyclerView, whose holders keep the show-answer flag on each child object. Choice
 * clicks write chosen positions into the detail's choose list and report it to the hosting Context
 * when that Context implements OnItemSelectListener.
 */
package zwhy.com.xiaoyunyun.Tools.databinding.view;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.CourseQuestion;
import zwhy.com.xiaoyunyun.Bean.StuCourseQuestionDetail;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.ImageViewActivity;
import zwhy.com.xiaoyunyun.Tools.ChoiceTypeAView;
import zwhy.com.xiaoyunyun.Tools.ChoiceTypeBView;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.EnumTransformTools;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;
import zwhy.com.xiaoyunyun.databinding.ViewQuestionDetailBinding;

/**
 * Every constructor takes the question detail, so the view is built in code, not inflated from
 * XML. The detail must be non-null because the constructor dereferences it at once.
 */
public class QuestionDetailView extends ConstraintLayout {

    private Context mContext;
    private MyApp myApp;
    /**
     * Token read from local storage under the key "CTTS-Token" and appended to every image URL as
     * a query parameter of the same name.
     */
    private String mToken;
    private StuQuestionDetailAdapter mAdapter;
    /**
     * The list handed to the adapter's constructor; holders index into this field by position when
     * binding.
     */
    private List<StuCourseQuestionDetail> mChildQuestionList;
    /**
     * The parent question; choice listeners replace its choose list, and B1 child rows borrow its
     * choice options.
     */
    private StuCourseQuestionDetail mQuestionDetail;
    /**
     * Read by changeAnswerStatus each time answers are shown for a question without children.
     */
    private List<CourseQuestion.QuestionAnswer> mAnswerList;

    /**
     * Toggled by the parent button only when there are no child questions; child rows keep their
     * own flag on each child detail.
     */
    private boolean showAnswer = false;

    private ViewQuestionDetailBinding mBinding;

    /**
     * Delegates with null attributes and a zero default style to the full constructor.
     */
    public QuestionDetailView(Context context, StuCourseQuestionDetail questionDetail) {
        this(context, null, questionDetail);
    }

    public QuestionDetailView(Context context, AttributeSet attrs, StuCourseQuestionDetail questionDetail) {
        this(context, attrs, 0, questionDetail);
    }

    /**
     * The fields are set before inflation because initView reads all of them. Inflating with
     * attachToRoot true adds the layout as a child of this view and keeps its binding for later
     * lookups.
     */
    public QuestionDetailView(Context context, AttributeSet attrs, int defStyleAttr, StuCourseQuestionDetail questionDetail) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        myApp = (MyApp) context.getApplicationContext();
        mToken = CommonTools.loadDataFromLocalXML(context, "CTTS-Token");
        mQuestionDetail = questionDetail;
        mChildQuestionList = mQuestionDetail.getChildrenQuestions();
        mAnswerList = mQuestionDetail.getAnswerList();
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_question_detail, this, true);
        initView();
    }

    /**
     * Changes visibility only; the button's click listener is set in initView only for questions
     * without children.
     */
    public void setShowAnswerBtn(boolean flag) {
        mBinding.btnShowAnswer.setVisibility(flag ? VISIBLE : GONE);
    }

    /**
     * The adapter is attached in every case; for a question without children the RecyclerView is
     * then hidden rather than left unset.
     */
    private void initView() {

        mAdapter = new StuQuestionDetailAdapter(mChildQuestionList);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.recyclerView.setAdapter(mAdapter);

        //填充数据
        if (TextUtils.isEmpty(mQuestionDetail.getQuestionTitle())) {
            mBinding.tvQuestionTitle.setVisibility(GONE);
        } else {
            mBinding.tvQuestionTitle.setText(mQuestionDetail.getQuestionTitle());
        }

        //选项
        mBinding.rgChoiceGroup.removeAllViews();
        // One choice widget is built per option; the question type decides the widget class and
        // listener for each index.
        for (int i = 0; i < mQuestionDetail.getChoiceOptions().size(); i++) {
            CompoundButton choice;
            //X型题可多选，选中项累加到chooseList中
            if (mQuestionDetail.getQuestionType().equals(CourseQuestion.QuestionType.x_choice_question.name())) {

                // X-type questions allow several answers, so ChoiceTypeBView is used and the
                // listener edits the positions already stored on the detail, or a new list if
                // there are none.
                choice = new ChoiceTypeBView(mContext, i);
                choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        List<Integer> chooseList;
                        if (mQuestionDetail.getChooseList() != null) {
                            chooseList = mQuestionDetail.getChooseList();
                        } else {
                            chooseList = new ArrayList<>();
                        }
                        if (isChecked) {
                            chooseList.add(Integer.valueOf(((ChoiceTypeBView) choice).getChoicePosition()));
                        } else {
                            // Integer.valueOf makes this List.remove(Object), removing the value
                            // rather than an index: unchecking option 2 from [0, 2] leaves [0].
                            chooseList.remove(Integer.valueOf(((ChoiceTypeBView) choice).getChoicePosition()));
                        }

                        // isSelect becomes true if any option in the group is still checked; the
                        // cast holds because every child added in this branch is a
                        // ChoiceTypeBView. The list is stored back on the detail only inside this
                        // check.
                        if (mContext instanceof OnItemSelectListener) {
                            boolean isSelect = false;
                            for (int j = 0; j < mBinding.rgChoiceGroup.getChildCount(); j++) {
                                if (((ChoiceTypeBView) mBinding.rgChoiceGroup.getChildAt(j)).isChecked()) {
                                    isSelect = true;
                                }
                            }
                            mQuestionDetail.setChooseList(chooseList);
                            ((OnItemSelectListener) mContext).onSelect(mQuestionDetail, isSelect);
                        }
                    }
                });
            } else {
                //其他题型只保留一个选中项
                choice = new ChoiceTypeAView(mContext, i);
                //B1型题的选项只展示，不可点击
                if (mQuestionDetail.getQuestionType().equals(CourseQuestion.QuestionType.b1_choice_question.name())) {
                    // B1 options here only display the shared option text; the answers are picked
                    // in the child rows, which reuse these options.
                    choice.setButtonDrawable(null);
                    choice.setClickable(false);
                } else {
                    // Single-choice types report only check events: each one stores a fresh
                    // one-element list with the new position and passes true. Uncheck events are
                    // ignored.
                    choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (mContext instanceof OnItemSelectListener) {
                                List<Integer> chooseList = new ArrayList<>();
                                if (isChecked) {
                                    chooseList.clear();
                                    chooseList.add(((ChoiceTypeAView) choice).getChoicePosition());
                                    mQuestionDetail.setChooseList(chooseList);
                                    ((OnItemSelectListener) mContext).onSelect(mQuestionDetail, true);
                                }
                            }
                        }
                    });
                }
            }
            //将选项的位置存入tag中
            choice.setTag(i);
            // The label is the mapped letter for index i, then ". ", then the option text, so
            // index 1 reads as the mapped letter for 1 followed by that option.
            choice.setText(EnumTransformTools.transformQuestionAnswer(i) + ". " + mQuestionDetail.getChoiceOptions().get(i));
            mBinding.rgChoiceGroup.addView(choice);
        }
        //题目图片
        if (mQuestionDetail.getQuestionFile() != null) {
            // The URL is the server address plus the file path, followed by "?CTTS-Token=" and the
            // token, for example <address>/f/1.png?CTTS-Token=<token>.
            String url = myApp.getnetworkIp() + mQuestionDetail.getQuestionFile().getFileUrl() + "?" + "CTTS-Token" + "=" + mToken;
            // The 0.1f thumbnail loads a tenth-size preview first, SOURCE keeps the downloaded
            // original on disk, and the memory cache stays on.
            Glide.with(mContext).load(url)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.ico_place_holder)
                    .fitCenter()
                    .thumbnail(0.1f)
                    .into(mBinding.imFileImage);

            mBinding.imFileImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping opens the full image; this cast requires the view's Context to be an
                    // Activity.
                    ImageViewActivity.startImageViewActivity((Activity) mContext, url);
                }
            });
        } else {
            mBinding.imFileImage.setVisibility(GONE);
        }

        //没有子题目时
        if (mQuestionDetail.getChildrenQuestionsNum() == 0) {
            // With no children the question block takes the screen height minus the answer
            // background's current height minus 120dp, for example 1920 - 200 - 360 = 1360px at 3x
            // density.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.constLayoutQuestion.getLayoutParams();
            Log.e("test", "ScreenHeight:" + ScreenUtils.getScreenHeight(mContext) + ",bgAnswerHeight:" + mBinding.bgAnswer.getHeight() + ",getTop():" + ((View) mBinding.getRoot().getParent()).getX());
            lp.height = ScreenUtils.getScreenHeight(mContext) - mBinding.bgAnswer.getHeight() - ScreenUtils.dp2px(mContext, 120);
            mBinding.constLayoutQuestion.setLayoutParams(lp);
            mBinding.recyclerView.setVisibility(GONE);

            // Each tap flips the flag, switches the label between "隐藏答案" (hide answer) and "显示答案"
            // (show answer), and redraws the answer section.
            mBinding.btnShowAnswer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAnswer = !showAnswer;
                    mBinding.btnShowAnswer.setText(showAnswer ? "隐藏答案" : "显示答案");
                    changeAnswerStatus();
                }
            });
            // The first call runs with showAnswer false, so both answer groups start hidden.
            changeAnswerStatus();
            mBinding.tvQuestionNumber.setText(mQuestionDetail.getNumber() + ".");
        } else {
            // With children and an image, the block is half the screen height minus 90dp, for
            // example 1920 / 2 - 270 = 690px at 3x density.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.constLayoutQuestion.getLayoutParams();
            if (mQuestionDetail.getQuestionFile() != null) {
                lp.height = ScreenUtils.getScreenHeight(mContext) / 2 - ScreenUtils.dp2px(mContext, 90);
                mBinding.constLayoutQuestion.setLayoutParams(lp);
            } else {
                // The scroll view spans the width and wraps its content.
                ConstraintLayout.LayoutParams scrollViewLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mBinding.scrollView.setLayoutParams(scrollViewLp);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.topMargin = ScreenUtils.dp2px(mContext, 5);
                mBinding.constLayoutQuestion.setLayoutParams(lp);
                // Nothing has been laid out yet, so the block is measured here at the screen's
                // width with no height limit. When it exceeds the limit, the block is capped at
                // screen height minus 90dp, e.g. 1920 - 270 = 1650px.
                mBinding.constLayoutQuestion.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (mBinding.constLayoutQuestion.getMeasuredHeight() > ScreenUtils.getScreenHeight(mContext) - ScreenUtils.dp2px(mContext, 90)) {
                    ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) mBinding.constLayoutQuestion.getLayoutParams();
                    lp2.height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.dp2px(mContext, 90);
                    mBinding.constLayoutQuestion.setLayoutParams(lp2);
                }
            }
            // The parent's answer groups and button are hidden because each child row has its own;
            // the RecyclerView is shown and refreshed to bind the children.
            mBinding.group1.setVisibility(GONE);
            mBinding.group2.setVisibility(GONE);
            mBinding.btnShowAnswer.setVisibility(GONE);
            mBinding.tvQuestionNumber.setText("大题:");
            mBinding.recyclerView.setVisibility(VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the answer text by parsing each answer as an integer, mapping it to a letter and
     * joining the letters with "、", so answers "0" and "2" become the two mapped letters with that
     * separator between them. A non-numeric answer makes Integer.valueOf throw
     * NumberFormatException. group2 holds the answer; group1 holds the analysis and is shown only
     * when the analysis is non-empty.
     */
    private void changeAnswerStatus() {
        if (showAnswer) {
            StringBuilder answerString = new StringBuilder();
            for (int i = 0; i < mAnswerList.size(); i++) {
                answerString.append(EnumTransformTools.transformQuestionAnswer(Integer.valueOf(mAnswerList.get(i).getAnswer())));
                if (i < mAnswerList.size() - 1) {
                    answerString.append("、");
                }
            }
            mBinding.tvQuestionAnswer.setText(answerString);
            mBinding.group2.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(mQuestionDetail.getAnalysis())) {
                mBinding.tvQuestionAnalysis.setText(mQuestionDetail.getAnalysis());
                mBinding.group1.setVisibility(VISIBLE);
            } else {
                mBinding.group1.setVisibility(GONE);
            }
        } else {
            mBinding.group1.setVisibility(GONE);
            mBinding.group2.setVisibility(GONE);
        }
    }

    /**
     * Row binding is done in StuQuestionDetailHolder.bind; this adapter only inflates
     * item_question_type_b for each row.
     */
    private class StuQuestionDetailAdapter extends zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter<StuCourseQuestionDetail> {


        public StuQuestionDetailAdapter(List<StuCourseQuestionDetail> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_type_b, parent, false);
            return new StuQuestionDetailHolder(view);
        }
    }

    /**
     * Looks up each row view once in the constructor and rebuilds its options on every bind.
     */
    private class StuQuestionDetailHolder extends BaseAdapter.BaseHolder<StuCourseQuestionDetail> {

        private TextView mQuestionTitleTv;
        private RadioGroup mQuestionChoiceGroup;
        private TextView mQuestionAnswerTv;
        private TextView mQuestionAnalysisTv;
        private ImageView mQuestionFileImageIm;
        private Button mShowAnswerBtn;
        private Group mGroup1;
        private Group mGroup2;
        private TextView mQuestionNumTv;

        public StuQuestionDetailHolder(View itemView) {
            super(itemView);
            mQuestionTitleTv = itemView.findViewById(R.id.tv_question_title);
            mQuestionChoiceGroup = itemView.findViewById(R.id.tv_question_choice_group);
            mQuestionAnswerTv = itemView.findViewById(R.id.tv_question_answer);
            mQuestionAnalysisTv = itemView.findViewById(R.id.tv_question_analysis);
            mQuestionFileImageIm = itemView.findViewById(R.id.im_file_image);
            mShowAnswerBtn = itemView.findViewById(R.id.btn_show_answer);
            mGroup1 = itemView.findViewById(R.id.group_1);
            mGroup2 = itemView.findViewById(R.id.group_2);
            mQuestionNumTv = itemView.findViewById(R.id.tv_question_number);
        }

        @Override
        protected void bind(int position) {
            // The detail is taken from the outer list by position, and the listeners below capture
            // it, so choices and answer state are stored on that child object.
            final StuCourseQuestionDetail questionDetail = mChildQuestionList.get(position);
            mQuestionNumTv.setText(questionDetail.getNumber() + ".");
            mQuestionTitleTv.setText(questionDetail.getQuestionTitle());
            // Recycled rows still hold the previous row's options, so they are cleared before new
            // ones are added.
            mQuestionChoiceGroup.removeAllViews();
            // A B1 child takes its option text from the parent question, but its choice is stored
            // on the child itself.
            if (TextUtils.equals(questionDetail.getQuestionType(), CourseQuestion.QuestionType.b1_choice_question.name())) {
                //B1型子题使用大题的选项
                for (int i = 0; i < mQuestionDetail.getChoiceOptions().size(); i++) {
                    ChoiceTypeAView choice = new ChoiceTypeAView(getContext(), i);
                    choice.setTag(i);
                    choice.setText(EnumTransformTools.transformQuestionAnswer(i) + ". " + mQuestionDetail.getChoiceOptions().get(i));
                    mQuestionChoiceGroup.addView(choice);
                    // A rebound row shows the choice already made.
                    choice.setChecked(questionDetail.getChooseList() != null && questionDetail.getChooseList().contains(i));
                    // The listener is attached after setChecked, so restoring a previous choice
                    // does not call onSelect again.
                    choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (mContext instanceof OnItemSelectListener) {
                                List<Integer> chooseList = new ArrayList<>();
                                if (isChecked) {
                                    chooseList.clear();
                                    chooseList.add(choice.getChoicePosition());
                                    questionDetail.setChooseList(chooseList);
                                    ((OnItemSelectListener) mContext).onSelect(questionDetail, true);
                                }
                            }
                        }
                    });
                }
            } else {
                //其他子题使用自身的选项
                for (int i = 0; i < questionDetail.getChoiceOptions().size(); i++) {
                    // Options come from the child itself; the listener below works like the B1
                    // one, storing a one-element list on the child and ignoring uncheck events.
                    ChoiceTypeAView choice = new ChoiceTypeAView(getContext(), i);
                    choice.setTag(i);
                    choice.setText(EnumTransformTools.transformQuestionAnswer(i) + ". " + questionDetail.getChoiceOptions().get(i));
                    mQuestionChoiceGroup.addView(choice);
                    // A rebound row shows the choice already made.
                    choice.setChecked(questionDetail.getChooseList() != null && questionDetail.getChooseList().contains(i));
                    choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (mContext instanceof OnItemSelectListener) {
                                List<Integer> chooseList = new ArrayList<>();
                                if (isChecked) {
                                    chooseList.clear();
                                    chooseList.add(choice.getChoicePosition());
                                    questionDetail.setChooseList(chooseList);
                                    ((OnItemSelectListener) mContext).onSelect(questionDetail, true);
                                }
                            }
                        }
                    });
                }
            }
            if (questionDetail.getQuestionFile() != null) {
                // Same URL form as the parent image, built from the child's own file path.
                String url = myApp.getnetworkIp() + questionDetail.getQuestionFile().getFileUrl() + "?" + "CTTS-Token" + "=" + mToken;

                // Made visible explicitly because a recycled row may have been hidden by the else
                // branch for an earlier child.
                mQuestionFileImageIm.setVisibility(VISIBLE);
                Glide.with(getContext()).load(url)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.ico_place_holder)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .into(mQuestionFileImageIm);

                mQuestionFileImageIm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewActivity.startImageViewActivity((Activity) getContext(), url);
                    }
                });
            } else {
                mQuestionFileImageIm.setVisibility(GONE);
            }
            // The flag lives on the child detail, so a row rebound after recycling shows the same
            // answer state through the call below.
            mShowAnswerBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionDetail.setShowAnswer(!questionDetail.isShowAnswer());
                    mShowAnswerBtn.setText(questionDetail.isShowAnswer() ? "隐藏答案" : "显示答案");
                    changeItemAnswerStatus(questionDetail);
                }
            });
            changeItemAnswerStatus(questionDetail);
        }

        /**
         * Shows group2 only when the child has an answer list, built with the same letter mapping
         * and "、" separator as changeAnswerStatus. group1 shows the analysis only when it is
         * non-empty; when hidden, both groups are set to GONE.
         */
        private void changeItemAnswerStatus(StuCourseQuestionDetail item) {
            if (item.isShowAnswer()) {
                List<CourseQuestion.QuestionAnswer> answerList = item.getAnswerList();
                StringBuilder answerBuilder = new StringBuilder();
                if (answerList != null) {
                    mGroup2.setVisibility(VISIBLE);
                    for (int i = 0; i < answerList.size(); i++) {
                        answerBuilder.append(EnumTransformTools.transformQuestionAnswer(Integer.valueOf(answerList.get(i).getAnswer())));
                        if (i < answerList.size() - 1) {
                            answerBuilder.append("、");
                        }
                    }
                    mQuestionAnswerTv.setText(answerBuilder);
                }
                if (!TextUtils.isEmpty(item.getAnalysis())) {
                    mQuestionAnalysisTv.setText(item.getAnalysis());
                    mGroup1.setVisibility(VISIBLE);
                } else {
                    mGroup1.setVisibility(GONE);
                }
            } else {
                mGroup1.setVisibility(GONE);
                mGroup2.setVisibility(GONE);
            }

        }
    }


    /**
     * Implemented by the hosting Context. The item carries its updated choose list; X-type choices
     * pass whether any option is still checked, and single-choice paths pass true.
     */
    public interface OnItemSelectListener {
        void onSelect(StuCourseQuestionDetail item, boolean isSelected);
    }
}
