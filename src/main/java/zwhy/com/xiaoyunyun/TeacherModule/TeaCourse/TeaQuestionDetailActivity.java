/*
 * Shows one question to a teacher: it loads the question by the id passed in the intent, then
 * loads its answers and renders the stem, options, image, answers and analysis. Control runs from
 * initView to getDataOnNet, then getAnswerOnNet. A question without children needs one answer
 * request and goes straight to bindData. A question with children goes through getAnswerList,
 * which sends one answer request per child and calls bindData when all have arrived.
 * mQuestionDetail, the answer lists and mDataList are shared between these steps and the inner
 * adapter and holder. One wait dialog covers the whole chain. Any failure replaces it with an
 * alert that closes the screen.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.CourseQuestion;
import zwhy.com.xiaoyunyun.Bean.StuCourseQuestionDetail;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ChoiceTypeAView;
import zwhy.com.xiaoyunyun.Tools.ChoiceTypeBView;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.EnumTransformTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;
import zwhy.com.xiaoyunyun.Tools.databinding.base.BaseBindingActivity;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyCallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;
import zwhy.com.xiaoyunyun.databinding.ActivityTeaQuestionDetailBinding;

/**
 * The Activity drives the loading chain. The inner adapter and holder render child questions from
 * the Activity's own fields, so they only work inside it.
 */
public class TeaQuestionDetailActivity extends BaseBindingActivity {
    private ActivityTeaQuestionDetailBinding mBinding;
    /**
     * Backing list handed to the adapter. bindData clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private List<StuCourseQuestionDetail> mDataList = new ArrayList<>();
    /**
     * One answer list per child question, appended in the order responses arrive rather than in
     * child order.
     */
    private List<List<CourseQuestion.QuestionAnswer>> mAnswerList = new ArrayList<>();
    /**
     * Parsed response of the first request. It is null until that request succeeds, and
     * getAnswerOnNet, getAnswerList and bindData all read it.
     */
    private StuCourseQuestionDetail mQuestionDetail;
    private long mQuestionId;
    private TeaQuestionDetailAdapter mAdapter;
    /**
     * Number of child answer requests that have succeeded so far. It is compared with the child
     * count to detect completion.
     */
    private int loadedChildCount = 0;
    /**
     * Answers of a question without children. They are filled by getAnswerOnNet and joined into
     * one string by bindData.
     */
    private List<CourseQuestion.QuestionAnswer> mQuestionAnswer = new ArrayList<>();
    private Dialog mWaitDialog;
    /**
     * Controls whether the answer requests run and whether the answer and analysis rows are
     * filled. It starts true and is not changed in this class.
     */
    private boolean showAnswer = true;

    @Override
    protected void initArgument(Intent intent, Bundle savedInstanceState) {
        super.initArgument(intent, savedInstanceState);
        // Falls back to -1 when the extra is absent, which then goes into the request path
        // unchanged.
        mQuestionId = intent.getLongExtra("questionId", -1);
    }

    @Override
    protected void setBinding() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_tea_question_detail);
        // Gives the layout's data binding access to this Activity, for example to call public
        // handlers such as onClickImage.
        mBinding.setActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mBinding.toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is created over the still-empty mDataList. Rows appear only after bindData
        // fills that list and calls notifyDataSetChanged.
        mAdapter = new TeaQuestionDetailAdapter(mDataList);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.recyclerView.setAdapter(mAdapter);

        // Loading starts only after the RecyclerView and its adapter are set up, because bindData
        // later updates that adapter.
        getDataOnNet();
    }

    private void getDataOnNet() {
        // Fetches a single question by id. The same base path with "/answers" appended is used for
        // its answers.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/questions/" + mQuestionId;
        MyOkHttpClient.builder()
                .get(url)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                        // The dialog opened here stays visible through the answer requests. Their
                        // onRequestStart handlers do nothing, and it is dismissed only at the end
                        // of the chain or on failure.
                        showWaitDialog();
                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, @Nullable String errorMessage) {
                        // Status callbacks are posted to the main thread because they touch
                        // dialogs and may then start bindData.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status == ResponseStatus.SUCCESS) {
                                    if (showAnswer) {
                                        // The answer step reads mQuestionDetail, so it is entered
                                        // only on the SUCCESS branch.
                                        getAnswerOnNet();
                                    } else {
                                        DialogTools.dismissDialog(mWaitDialog);
                                    }
                                } else {
                                    DialogTools.dismissDialog(mWaitDialog);
                                    // The alert is created with false, which is passed the same
                                    // way to the progress dialog. Its only button closes the
                                    // screen, so a failed load never leaves a half-filled page.
                                    DialogTools.showAlertDialogWithOne(mContext, "网络或服务器异常，数据加载失败，请重试", false, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String responseBody) throws JSONException {
                        // Stores the parsed detail for the status callback and later steps. The
                        // parsing is done by MyGsonUtils into StuCourseQuestionDetail.
                        mQuestionDetail = MyGsonUtils.fromJsonToObject(responseBody, StuCourseQuestionDetail.class);
                    }
                })
                .build();
    }

    private void getAnswerOnNet() {
        // A child count of zero selects the simple path: one request for this question's own
        // answers. Any other count makes getAnswerList request answers for each child.
        if (mQuestionDetail.getChildrenQuestionsNum() == 0) {
            String url = myApp.getnetworkIp() + "/witwin-ctts-web/questions/" + mQuestionId + "/answers";
            // This request shows no dialog of its own and relies on the one still open from
            // getDataOnNet.
            MyOkHttpClient.builder().get(url)
                    .status(new IStatus() {
                        @Override
                        public void onRequestStart() {

                        }

                        @Override
                        public void onRequestFinish(final ResponseStatus status, @Nullable String errorMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (status == ResponseStatus.SUCCESS) {
                                        DialogTools.dismissDialog(mWaitDialog);
                                        // The dialog is dismissed before bindData, so the layout
                                        // calculations in bindData run with only the page visible.
                                        bindData();
                                    } else {
                                        DialogTools.dismissDialog(mWaitDialog);
                                        DialogTools.showAlertDialogWithOne(mContext, "网络或服务器异常，数据加载失败，请重试", false, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    })
                    .convert(MyCallBack.ConvertType.JSON_ARRAY)
                    .enqueue(new CallBack() {
                        @Override
                        public void onSuccess(String content) throws JSONException {
                            // Each array element is re-serialised and parsed one by one into a
                            // QuestionAnswer. An element that is not an object gives null from
                            // optJSONObject, and the toString call then fails.
                            JSONArray jsonArray = new JSONArray(content);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                CourseQuestion.QuestionAnswer answer = MyGsonUtils.fromJsonToObject(jsonObject.toString(), CourseQuestion.QuestionAnswer.class);
                                // Answers are appended to the field, so it holds the answers from
                                // this load only if it starts empty.
                                mQuestionAnswer.add(answer);
                            }
                        }
                    }).build();
        } else {
            // Resets the counter before the list is read, because getAnswerList indexes the
            // children with it.
            loadedChildCount = 0;
            getAnswerList();
        }
    }

    private void getAnswerList() {
        String firstUrl = myApp.getnetworkIp() + "/witwin-ctts-web/questions/" + mQuestionDetail.getChildrenQuestions().get(loadedChildCount).getQuestionId() + "/answers";
        // Emits no items. The last child response calls onComplete; the first failed child
        // request calls onError instead. observeOn moves onComplete and onError to the main
        // thread, which bindData and the dialogs need.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                // The counter restarts here because every child's success adds one to it.
                // Completion is detected when it equals the number of children: for example, 3
                // children give loadedChildCount values 1, 2, 3 and then onComplete.
                loadedChildCount = 0;
                for (int j = 0; j < mQuestionDetail.getChildrenQuestions().size(); j++) {
                    String url = myApp.getnetworkIp() + "/witwin-ctts-web/questions/" + mQuestionDetail.getChildrenQuestions().get(j).getQuestionId() + "/answers";
                    // All child requests are sent at once without waiting for each other. Their
                    // callbacks can therefore arrive in any order and from other threads, which is
                    // why shared state below is changed only while holding the class lock.
                    MyOkHttpClient.builder().get(url)
                            .status(new IStatus() {
                                @Override
                                public void onRequestStart() {

                                }

                                @Override
                                public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                                    // Reports a failed child request as an error unless the stream
                                    // has already been disposed. The first error ends the stream,
                                    // so only one failure alert is shown.
                                    synchronized (TeaQuestionDetailActivity.class) {
                                        if (status != ResponseStatus.SUCCESS && !e.isDisposed()) {
                                            e.onError(new Exception(errorMessage));
                                        }
                                    }
                                }
                            })
                            .convert(MyCallBack.ConvertType.JSON_ARRAY)
                            .enqueue(new CallBack() {
                                @Override
                                public void onSuccess(String content) throws JSONException {
                                    JSONArray jsonArray = new JSONArray(content);
                                    // Each child's answers are gathered in a local list first. The
                                    // shared mAnswerList is touched only once, under the lock.
                                    List<CourseQuestion.QuestionAnswer> answerList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        CourseQuestion.QuestionAnswer answer = MyGsonUtils.fromJsonToObject(jsonObject.toString(), CourseQuestion.QuestionAnswer.class);
                                        answerList.add(answer);
                                    }
                                    synchronized (TeaQuestionDetailActivity.class) {
                                        // Appending and incrementing under one lock keeps the
                                        // count equal to the number of stored lists. For example,
                                        // with 2 children whose responses arrive
                                        // second-then-first, mAnswerList holds [second, first] and
                                        // the count reaches 2 only after both are stored.
                                        mAnswerList.add(answerList);
                                        loadedChildCount++;
                                        Log.e("test", "num=" + loadedChildCount);
                                        // all child answers loaded
                                        if (loadedChildCount == mQuestionDetail.getChildrenQuestions().size()) {
                                            e.onComplete();
                                        }
                                    }
                                }
                            }).build();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs on the main thread because of observeOn. It mirrors the failure
                        // handling of the other requests: dismiss the wait dialog, then show an
                        // alert that closes the screen.
                        e.printStackTrace();
                        DialogTools.dismissDialog(mWaitDialog);
                        DialogTools.showAlertDialogWithOne(mContext, "网络或服务器异常，数据加载失败，请重试", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        Log.e("test", "onErrror:" + e.getMessage() + ".............");
                    }

                    @Override
                    public void onComplete() {
                        DialogTools.dismissDialog(mWaitDialog);
                        // Reached only after every child's answers are stored, so bindData can
                        // match all of them at once.
                        bindData();
                        Log.e("test", "onComplete:" + ".............");
                    }
                });
    }

    /**
     * Fills the page from mQuestionDetail and the loaded answers. It has two layouts: a question
     * without children gets a tall stem area with its own answer rows, and a question with
     * children gets a stem area plus a list of child questions.
     */
    private void bindData() {
        mBinding.tvQuestionType.setText(EnumTransformTools.transformQuestionType(mQuestionDetail.getQuestionType()));
        if (TextUtils.isEmpty(mQuestionDetail.getQuestionTitle())) {
            mBinding.tvQuestionTitle.setVisibility(View.GONE);
        } else {
            mBinding.tvQuestionTitle.setText(mQuestionDetail.getQuestionTitle());
        }

        // Adds one button per option. Each button's tag is its zero-based index, and its label is
        // transformQuestionAnswer(index) followed by ". " and the option text.
        for (int i = 0; i < mQuestionDetail.getChoiceOptions().size(); i++) {
            CompoundButton choice;
            // The question type string is compared with enum constant names. x_choice_question
            // gets ChoiceTypeBView, and every other type gets ChoiceTypeAView.
            if (mQuestionDetail.getQuestionType().equals(CourseQuestion.QuestionType.x_choice_question.name())) {
                choice = new ChoiceTypeBView(mContext);
            } else {
                choice = new ChoiceTypeAView(mContext);
                if (mQuestionDetail.getQuestionType().equals(CourseQuestion.QuestionType.b1_choice_question.name())) {
                    // For b1_choice_question the radio mark is removed and clicks are disabled, so
                    // the options show as plain text.
                    choice.setButtonDrawable(null);
                    choice.setClickable(false);
                }
            }
            choice.setTag(i);
            choice.setText(EnumTransformTools.transformQuestionAnswer(i) + ". " + mQuestionDetail.getChoiceOptions().get(i));

            mBinding.rgChoiceGroup.addView(choice);
        }

        if (mQuestionDetail.getQuestionFile() != null) {
            // The file URL gets the token as a CTTS-Token query parameter, so the image request
            // carries the session without headers.
            String url = myApp.getnetworkIp() + mQuestionDetail.getQuestionFile().getFileUrl() + "?CTTS-Token=" + mToken;
            // Glide loads a thumbnail at one tenth of the size first, and keeps the source image
            // in the disk cache and the memory cache.
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.ico_place_holder)
                    .fitCenter()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .thumbnail(0.1f)
                    .into(mBinding.imFileImage);
        } else {
            mBinding.imFileImage.setVisibility(View.GONE);
        }

        if (mQuestionDetail.getChildrenQuestionsNum() == 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.constLayoutQuestion.getLayoutParams();
            // The stem area takes the screen height minus the type label, toolbar and answer
            // background heights. For example, 1920 - 60 - 150 - 400 gives 1310 px. getHeight
            // returns 0 for a view that has not been laid out yet.
            lp.height = ScreenUtils.getScreenHeight(mContext) - mBinding.tvQuestionType.getHeight() - mBinding.toolbar.getHeight() - mBinding.bgAnswer.getHeight();
            mBinding.constLayoutQuestion.setLayoutParams(lp);
            mBinding.recyclerView.setVisibility(View.GONE);
            if (showAnswer) {
                StringBuilder answerString = new StringBuilder();
                for (int i = 0; i < mQuestionAnswer.size(); i++) {
                    // Each answer value is parsed as an integer and turned into its option label,
                    // and the labels are joined with "、". For example, answers "0" and "2" become
                    // transformQuestionAnswer(0)、transformQuestionAnswer(2). A non-numeric answer
                    // throws NumberFormatException.
                    answerString.append(EnumTransformTools.transformQuestionAnswer(Integer.valueOf(mQuestionAnswer.get(i).getAnswer())));
                    if (i < mQuestionAnswer.size() - 1) {
                        answerString.append("、");
                    }
                }
                mBinding.tvQuestionAnswer.setText(answerString);
                // group2 holds the answer row and is shown whenever answers are displayed. group1,
                // the analysis row, is shown only when analysis text exists.
                mBinding.group2.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mQuestionDetail.getAnalysis())) {
                    //判断是否有解析
                    mBinding.tvQuestionAnalysis.setText(mQuestionDetail.getAnalysis());
                    mBinding.group1.setVisibility(View.VISIBLE);
                } else {
                    mBinding.group1.setVisibility(View.GONE);
                }
            }
        } else {
            //大题
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.constLayoutQuestion.getLayoutParams();
            if (mQuestionDetail.getQuestionFile() != null) {
                // With an image, the stem area is capped at half the screen minus 90dp, leaving
                // the rest for the list of child questions.
                lp.height = (ScreenUtils.getScreenHeight(mContext)) / 2 - ScreenUtils.dp2px(mContext, 90);
                mBinding.constLayoutQuestion.setLayoutParams(lp);
            } else {
                ConstraintLayout.LayoutParams mlayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Without an image, the scroll view and the stem area both wrap their content, and
                // the stem gets a 5dp top margin.
                mBinding.scrollView.setLayoutParams(mlayoutParams);

                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.topMargin = ScreenUtils.dp2px(mContext, 5);
                mBinding.constLayoutQuestion.setLayoutParams(lp);

                // getMeasuredHeight returns the size from the most recent measure pass. When that
                // exceeds the screen minus 90dp, the stem height is fixed at that limit.
                if (mBinding.constLayoutQuestion.getMeasuredHeight() > ScreenUtils.getScreenHeight(mContext) - ScreenUtils.dp2px(mContext, 90)) {
                    ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) mBinding.constLayoutQuestion.getLayoutParams();
                    lp2.height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.dp2px(mContext, 90);
                    mBinding.constLayoutQuestion.setLayoutParams(lp2);
                }
            }
            mBinding.group1.setVisibility(View.GONE);
            mBinding.group2.setVisibility(View.GONE);
            mBinding.recyclerView.setVisibility(View.VISIBLE);

            // Cleared before refilling so that calling bindData again does not duplicate rows.
            mDataList.clear();

            // match each child question with its loaded answers
            for (int i = 0; i < mQuestionDetail.getChildrenQuestions().size(); i++) {
                StuCourseQuestionDetail childQuestion = mQuestionDetail.getChildrenQuestions().get(i);
                // Every list is compared with every child, so the order responses arrived in does
                // not matter. If two lists carry the same questionId, the later one in mAnswerList
                // wins.
                for (int j = 0; j < mAnswerList.size(); j++) {
                    // A child's answers are recognised by the questionId of the first answer in a
                    // list. Empty lists are skipped, so a child whose answer list came back empty
                    // keeps no answer list. The holder then shows an empty answer text.
                    if (!mAnswerList.get(j).isEmpty() && childQuestion.getQuestionId() == mAnswerList.get(j).get(0).getQuestionId()) {
                        childQuestion.setAnswerList(mAnswerList.get(j));
                    }
                }
            }
            // Rows are the child question objects themselves, now holding their answer lists, and
            // each holder reads them through mDataList.
            mDataList.addAll(mQuestionDetail.getChildrenQuestions());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showWaitDialog() {
        // The dialog is created once and reused. Later calls only show it again.
        if (mWaitDialog == null) {
            mWaitDialog = DialogTools.showProgressDialog(this, "数据加载中，请稍后...", false);
        } else {
            mWaitDialog.show();
        }
    }

    public void onClickImage(View view) {
        // Opens the question's image at full size, using the same tokenised URL as bindData. It
        // does nothing when the question has no file.
        if (mQuestionDetail.getQuestionFile() != null) {
            String url = myApp.getnetworkIp() + mQuestionDetail.getQuestionFile().getFileUrl() + "?CTTS-Token=" + mToken;
            ImageViewActivity.startImageViewActivity(this, url);
        }
    }

    /**
     * Every row uses the same item layout, whatever its view type. Binding is done by
     * TeaQuestionDetailHolder.
     */
    private class TeaQuestionDetailAdapter extends BaseAdapter<StuCourseQuestionDetail> {

        public TeaQuestionDetailAdapter(List<StuCourseQuestionDetail> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_type_a, parent, false);
            return new TeaQuestionDetailHolder(view);
        }
    }

    private class TeaQuestionDetailHolder extends BaseAdapter.BaseHolder<StuCourseQuestionDetail> {
        private TextView mQuestionTitleTv;
        private RadioGroup mQuestionChoiceGroup;
        private TextView mQuestionAnswerTv;
        private TextView mQuestionAnalysisTv;
        private ImageView mQuestionFileImageIm;
        private Group mGroup1;

        /**
         * Looks up each row view once per holder, so bind only sets content.
         */
        public TeaQuestionDetailHolder(View itemView) {
            super(itemView);
            mQuestionTitleTv = itemView.findViewById(R.id.tv_question_title);
            mQuestionChoiceGroup = itemView.findViewById(R.id.tv_question_choice_group);
            mQuestionAnswerTv = itemView.findViewById(R.id.tv_question_answer);
            mQuestionAnalysisTv = itemView.findViewById(R.id.tv_question_analysis);
            mQuestionFileImageIm = itemView.findViewById(R.id.im_file_image);
            mGroup1 = (Group) itemView.findViewById(R.id.group_1);
        }

        @Override
        protected void bind(int position) {
            // Reads the row from the Activity's mDataList, the same list the adapter was built
            // over.
            final StuCourseQuestionDetail questionDetail = mDataList.get(position);

            mQuestionTitleTv.setText(questionDetail.getQuestionTitle());
            // recycled holders keep the previous question's options
            mQuestionChoiceGroup.removeAllViews();
            // b1_choice_question rows show no options. Every other type gets one ChoiceTypeAView
            // per option, labelled the same way as in bindData.
            if (!TextUtils.equals(questionDetail.getQuestionType(), CourseQuestion.QuestionType.b1_choice_question.name())) {
                for (int i = 0; i < questionDetail.getChoiceOptions().size(); i++) {
                    ChoiceTypeAView choice = new ChoiceTypeAView(mContext);
                    choice.setTag(i);
                    choice.setText(EnumTransformTools.transformQuestionAnswer(i) + ". " + questionDetail.getChoiceOptions().get(i));
                    mQuestionChoiceGroup.addView(choice);
                }
            }
            if (questionDetail.getQuestionFile() != null) {
                final String url = myApp.getnetworkIp() + questionDetail.getQuestionFile().getFileUrl() + "?CTTS-Token=" + mToken;
                // Visibility is set on both branches because a recycled holder may have hidden or
                // shown the image for an earlier row.
                mQuestionFileImageIm.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(url)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.ico_place_holder)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .into(mQuestionFileImageIm);
                // The listener captures this row's URL, and each bind replaces it, so a recycled
                // holder never opens an earlier row's image.
                mQuestionFileImageIm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewActivity.startImageViewActivity(TeaQuestionDetailActivity.this, url);
                    }
                });
            } else {
                mQuestionFileImageIm.setVisibility(View.GONE);
            }
            // 任务详情是否显示答案
            if (showAnswer) {
                List<CourseQuestion.QuestionAnswer> answerList = questionDetail.getAnswerList();
                StringBuilder answerBuilder = new StringBuilder();
                // A child that received no matching answer list has a null list here and shows an
                // empty answer text. Otherwise the labels are built and joined the same way as for
                // a question without children.
                if (answerList != null) {
                    for (int i = 0; i < answerList.size(); i++) {
                        answerBuilder.append(EnumTransformTools.transformQuestionAnswer(Integer.valueOf(answerList.get(i).getAnswer())));
                        if (i < answerList.size() - 1) {
                            answerBuilder.append("、");
                        }
                    }
                }
                mQuestionAnswerTv.setText(answerBuilder);

                if (!TextUtils.isEmpty(questionDetail.getAnalysis())) {
                    //判断是否有解析
                    mQuestionAnalysisTv.setText(questionDetail.getAnalysis());
                    mGroup1.setVisibility(View.VISIBLE);
                } else {
                    // group1 must be set on both branches, because a recycled holder could
                    // otherwise keep an earlier row's analysis visible.
                    mGroup1.setVisibility(View.GONE);
                }
            }
        }
    }
}
