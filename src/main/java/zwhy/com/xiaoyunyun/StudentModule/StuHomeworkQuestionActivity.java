/*
 * Runs a student's homework quiz: it loads all of the course's homework questions in one request,
 * folds child questions under their parent so that each ViewPager page shows one top-level
 * question, and numbers each leaf question for a jump card. Each answer change reported through
 * onSelect goes into an RxJava stream grouped by question ID and debounced, so only the latest
 * answer per question is posted. Submitting the paper first posts any answers still in their
 * debounce window. It then waits until the count of answer posts in flight reaches zero before
 * posting the paper, so no answer arrives after the paper.
 */
package zwhy.com.xiaoyunyun.StudentModule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.StuCourseQuestionDetail;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.PopWindow.CardPopupWindow;
import zwhy.com.xiaoyunyun.Tools.dagger.component.DaggerStuHomeworkQuestionComponent;
import zwhy.com.xiaoyunyun.Tools.databinding.base.BaseBindingActivity;
import zwhy.com.xiaoyunyun.Tools.databinding.view.QuestionDetailView;
import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;
import zwhy.com.xiaoyunyun.databinding.ActivityStuHomeworkQuestionBinding;

/**
 * Description :学生测试题
 */
public class StuHomeworkQuestionActivity extends BaseBindingActivity implements QuestionDetailView.OnItemSelectListener {
    //当前课程ID
    private long mCourseId;
    //当前课表Id
    private long mScheduleId;
    private ActivityStuHomeworkQuestionBinding mBinding;
    private Dialog mWaitDialog;
    private CardPopupWindow mQuestionCard;
    private Disposable mDisposable;
    //延时操作类
    private Observable<StuCourseQuestionDetail> mObservable;
    //延时提交答案
    private ObservableEmitter<StuCourseQuestionDetail> mObservableEmitter;
    //题总数（包含子题）
    private int totalQuestionNum;
    //分页数据
    private List<StuCourseQuestionDetail> mDataList = new ArrayList<>();
    //分页视图
    private List<View> mViewList = new ArrayList<>();
    //编号对应，包含子题（不包含子父题规则）
    private List<StuCourseQuestionDetail> mAllList = new ArrayList<>();
    //已经做的答案
    private List<StuCourseQuestionDetail> mAnswerList = new ArrayList<>();
    private Dialog mSubmitDialog;
    // Answers still in their debounce window, not yet posted (by question ID).
    private Map<Integer, StuCourseQuestionDetail> mUnpostedAnswers = new LinkedHashMap<>();
    // Answer posts sent that have not returned yet.
    private int mAnswerPostsInFlight;
    // Submit the paper once every answer post has returned.
    private boolean mSubmitAfterAnswers;

    @Inject
    StuQuestionViewModel viewModel;

    @Override
    protected void initArgument(Intent intent, Bundle savedInstanceState) {
        super.initArgument(intent, savedInstanceState);
        // Missing extras leave both IDs at -1, which then go into the request URLs as they are.
        mCourseId = intent.getLongExtra("courseId", -1);
        mScheduleId = intent.getLongExtra("scheduleId", -1);
    }

    @Override
    protected void setBinding() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_stu_homework_question);
        // Injection must come before setViewmodel, since the viewModel field is null until the
        // component assigns it.
        DaggerStuHomeworkQuestionComponent.create().inject(this);
        mBinding.setViewmodel(viewModel);
    }

    @Override
    protected void initView() {
        super.initView();
        mBinding.toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's left button and the system back key share this confirm dialog and
                // the same submit path.
                DialogTools.showSubmitPaperDialog(StuHomeworkQuestionActivity.this, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                        lemonHelloView.hide();
                        submitPendingAnswersThenPaper();
                    }
                });
            }
        });
        mBinding.toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on the first tap if bindData has not built it yet; later taps toggle it
                // open and closed.
                if (mQuestionCard == null) {
                    createQuestionCard();
                    mQuestionCard.showAsDropDown(mBinding.toolbar.getRightView());
                } else {
                    if (mQuestionCard.isShowing()) {
                        mQuestionCard.dismiss();
                    } else {
                        mQuestionCard.showAsDropDown(mBinding.toolbar.getRightView());
                    }
                }
            }
        });
        mBinding.imPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view model is updated first and the pager follows; onPageSelected then sets
                // the same page again along with that page's question type.
                if (viewModel.currentPage.get() > 0) {
                    viewModel.currentPage.set(viewModel.currentPage.get()-1);
                    mBinding.viewPager.setCurrentItem(viewModel.currentPage.get());
                }
            }
        });
        mBinding.imNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last page, index totalPage-1.
                if (viewModel.currentPage.get()<viewModel.totalPage.get()-1) {
                    viewModel.currentPage.set(viewModel.currentPage.get()+1);
                    mBinding.viewPager.setCurrentItem(viewModel.currentPage.get());
                }
            }
        });
        mBinding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogTools.showAlertDialog(mContext, "结束测试", "确定提交后，系统将为您保存当前做题进度，并同步网络。并且不能再次答题。", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            submitPendingAnswersThenPaper();
                        }
                    }
                });
            }
        });
        getDataOnNet();
    }

    /**
    * Description:创建卡片,并关联事件
    */
    private void createQuestionCard() {
        mQuestionCard = new CardPopupWindow(mContext, totalQuestionNum);
        mQuestionCard.setItemClickListener(new CardPopupWindow.OnItemClickListener() {
            @Override
            public void clickPosition(int position) {
                // position indexes mAllList, which holds leaf questions in number order (index i
                // has number i+1); pagePosition is 1-based, hence the minus one. Example: a leaf
                // with pagePosition 2 moves the pager to index 1.
                int page = mAllList.get(position).getPagePosition();
                Log.e("test", "page:" + page + "......................");
                mBinding.viewPager.setCurrentItem(page-1);
            }
        });
    }

    /**
    * Description:题目回调
    */
    @Override
    public void onSelect(StuCourseQuestionDetail questionDetail, boolean isSelect) {
        // The card is marked by the leaf's number, the same order that mAllList uses to map a card
        // position back to a page.
        mQuestionCard.setSelect(questionDetail.getNumber(), isSelect);
        if (isSelect) {
            // An answer to an already listed question replaces the old entry in place, matched by
            // question ID, so adds never create a second entry for one question.
            boolean isContain = false;
            for (int i = 0; i < mAnswerList.size(); i++) {
                if (mAnswerList.get(i).getQuestionId() == questionDetail.getQuestionId()) {
                    mAnswerList.set(i, questionDetail);
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                mAnswerList.add(questionDetail);
            }
        } else {
            mAnswerList.remove(questionDetail);
        }
        Log.e("test", "已答题数：" + mAnswerList.size() + "..............");
        // Every change goes into the debounced stream. The last change of each question reaches the
        // server after its own window; until then it waits in mUnpostedAnswers.
        mUnpostedAnswers.put(questionDetail.getQuestionId(), questionDetail);
        mObservableEmitter.onNext(questionDetail);
    }

    private void getDataOnNet() {
        // pageSize=999 fetches the whole list in one request, so there is no paging here.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/questions/?courseQuestionType=homework_question&pageSize=999&showAnswers=true";
        MyOkHttpClient.builder().get(url).enqueue(new CallBack() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {
                JSONArray result = new JSONObject(responseBody).optJSONArray("result");
                mDataList.clear();
                totalQuestionNum = 0;
                for (int i = 0; i < result.length(); i++) {
                    StuCourseQuestionDetail detail = MyGsonUtils.fromJsonToObject(result.optJSONObject(i).toString(), StuCourseQuestionDetail.class);
                    // Only leaf questions (no children) get a number and a page. A top-level leaf
                    // takes the page it is about to occupy (size+1, 1-based); a child gets size,
                    // the page of the last top-level question added. Example: A (top, no
                    // children), B (top, 2 children), B1, B2 gives A number 1 page 1, B no number,
                    // B1 number 2 page 2, B2 number 3 page 2.
                    if (detail.getChildrenQuestionsNum() == 0) {
                        totalQuestionNum++;
                        detail.setNumber(totalQuestionNum);
                        if (detail.getParentQuestionId() == 0) {
                            detail.setPagePosition(mDataList.size() + 1);
                        } else {
                            detail.setPagePosition(mDataList.size());
                        }
                        mAllList.add(detail);
                    }
                    // A child is attached to an already listed question with its parent ID, so it
                    // lands under its parent only if the parent came earlier in the result; every
                    // top-level question, parent or leaf, becomes a page.
                    if (detail.getParentQuestionId() != 0) {
                        for (StuCourseQuestionDetail questionDetail : mDataList) {
                            if (questionDetail.getQuestionId() == detail.getParentQuestionId()) {
                                questionDetail.getChildrenQuestions().add(detail);
                            }
                        }
                    } else {
                        //父题
                        mDataList.add(detail);
                    }
                }
                // totalPage drives the adapter count and the next-button bound, so it equals
                // mDataList.size(), which is also the number of views bindData builds.
                viewModel.totalPage.set(mDataList.size());
            }
        }).status(new IStatus() {
            @Override
            public void onRequestStart() {
                showWaitDialog();
            }

            @Override
            public void onRequestFinish(final ResponseStatus status, @Nullable String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogTools.dismissDialog(mWaitDialog);
                        if (status == ResponseStatus.SUCCESS) {
                            // An empty list means the course has no homework: the dialog closes
                            // the activity instead of building pages.
                            if (mDataList.size() == 0) {
                                DialogTools.showAlertDialogWithOne(mContext, "该课程暂无课后作业", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StuHomeworkQuestionActivity.this.finish();
                                    }
                                });
                            } else {
                                bindData();
                            }
                        } else {
                            DialogTools.showAlertDialogWithOne(mContext, "网络或服务器异常，数据加载失败，请重试", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StuHomeworkQuestionActivity.this.finish();
                                }
                            });
                        }
                    }
                });
            }
        }).build();
    }

    private void bindData() {
        // One view per top-level question, so the view index, the page index and the mDataList
        // index all match, which the adapter and onPageSelected rely on.
        for (StuCourseQuestionDetail questionDetail : mDataList) {
            QuestionDetailView detailView = new QuestionDetailView(mContext, questionDetail);
            mViewList.add(detailView);
        }
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewModel.currentPage.set(position);
                viewModel.questionType.set(mDataList.get(position).getQuestionType());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mBinding.viewPager.addOnPageChangeListener(pageChangeListener);
        mBinding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewModel.totalPage.get();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are built up front and kept in mViewList, so instantiateItem only attaches
                // the view for its position and destroyItem detaches it; the view itself is the
                // key object, hence the identity check in isViewFromObject.
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewList.get(position));
            }
        });
        // Setting the adapter does not fire onPageSelected for the first page, so it is called by
        // hand to set page 0 and its question type.
        pageChangeListener.onPageSelected(0);
        // Built after loading, so the card gets one slot for each of the totalQuestionNum leaf
        // questions.
        createQuestionCard();
        // The emitter is kept when the stream is subscribed, so onSelect can push changes into it.
        // debounce(550 ms) posts only the last change after 550 ms of quiet. Each question has its
        // own window, so changes to different questions are all posted.
        mObservable = Observable.create(new ObservableOnSubscribe<StuCourseQuestionDetail>() {
            @Override
            public void subscribe(ObservableEmitter<StuCourseQuestionDetail> e) throws Exception {
                // The stored emitter is the one onSelect pushes answer changes into.
                mObservableEmitter = e;
            }
        }).groupBy(new Function<StuCourseQuestionDetail, Object>() {
            @Override
            public Object apply(StuCourseQuestionDetail detail) throws Exception {
                return detail.getQuestionId();
            }
        }).flatMap(new Function<GroupedObservable<Object, StuCourseQuestionDetail>, ObservableSource<StuCourseQuestionDetail>>() {
            @Override
            public ObservableSource<StuCourseQuestionDetail> apply(GroupedObservable<Object, StuCourseQuestionDetail> group) throws Exception {
                // Example: question 5 changed at 0 ms and 300 ms, question 7 at 100 ms; question 7
                // posts at 650 ms, and question 5 posts only its 300 ms answer at 850 ms.
                return group.debounce(550, TimeUnit.MILLISECONDS);
            }
        });
        // observeOn the main thread puts onNext, and so postAnswer and the in-flight counter, on
        // the same thread as the click handlers that submit.
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<StuCourseQuestionDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(StuCourseQuestionDetail questionDetail) {
                        // Null when submitPendingAnswersThenPaper has already posted this answer.
                        if (mUnpostedAnswers.remove(questionDetail.getQuestionId()) != null) {
                            postAnswer(questionDetail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("test", "失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void submitPaper() {
        // The paper post has no body and is addressed by schedule and user; success closes the
        // activity, while failure keeps the student on the page with the answer stream still open.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mScheduleId + "/studentRecords/" +
                mUserId + "/questions/responseAnswers?courseQuestionType=homework_question";
        MyOkHttpClient.builder().post(url).status(new IStatus() {
            @Override
            public void onRequestStart() {
                mSubmitDialog = DialogTools.showProgressDialog(mContext, "正在提交...", false);
            }

            @Override
            public void onRequestFinish(final ResponseStatus status, @Nullable String errorMessage) {
                DialogTools.dismissDialog(mSubmitDialog);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status == ResponseStatus.SUCCESS) {
                            Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).enqueue(new CallBack() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {

            }
        }).build();
    }

    private void postAnswer(StuCourseQuestionDetail questionDetail) {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mScheduleId + "/studentRecords/" +
                mUserId + "/homeworkQuestions/" + questionDetail.getQuestionId() + "/responseAnswers";
        // The request body is the string form of the chosen-option list.
        RequestBody requestBody = MyHttpUtils.getRequestBody(questionDetail.getChooseList().toString());
        // Counted before the request is enqueued, so submitPendingAnswersThenPaper sees this post
        // when it checks the count right after its loop.
        mAnswerPostsInFlight++;
        MyOkHttpClient.builder().post(url, requestBody).enqueue(new CallBack() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {

            }
        }).status(new IStatus() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestFinish(final ResponseStatus status, @Nullable final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status == ResponseStatus.SUCCESS) {
                            Toast.makeText(mContext, "提交答案成功", Toast.LENGTH_SHORT).show();
                        } else {
                            if ("question_response_answer_submitted".equals(errorMessage)) {
                                Toast.makeText(mContext, "该课后作业已完成，无法提交答案", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "提交答案失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The paper waits for the last answer post, so none arrives after it is locked.
                        mAnswerPostsInFlight--;
                        if (mSubmitAfterAnswers && mAnswerPostsInFlight == 0) {
                            mSubmitAfterAnswers = false;
                            submitPaper();
                        }
                    }
                });
            }
        }).build();
    }

    private void submitPendingAnswersThenPaper() {
        // Answers still in their debounce window are posted now. The stream stays open, so a student
        // kept on the page by a failed submit can go on answering.
        List<StuCourseQuestionDetail> pending = new ArrayList<>(mUnpostedAnswers.values());
        // Clearing before posting means the debounced copies of these answers find no entry in
        // onNext and are dropped, so each is posted once.
        mUnpostedAnswers.clear();
        for (StuCourseQuestionDetail detail : pending) {
            postAnswer(detail);
        }
        // The count also includes earlier posts from the stream that have not returned, so the
        // paper waits for those too; with nothing in flight it is posted at once.
        if (mAnswerPostsInFlight == 0) {
            submitPaper();
        } else {
            mSubmitAfterAnswers = true;
        }
    }

    private void showWaitDialog() {
        // One wait dialog is reused: built on the first request, shown again on later ones.
        if (mWaitDialog == null) {
            mWaitDialog = DialogTools.showProgressDialog(mContext, "正在加载数据...", false);
        } else {
            mWaitDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the page directly; the page
        // closes only when submitPaper succeeds.
        DialogTools.showSubmitPaperDialog(this, new LemonHelloActionDelegate() {
            @Override
            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                lemonHelloView.hide();
                submitPendingAnswersThenPaper();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing ends the stream, so answers still in their debounce window are not posted
        // after the activity is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }
}
