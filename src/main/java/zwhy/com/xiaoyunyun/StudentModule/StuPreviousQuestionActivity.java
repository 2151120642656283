/*
 * Runs a student's pre-class question set for one course schedule: it downloads the course's
 * preview questions, shows each top-level question as a ViewPager page, and uploads each answer
 * while the student works. getDataOnNet fills the question lists, and on success bindData builds
 * the pages, the question card popup and a per-question debounced RxJava stream. onSelect records
 * each answer change and feeds that stream, whose subscriber calls postAnswer. Submitting from the
 * toolbar, the submit button or back goes through submitPendingAnswersThenPaper, which posts
 * answers still waiting in the debounce and calls submitPaper only once mAnswerPostsInFlight
 * reaches zero; a successful submit finishes the activity.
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
import zwhy.com.xiaoyunyun.Tools.dagger.component.DaggerStuPreviousQuestionComponent;
import zwhy.com.xiaoyunyun.Tools.databinding.base.BaseBindingActivity;
import zwhy.com.xiaoyunyun.Tools.databinding.view.QuestionDetailView;
import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;
import zwhy.com.xiaoyunyun.databinding.ActivityStuPreviousQuestionBinding;

/**
 *
 * 学生前测（作业）界面
 */

public class StuPreviousQuestionActivity extends BaseBindingActivity implements QuestionDetailView.OnItemSelectListener{

    /**
     * Filled by the Dagger component in setBinding, just before the binding receives it.
     */
    @Inject
    StuQuestionViewModel viewModel;

    private int maxChildNum=2;
    /**
     * Read from the launching intent; -1 when the extra is absent.
     */
    private long mCourseId,mScheduleId;
    /**
     * Count of leaf questions (those without children), which is also the number of slots in the
     * question card.
     */
    private int totalQuestionNum;
    /**
     * Top-level questions only, one per ViewPager page, with their child questions attached.
     */
    private List<StuCourseQuestionDetail> mDataList=new ArrayList<>();
    /**
     * Page views built in bindData, index-aligned with mDataList.
     */
    private List<View> mViewList=new ArrayList<>();
    /**
     * Leaf questions in numbering order, so card position n is entry n here and carries question
     * number n+1.
     */
    private List<StuCourseQuestionDetail> mAllList=new ArrayList<>();
    /**
     * Answered questions, kept at one entry per question ID; here it only feeds the logged count.
     */
    private List<StuCourseQuestionDetail> mAnswerList=new ArrayList<>();
    private Dialog mSubmitDialog,mWaitDialog;
    private CardPopupWindow mQuestionCard;
    /**
     * Captured when the stream is subscribed in bindData; onSelect pushes every answer change
     * through it.
     */
    private ObservableEmitter<StuCourseQuestionDetail> mObservableEmitter;
    private Observable<StuCourseQuestionDetail> mObservable;
    /**
     * Kept so onDestroy can end the stream subscription.
     */
    private Disposable mDisposable;
    // Answers still in their debounce window, not yet posted (by question ID).
    private Map<Integer,StuCourseQuestionDetail> mUnpostedAnswers=new LinkedHashMap<>();
    // Answer posts sent that have not returned yet.
    private int mAnswerPostsInFlight;
    // Submit the paper once every answer post has returned.
    private boolean mSubmitAfterAnswers;

    private ActivityStuPreviousQuestionBinding mBinding;

    @Override
    protected void initArgument(Intent data, Bundle savedInstanceState) {
        super.initArgument(data, savedInstanceState);
        mCourseId=data.getLongExtra("courseId",-1);
        mScheduleId=data.getLongExtra("scheduleId",-1);
    }

    @Override
    protected void setBinding() {
        mBinding= DataBindingUtil.setContentView(this,R.layout.activity_stu_previous_question);
        // Injection has to run before setViewmodel, or the binding would receive a null view
        // model.
        DaggerStuPreviousQuestionComponent.create().inject(this);
        mBinding.setViewmodel(viewModel);
    }

    @Override
    protected void initView() {
        super.initView();

        // Back arrow asks for confirmation, and confirming submits the paper rather than simply
        // leaving.
        mBinding.toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogTools.showSubmitPaperDialog(StuPreviousQuestionActivity.this,new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                        submitPendingAnswersThenPaper();
                    }
                });
            }
        });
        mBinding.toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on demand if bindData has not built it yet; otherwise each tap toggles
                // the popup.
                if (mQuestionCard==null){
                    createQuestionCard();
                    mQuestionCard.showAsDropDown(mBinding.toolbar.getRightView());
                }else {
                    if (mQuestionCard.isShowing())mQuestionCard.dismiss();
                    else mQuestionCard.showAsDropDown(mBinding.toolbar.getRightView());
                }
            }
        });
        mBinding.imPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the index within 0..totalPage-1; setCurrentItem then fires onPageSelected,
                // which writes the same index back.
                if (viewModel.currentPage.get()>0){
                    viewModel.currentPage.set(viewModel.currentPage.get()-1);
                    mBinding.viewPager.setCurrentItem(viewModel.currentPage.get());
                }
            }
        });
        mBinding.imNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.currentPage.get()<viewModel.totalPage.get()-1){
                    viewModel.currentPage.set(viewModel.currentPage.get()+1);
                    mBinding.viewPager.setCurrentItem(viewModel.currentPage.get());

                }
            }
        });
        mBinding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button submits; any other button just closes the dialog.
                DialogTools.showAlertDialog(mContext, "结束测试", "确定提交后，系统将为您保存当前做题进度，并同步网络。并且不能再次答题。", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) submitPendingAnswersThenPaper();
                    }
                });
            }
        });
        getDataOnNet();
    }

    private void createQuestionCard() {
        // The card is sized by totalQuestionNum, so it is only meaningful after getDataOnNet has
        // counted the leaves.
        mQuestionCard=new CardPopupWindow(mContext,totalQuestionNum);
        mQuestionCard.setItemClickListener(new CardPopupWindow.OnItemClickListener() {
            @Override
            public void clickPosition(int position) {
                // pagePosition is 1-based and ViewPager items are 0-based, hence page-1; a
                // question on page 2 opens item 1.
                int page=mAllList.get(position).getPagePosition();
                mBinding.viewPager.setCurrentItem(page-1);
            }
        });
    }

    @Override
    public void onSelect(StuCourseQuestionDetail questionDetail,boolean isSelect) {
        // Card slots are addressed by the 1-based number assigned in getDataOnNet.
        mQuestionCard.setSelect(questionDetail.getNumber(),isSelect);
        if (isSelect){
            boolean isContain=false;
            // Matching on question ID replaces the older selection object, so each question
            // appears once.
            for (int i=0;i<mAnswerList.size();i++) {
                if (mAnswerList.get(i).getQuestionId()==questionDetail.getQuestionId()){
                    mAnswerList.set(i,questionDetail);isContain=true;break;
                }
            }
            if (!isContain) mAnswerList.add(questionDetail);
        }else {
            // List.remove matches by object equality here, not by question ID.
            mAnswerList.remove(questionDetail);
        }
        Log.e("test","已答题数："+mAnswerList.size()+"..............");
        // Every change enters the debounced stream. The last change of each question is uploaded
        // after its own window; until then it waits in mUnpostedAnswers.
        mUnpostedAnswers.put(questionDetail.getQuestionId(),questionDetail);
        mObservableEmitter.onNext(questionDetail);
    }

    /**
     * 查询题目和答案
     */
    private void getDataOnNet() {
        // pageSize=999 fetches the whole set, answers included, in one request.
        String url = myApp.getnetworkIp()+"/witwin-ctts-web/courses/" + mCourseId + "/questions/"+"?courseQuestionType=preview_question&pageSize=999&showAnswers=true";
        MyOkHttpClient.builder().get(url).enqueue(new CallBack() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {
                 // Only data is prepared here; dialogs and pages are handled in onRequestFinish on
                 // the UI thread.
                 JSONArray result=new JSONObject(responseBody).optJSONArray("result");
                mDataList.clear();
                totalQuestionNum=0;

                List<StuCourseQuestionDetail> children=new ArrayList<>();
                int i;
                for(i=0;i<result.length();i++){
                    StuCourseQuestionDetail detail=MyGsonUtils.fromJsonToObject(result.optJSONObject(i).toString(),StuCourseQuestionDetail.class);
                    // Only leaf questions get a number and a card slot; a parent with children
                    // just holds a page.
                    if (detail.getChildrenQuestionsNum()==0){
                        totalQuestionNum+=1;
                        detail.setNumber(totalQuestionNum);
                        // A top-level leaf is about to be appended, so its page is size+1; a child
                        // takes the page of the latest parent added. Example: for A (two
                        // children), A1, A2, B in that order, A1 and A2 get numbers 1 and 2 on
                        // page 1, and B gets number 3 on page 2.
                        if (detail.getParentQuestionId()==0){
                            detail.setPagePosition(mDataList.size()+1);
                        }else {
                            detail.setPagePosition(mDataList.size());
                        }
                        mAllList.add(detail);
                    }
                    if (detail.getParentQuestionId()==0){
                        mDataList.add(detail);
                    }else {
                        children.add(detail);
                    }
                }
                int childLen=children.size();
                int len=mDataList.size();
                // Attaches each child to the parent with the matching ID; a child whose parent is
                // absent gets no page of its own, though a leaf one still sits in mAllList.
                for (i = 0; i < childLen; i++) {
                    for (int j = 0; j < len; j++) {
                        if (mDataList.get(j).getQuestionId()==children.get(i).getParentQuestionId()){
                            mDataList.get(j).getChildrenQuestions().add(children.get(i));
                        }
                    }
                }
                // Read by the adapter's getCount.
                viewModel.totalPage.set(mDataList.size());
            }
        }).status(new IStatus() {
            @Override
            public void onRequestStart() {
                showWaitDialog();
            }

            @Override
            public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                // Dialogs must be handled on the main thread, so the outcome is processed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogTools.dismissDialog(mWaitDialog);
                        if (status == ResponseStatus.SUCCESS) {
                            // A successful but empty result shows a notice, and closing it
                            // finishes the screen.
                            if (mDataList.size()==0){
                                DialogTools.showAlertDialogWithOne(mContext, "该课程暂无课前作业", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                            }else {
                                bindData();
                            }
                        }else {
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
        }).build();
    }

    private void bindData() {
        // One view per top-level page, built up front; the adapter only attaches and detaches
        // them.
        for (StuCourseQuestionDetail questionDetail : mDataList) {
            QuestionDetailView detailView=new QuestionDetailView(mContext,questionDetail);
            mViewList.add(detailView);
        }
        ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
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
                // totalPage was set to mDataList.size(), so this matches the size of mViewList.
                return viewModel.totalPage.get();
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is detached but stays in mViewList, so revisiting a page reuses the
                // same view and its selections.
                container.removeView(mViewList.get(position));
            }
        });
        // Called directly so page 0's index and question type are set before any page change
        // happens.
        pageChangeListener.onPageSelected(0);

        // Built here now that totalQuestionNum is known.
        createQuestionCard();

        // create() keeps the emitter so onSelect can push into it. debounce(550 ms) waits for a
        // quiet gap before emitting. Each question has its own window, so changes to different
        // questions are all posted.
        mObservable = Observable.create(new ObservableOnSubscribe<StuCourseQuestionDetail>() {
            @Override
            public void subscribe(ObservableEmitter<StuCourseQuestionDetail> e) throws Exception {
                mObservableEmitter = e;
            }
        }).groupBy(new Function<StuCourseQuestionDetail, Object>() {
            @Override
            public Object apply(StuCourseQuestionDetail detail) throws Exception {
                // Example: changes to question 5 at 0 ms and 300 ms and to question 7 at 400 ms
                // post question 5's 300 ms state at about 850 ms and question 7 at about 950 ms.
                return detail.getQuestionId();
            }
        }).flatMap(new Function<GroupedObservable<Object, StuCourseQuestionDetail>, ObservableSource<StuCourseQuestionDetail>>() {
            @Override
            public ObservableSource<StuCourseQuestionDetail> apply(GroupedObservable<Object, StuCourseQuestionDetail> group) throws Exception {
                return group.debounce(550,TimeUnit.MILLISECONDS);
            }
        });

        // observeOn puts onNext on the main thread, the same thread that runs postAnswer's finish
        // handler, so the pending map and the counter are updated there.
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<StuCourseQuestionDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable=d;
            }

            @Override
            public void onNext(StuCourseQuestionDetail questionDetail) {
                // Null when submitPendingAnswersThenPaper has already posted this answer.
                if (mUnpostedAnswers.remove(questionDetail.getQuestionId())!=null) postAnswer(questionDetail);
            }

            @Override
            public void onError(Throwable e) {
                // An error terminates the stream, and later answer changes are then no longer
                // posted by it.
                Log.e("test","失败："+e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 提交试卷
     */
    private void submitPaper(){
        // Sends no body: the answers go through postAnswer, which is why
        // submitPendingAnswersThenPaper waits for those posts first.
        String url = myApp.getnetworkIp()+"/witwin-ctts-web/courseSchedules/" + mScheduleId + "/studentRecords/" + mUserId + "/questions/responseAnswers?courseQuestionType=preview_question";
        MyOkHttpClient.builder().post(url).status(new IStatus() {
            @Override
            public void onRequestStart() {
                mSubmitDialog=DialogTools.showProgressDialog(mContext,"正在提交...",false);
            }

            @Override
            public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                DialogTools.dismissDialog(mSubmitDialog);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only success closes the screen; on failure the student stays and can
                        // submit again.
                        if (status==ResponseStatus.SUCCESS){
                            Toast.makeText(mContext,"提交成功",Toast.LENGTH_SHORT).show();
                           finish();
                        }else Toast.makeText(mContext,"提交失败",Toast.LENGTH_SHORT).show();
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
        // The body is the selected options list's toString(), wrapped by MyHttpUtils.
        String url = myApp.getnetworkIp()+"/witwin-ctts-web/courseSchedules/" + mScheduleId + "/studentRecords/" + mUserId + "/previewQuestions/" + questionDetail.getQuestionId() + "/responseAnswers";
        RequestBody requestBody=MyHttpUtils.getRequestBody(questionDetail.getChooseList().toString());
        // Counted before enqueueing, so a check made right after this call already sees the post
        // as outstanding.
        mAnswerPostsInFlight++;
        MyOkHttpClient.builder().post(url,requestBody).enqueue(new CallBack() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {

            }
        }).status(new IStatus() {
            @Override
            public void onRequestStart() {

            }
            @Override
            public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status==ResponseStatus.SUCCESS) Toast.makeText(mContext,"提交答案成功",Toast.LENGTH_SHORT).show();
                        else {
                            // Known server error codes get specific messages; in no case is the
                            // answer retried.
                            if ("question_response_answer_submitted".equals(errorMessage))
                                Toast.makeText(mContext, "该课前作业已完成，无法提交答案", Toast.LENGTH_SHORT).show();
                            else if ("invalid_course_schedule_status".equals(errorMessage)) {
                                Toast.makeText(mContext, "该课程已结束，不能做课前作业", Toast.LENGTH_SHORT).show();
                            } else

                                Toast.makeText(mContext, "提交答案失败", Toast.LENGTH_SHORT).show();
                        }
                        // The paper waits for the last answer post, so none arrives after it is locked.
                        mAnswerPostsInFlight--;
                        // The flag is set only by submitPendingAnswersThenPaper and cleared before
                        // submitPaper, so the paper goes out once.
                        if (mSubmitAfterAnswers&&mAnswerPostsInFlight==0){
                            mSubmitAfterAnswers=false;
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
        List<StuCourseQuestionDetail> pending=new ArrayList<>(mUnpostedAnswers.values());
        // Cleared before posting, so a debounced emission for one of these questions arriving
        // later finds no entry and is skipped.
        mUnpostedAnswers.clear();
        for (StuCourseQuestionDetail detail : pending) postAnswer(detail);
        // Each flush post has already raised the counter, so zero means nothing is outstanding,
        // including posts the stream sent earlier. Example: two pending answers make it 2, and the
        // second finish handler brings it to 0 and sends the paper.
        if (mAnswerPostsInFlight==0) submitPaper();
        else mSubmitAfterAnswers=true;
    }

    private void showWaitDialog(){
        // Reuses one dialog instead of creating a new one on each load.
        if (mWaitDialog==null) mWaitDialog=DialogTools.showProgressDialog(mContext,"正在加载数据...",false);
        else mWaitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves directly; the screen closes only through
        // finish after a successful submit or a failed or empty load.
        DialogTools.showSubmitPaperDialog(this,new LemonHelloActionDelegate() {
            @Override
            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                helloView.hide();
                submitPendingAnswersThenPaper();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops debounced emissions from reaching postAnswer once the activity is
        // destroyed.
        if (mDisposable!=null&&!mDisposable.isDisposed()){
            mDisposable.dispose();
        }
        super.onDestroy();
    }
}
