/*
 * Runs one answering session for a paper: it fetches the questions, shows one page per top-level
 * question, records each answer as it is chosen and submits the whole sheet at the end. onCreate
 * reads the ids from the intent and, for online exams, starts a countdown. It then calls gettask,
 * which queues a start request and getPapers; the paper response fills testsList and strdaan, and
 * loadDatea builds the pages, the slot grid and the colour marks. The static showAnswer,
 * XshowAnswer and showEssayAnswer mark a slot, rewrite that question's strdaan entry and post the
 * single answer through postWhenFree, one post at a time. Submitting from the button, the back
 * dialog or the timer's end goes through postpapers, which picks the course, online or self-test
 * endpoint; much of the state is static and shared by these paths.
 */
package zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter.PapersAdapter;
import zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter.RecyclerGridViewAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.AnimationUtil;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.RewriteView.CompatibleViewPager;
import zwhy.com.xiaoyunyun.Tools.UIHelper;

/**
 * 答题界面
 */
public class DoPapersActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back, xuanti;
    /**
     * Static, like the other view fields, so the static answer and navigation methods can reach
     * it; each initview replaces it with the newest screen's button. It is kept unclickable while
     * a submit dialog or a submit request is open.
     */
    private static Button submit;
    private PapersAdapter pagerAdapter;
    private static CompatibleViewPager mViewPager;
    /**
     * Created on first use by whichever of startQuestionResponse, getPapers or postpapers runs
     * first; the single-answer posts go through OkHttp instead.
     */
    private RequestQueue requestQueue;
    /**
     * Identity table 0..numsmall-1 built in loadDatea and handed to the number grid in the popup.
     */
    private int[] smalldata;
    /**
     * Read from local storage in onCreate and sent as the CTTS-Token header on every request here.
     */
    private static String MYCTTS_Token;
    /**
     * One entry per item of the paper response, in response order, each in the loose form
     * {questionId:ID,responseAnswer:[...]}; the answer methods find an entry by its questionId
     * prefix and postpapers joins the non-null ones into the submitted array.
     */
    private static String[] strdaan;
    private static String studentID;
    private static TextView trueanswer, jiexi;
    private RecyclerGridViewAdapter recyclerGridViewAdapter;
    private static String MycourseId;
    private static String MyscheduleId;//作业课程id
    /**
     * True while no single-answer post is in flight; postWhenFree and singleAnswerPosted read and
     * set it under the class lock.
     */
    private static boolean after = true;
    /** Answers chosen while a single-answer post was pending, by question, posted in turn as each post returns. */
    private static final Map<String, String> waitingAnswers = new LinkedHashMap<>();
    private static Context mContext;
    /**
     * Set when the jump popup is built and cleared by its dismiss listener; setCurrentView reads
     * it to decide whether to close the popup.
     */
    private static boolean isPopWindowShowing = false;
    private static PopupWindow mPopupWindow;
    private static View mGrayLayout;
    private String testid, paperid, myquestiontype, recordStatus;
    private static String recordId, scheduleId, Online;
    /**
     * One mark per answer slot: "write" until an answer method sets it to "red". RemainingTopics
     * counts the "write" marks, and the number grid receives this same array.
     */
    private static String[] colordata = null;
    public static final String filePath = Environment.getExternalStorageDirectory().getPath() + "temp.txt";
    /**
     * Set only when the intent carries beforeORafter; the course branches unbox it, so it must be
     * present whenever MycourseId is.
     */
    private static Boolean beforeORafter;
    /**
     * True when a completed self-test record is reopened; getPapers then reads each item's correct
     * answers from correctAnswer instead of answersBean.
     */
    private Boolean IFDO = false;
    private static LinearLayout linanswer;
    private TextView texttop;
    private RelativeLayout Rel1top;
    private TextView questiontype, timeView, zong_ti, now_ti;
    private MyCountDownTimer timer;
    /**
     * The countdown ticks once a second.
     */
    private static final long INTERVAL = 1 * 1000;
    /**
     * Milliseconds left for an online exam, worked out in onCreate from the start time and the
     * allowed duration.
     */
    private long TIME;

    /**
     * Rows are pages and columns are answer slots; a cell holds slot+1 for the slots on that row's
     * page and 0 elsewhere.
     */
    private int[][] numdatas = null;
    /**
     * Number of items with no sub-questions, raised by getNumber while the response is parsed; it
     * sizes numdatas' columns, smalldata and colordata.
     */
    int numsmall = 0;
    /**
     * Page count, set in loadDatea; the last page index (numBig-1) is where the submit button is
     * revealed.
     */
    private static int numBig;
    /**
     * One inflated page view per top-level question, in the same order as newtestlist.
     */
    List<View> viewItems = new ArrayList<>();
    private List<View> mInnerViews = new ArrayList<>();
    private static MyApp myApp;
    private List<Bean_Tests> testsList = new ArrayList<>();
    private List<Bean_Tests> paperList = new ArrayList<>();
    /**
     * Top-level questions only, one per page; a parent carries its sub-questions in paperListq.
     */
    private List<Bean_Tests> newtestlist = new ArrayList<>();
    private String parentid;

    /**
     * The timer is nulled after cancelling so a later startTimer builds a fresh one rather than
     * restarting a cancelled instance.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dopaper);
        mContext = DoPapersActivity.this;
        myApp = (MyApp) this.getApplicationContext();
        // The class lock is the one postWhenFree and singleAnswerPosted hold, so the reset cannot
        // interleave with a callback from an earlier screen that is still finishing its post.
        synchronized (DoPapersActivity.class) {
            // A new paper waits on no post of an earlier one, and none of its answers.
            after = true;
            waitingAnswers.clear();
        }
        // Token and student id come from local storage; every request header and several URL paths
        // use them.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(DoPapersActivity.this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(DoPapersActivity.this, "CTTS-Studentid");
        Intent intent = getIntent();
        testid = intent.getStringExtra("testid");
        paperid = intent.getStringExtra("paperid");
        recordId = intent.getStringExtra("recordId");
        recordStatus = intent.getStringExtra("recordStatus");
        MyscheduleId = intent.getStringExtra("MyscheduleId");
        MycourseId = intent.getStringExtra("MycourseId");
        String beforeORafter1 = intent.getStringExtra("beforeORafter");
        scheduleId = intent.getStringExtra("scheduleId");
        String Online1 = intent.getStringExtra("Online");
        Online = Online1;
        // Without this extra the previous static value of beforeORafter is kept.
        if (beforeORafter1 != null) {
            beforeORafter = Boolean.parseBoolean(beforeORafter1);
        }
        // Only an online exam has a deadline. With start time 1,000,000 ms, testDuration "30"
        // (1,800,000 ms) and now 1,500,000 ms, TIME is 1,300,000 ms, about 21 minutes 40 seconds.
        if (Online1 != null) {
            Online = Online1;
            String strtestDuration = intent.getStringExtra("testDuration");
            Long testDuration = Long.valueOf(strtestDuration);
            Long timeNow = System.currentTimeMillis();
            Long actualStartTime = Data.getActualStartTime();
            TIME = actualStartTime + ((testDuration * 60 * 1000)) - timeNow;
            if (TIME > 0) {
                // The countdown starts before the paper is fetched, so loading time counts against
                // the exam.
                startTimer();
                gettask();
            } else {
                // Time already used up: the screen only shows this notice and closes on confirm,
                // and gettask is never called.
                LemonHello.getInformationHello("抱歉，您已经用完所有答题时间", "")
                        .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                                finish();

                            }
                        }))
                        .show(DoPapersActivity.this);
            }
        } else {
            // Course homework and self-tests have no time limit.
            gettask();
        }
        // gettask only queues work, and its callbacks reach the main thread after onCreate
        // returns, so the views found here exist by the time the paper response is handled.
        initview();
    }

    private void startTimer() {
        if (timer == null) {
            timer = new MyCountDownTimer(TIME, INTERVAL);
        }
        timer.start();
    }

    /**
     * Inner (non-static) so it can update timeView and call finish on this activity.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeView.setText("倒计时结束  00:00");
            Toast.makeText(mContext, "时间结束，自动交卷！", Toast.LENGTH_SHORT).show();
            // Reaching zero submits whatever is recorded and closes the screen; the request is
            // already queued when finish runs.
            postpapers();
            finish();
            cancelTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 125,000 ms left gives 125 s and "02:05"; 40,000 ms gives "00:40".
            long secondsLeft = (millisUntilFinished / 1000);
            if (secondsLeft < 59L) {
                timeView.setText(String.format("倒计时  00:%02d", secondsLeft));
            } else {
                timeView.setText(String.format("倒计时  %02d:%02d", secondsLeft / 60, secondsLeft % 60));
            }
        }
    }

    /**
     * Turns the flat testsList into pages. The first pass finds top-level items (parentQuestionId
     * is the text "null"), gathers each parent's sub-questions, and inflates one page per
     * top-level item. The second pass numbers the answer slots in page order and fills numdatas.
     */
    private void loadDatea() {
        String appurl = myApp.getnetworkIp();
        int numRow = 0;
        for (int i = 0; i < testsList.size(); i++) {
            Bean_Tests bo = testsList.get(i);
            // A top-level item with sub-questions; every item whose parentQuestionId equals its
            // questionId is attached to it.
            if (bo.childrenQuestionsNum != 0 && "null".equals(bo.parentQuestionId)) {
                parentid = bo.questionId;
                for (int j = 0; j < testsList.size(); j++) {
                    Bean_Tests jo = testsList.get(j);
                    if (parentid != null && j != i) {
                        String pq = jo.parentQuestionId;
                        if (pq.equals(parentid)) {
                            paperList.add(jo);
                        }
                    }
                }
                // The gathered list now belongs to the parent, so a new list is started for the
                // next parent.
                bo.paperListq = paperList;
                newtestlist.add(bo);
                paperList = new ArrayList<>();
                paperList.clear();
                viewItems.add(getLayoutInflater().inflate(R.layout.item_papers_viewpaper, null));
            } else if (bo.childrenQuestionsNum == 0 && "null".equals(bo.parentQuestionId)) {
                newtestlist.add(bo);
                viewItems.add(getLayoutInflater().inflate(R.layout.item_papers_viewpaper, null));
            }
        }
        numBig = viewItems.size();
        numdatas = new int[numBig][numsmall];
        // Every page is kept alive, so answers typed on far pages are not lost to view recycling.
        mViewPager.setOffscreenPageLimit(numBig);
        smalldata = new int[numsmall];
        for (int i = 0; i < smalldata.length; i++) {
            smalldata[i] = i;
        }
        // Every slot starts unanswered ("write").
        colordata = new String[numsmall];
        for (int i = 0; i < smalldata.length; i++) {
            colordata[i] = "write";
        }
        // Slots are numbered in page order, overriding the response-order value getNumber gave.
        // Example: Q1 alone, Q2 with sub-questions C1 and C2, then Q3 alone gives numsmall 4 and
        // rows [1,0,0,0], [0,2,3,0], [0,0,0,4]; C1 gets slot 1 and C2 slot 2.
        int nextSlot = 0;
        for (int i = 0; i < testsList.size(); i++) {
            Bean_Tests bo = testsList.get(i);
            if (bo.childrenQuestionsNum != 0 && "null".equals(bo.parentQuestionId)) {
                parentid = bo.questionId;
                for (int j = 0; j < testsList.size(); j++) {
                    Bean_Tests jo = testsList.get(j);
                    if (parentid != null && j != i) {
                        String pq = jo.parentQuestionId;
                        if (pq.equals(parentid)) {
                            jo.numsmall = nextSlot;
                            // The cell stores the 1-based number shown in the grid; the slot index
                            // itself is stored on the bean.
                            numdatas[numRow][jo.numsmall] = ++nextSlot;
                        }
                    }
                }
                numRow++;
            } else if (bo.childrenQuestionsNum == 0 && "null".equals(bo.parentQuestionId)) {
                bo.numsmall = nextSlot;
                // A standalone question is its own page and its own single slot.
                numdatas[numRow][bo.numsmall] = ++nextSlot;
                numRow++;
            }
        }
        // The adapter gets the page views and the top-level beans in the same order, one bean per
        // page.
        pagerAdapter = new PapersAdapter(DoPapersActivity.this, viewItems, newtestlist, appurl);
        mViewPager.setAdapter(pagerAdapter);
        // The label and counters start on the first page; later pages update them from the
        // page-change listener.
        JudgmentType(newtestlist.get(0).questionType);
        questiontype.setText(myquestiontype);
        zong_ti.setText(String.valueOf(viewItems.size()));
        now_ti.setText(String.valueOf(mViewPager.getCurrentItem() + 1));
    }

    /**
     * Jumps to page Big, usually from the number grid; it closes the popup if it is showing and
     * reveals submit when Big is the last page.
     */
    public static void setCurrentView(int Big) {
        if (isPopWindowShowing) {
            // The popup slides out first and is dismissed half a second later, once the exit
            // animation has had time to play.
            mPopupWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(mContext, fromYDelta));
            mPopupWindow.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.dismiss();
                }

            }, 500);
        }
        mGrayLayout.setVisibility(View.GONE);
        if (numBig == Big + 1) {
            submit.setVisibility(View.VISIBLE);
        }
        mViewPager.setCurrentItem(Big);
    }

    /**
     * Runs the start step and the paper fetch off the main thread, because the non-course path
     * sleeps between them.
     */
    private void gettask() {

        // The background step only queues requests. The loading dialog is hidden in getPapers'
        // response and error listeners, not in onPostExecute.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                UIHelper.showDialogForLoading(DoPapersActivity.this, "正在制作试卷...", true);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Course homework has no start step; the paper is fetched right away.
                    if (MycourseId != null) {//课后 课前，作业作答
                        System.out.println("MycourseId=" + MycourseId);
                        getPapers();
                    } else {
                        if ("Online".equals(Online)) {//在线考试作答
                            // Online exams mark the schedule as started; self-tests start a
                            // response record instead.
                            StartTestSchedules();//url ==/witwin-ctts-web/testSchedules/
                        } else {//普通或考试
                            startQuestionResponse();
                        }
                        // Gives the start request two seconds to go ahead of the paper fetch;
                        // nothing else orders the two.
                        Thread.sleep(2000);
                        getPapers();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always true, since any exception is caught above, so onPostExecute cannot tell
                // success from failure.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                if (isSuccess) {
                }
            }

        }.execute();
    }

    /**
     * 安全测试安排考试信息状态改变为：进行中
     * /witwin-ctts-web/testSchedules/{scheduleId}/students/{studentId}/start
     */
    private void StartTestSchedules() {
        String studentID = CommonTools.loadDataFromLocalXML(DoPapersActivity.this, "CTTS-Studentid");
        // The student id is read again from storage here rather than taken from the static field.
        final String url = myApp.getnetworkIp() + "/witwin-ctts-web/testSchedules/" + scheduleId + "/students/" + studentID + "/start";
        OkHttpUtils.post()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    // A failed start is ignored; the paper is still fetched afterwards.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String Status = object.optString("responseStatus");
                            if ("succeed".equals(Status)) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 启动答题记录
     */
    private void startQuestionResponse() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(DoPapersActivity.this);
        }
        JSONObject jsonob = new JSONObject();
        // Volley's JsonObjectRequest without an explicit method uses POST when the body is
        // non-null, so the empty JSON object makes this a POST.
        final JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                myApp.getnetworkIp() + "/witwin-ctts-web/studentSelfTestRecords/" + recordId + "/startQuestionResponses?", jsonob, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("response==" + response);
                String responseStatus = response.optString("responseStatus");
                if ("succeed".equals(responseStatus)) {
                    Toast.makeText(DoPapersActivity.this, "试卷成功启动", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // A 500-second timeout with one retry and no backoff growth, the same policy as the other
        // Volley requests here.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    private void initview() {

        texttop = (TextView) findViewById(R.id.texttop);
        Rel1top = (RelativeLayout) findViewById(R.id.Rel1);
        linanswer = (LinearLayout) findViewById(R.id.lin_answer);
        back = (ImageView) findViewById(R.id.back);
        submit = (Button) findViewById(R.id.submit);
        timeView = (TextView) findViewById(R.id.timeView);
        mViewPager = (CompatibleViewPager) findViewById(R.id.vote_submit_viewpager);
        trueanswer = (TextView) findViewById(R.id.trueanswer);
        jiexi = (TextView) findViewById(R.id.jiexi);
        questiontype = (TextView) findViewById(R.id.questiontype);
        now_ti = (TextView) findViewById(R.id.now_ti);
        zong_ti = (TextView) findViewById(R.id.zong_ti);
        xuanti = (ImageView) findViewById(R.id.xuanti);
        mGrayLayout = findViewById(R.id.gray_layout);
        linanswer.setOnClickListener(this);
        back.setOnClickListener(this);
        xuanti.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Keeps the type label, page counter and submit button in step with the page being shown.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The answer panel a previous page opened is hidden on every page change.
                linanswer.setVisibility(View.GONE);
                JudgmentType(newtestlist.get(position).questionType);
                questiontype.setText(myquestiontype);
                now_ti.setText(String.valueOf(position + 1));
                // Submit appears once the last page is reached and is never hidden again.
                if (numBig == position + 1) {
                    submit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int positionMain, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

        });


    }

    @Override
    public void onClick(View view) {
        int all;
        switch (view.getId()) {
            case R.id.back:
                dialog();
                break;
            case R.id.xuanti:
                // A new popup and grid are built on every tap, so they show the current colordata
                // marks.
                showPopupWindow();
                mPopupWindow.showAsDropDown(xuanti);
                break;
            case R.id.submit:
                submitdialog();
                break;
            case R.id.lin_answer:
                linanswer.setVisibility(View.GONE);
                break;
            case R.id.ti_right:
                finish();
                all = viewItems.size();
                if (mViewPager.getCurrentItem() < all - 1) {
                    int next = mViewPager.getCurrentItem() + 1;
                    setCurrentView(next);
                }
                break;

            default:
                break;
        }
    }

    private void submitdialog() {
        // Made unclickable so a second tap cannot open another dialog or send twice; "继续答题" and
        // the request callbacks make it clickable again.
        submit.setClickable(false);
        if ("Online".equals(Online)) {
            // Online exams warn with the number of slots still marked "write".
            String lemonstr = "你尚有" + RemainingTopics() + "题未做，确定提交后系统将提交答卷且不能再次答题\n";
            LemonHello.getSuccessHello("在线考试结束", lemonstr)
                    .addAction(new LemonHelloAction("确定提交", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            // postpapers only queues the request, so the screen closes while the
                            // submission is still in flight.
                            postpapers();
                            helloView.hide();
                            finish();
                        }
                    }))
                    .addAction(new LemonHelloAction("继续答题", Color.BLACK, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide();
                            submit.setClickable(true);
                        }
                    })).show(DoPapersActivity.this);
        } else {
            LemonHello.getSuccessHello("结束测试", "点击确定，系统将为您保存当前做题进度，并同步网络。并且不能再次答题。")
                    .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            postpapers();
                            helloView.hide();
                            finish();
                        }
                    }))
                    .addAction(new LemonHelloAction("继续答题", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide();
                            submit.setClickable(true);
                        }
                    })).show(DoPapersActivity.this);
        }
    }

    /**
     * Back-arrow dialog: submit, keep answering, or leave without submitting; unlike submitdialog
     * it does not touch the submit button.
     */
    private void dialog() {
        if ("Online".equals(Online)) {
            String lemonstr = "你尚有" + RemainingTopics() + "题未做，确定提交后系统将提交答卷且不能再次答题\n";
            LemonHello.getSuccessHello("在线考试结束", lemonstr)
                    .addAction(new LemonHelloAction("确定提交", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            postpapers();
                            helloView.hide();
                            finish();
                        }
                    }))
                    .addAction(new LemonHelloAction("继续答题", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide();
                        }
                    }))
                    .addAction(new LemonHelloAction("返回退出", Color.GRAY, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide();
                            // Leaves without calling postpapers; answers already posted one by one
                            // stay on the server.
                            finish();
                        }
                    }))
                    .show(DoPapersActivity.this);
        } else {
            LemonHello.getSuccessHello("结束测试", "确定提交后，系统将为您保存当前做题进度，并同步网络。并且不能再次答题。")
                    .addAction(new LemonHelloAction("确定提交", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            postpapers();
                            helloView.hide();
                            finish();
                        }
                    }))
                    .addAction(new LemonHelloAction("继续答题", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide();
                        }
                    }))
                    .addAction(new LemonHelloAction("返回退出", Color.GRAY, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide();
                            finish();
                        }
                    }))
                    .show(DoPapersActivity.this);
        }
    }

    /*
    剩余题数
     */
    private int RemainingTopics() {
        // Counts unanswered slots. With colordata ["red","write","write"] it returns 2.
        int n = 0;
        for (int i = 0; i < colordata.length; i++) {
            if ("write".equals(colordata[i])) {
                n++;
            }
        }
        return n;
    }

    //提交答案方法
    private void postpapers() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(DoPapersActivity.this);
        }
        // Joins every non-null strdaan entry with commas, skipping null slots without leaving an
        // empty element.
        StringBuffer sbtr = new StringBuffer("");
        for (int i = 0; i < strdaan.length; i++) {
            if (strdaan[i] == null) {
                // A question that could not be read was not shown, and is not sent.
                continue;
            }
            if ("".equals(sbtr.toString())) {
                sbtr.append(strdaan[i]);
            } else {
                sbtr.append("," + strdaan[i]);
            }

        }
        //结果
        final String str = "[" + sbtr.toString() + "]";
        // Example: entries {questionId:55,responseAnswer:[2]} and
        // {questionId:56,responseAnswer:[]} become
        // [{questionId:55,responseAnswer:[2]},{questionId:56,responseAnswer:[]}].
        Log.e("测试", "结果：" + str);
        try {
            // org.json parses leniently, so the unquoted keys and bare values in these entries
            // still parse into objects.
            JSONArray myjson = new JSONArray(str);
            Map<String, Object> params = new HashMap<>();
            params.put("answer", myjson);
            String studentID = CommonTools.loadDataFromLocalXML(DoPapersActivity.this, "CTTS-Studentid");
            /**
             * 课程的作业提交
             */
            if (MycourseId != null) {
                // Preview homework and after-class homework differ only in the courseQuestionType
                // query value.
                if (beforeORafter) {//课前
                    final String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + MyscheduleId + "/studentRecords/" + studentID + "/questions/responseAnswersForAPP?courseQuestionType=preview_question";
                    postpapersVelloy(url, params);
                } else {//课后
                    final String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + MyscheduleId + "/studentRecords/" + studentID + "/questions/responseAnswersForAPP?courseQuestionType=homework_question";
                    postpapersVelloy(url, params);
                }
                /**
                 * 安全测试的提交
                 */
            } else if ("Online".equals(Online)) {
                StringBuffer sb = new StringBuffer();
                sb.append(myApp.getnetworkIp());
                sb.append("/witwin-ctts-web/testSchedules/");
                sb.append(scheduleId);
                sb.append("/answerSheets/");
                sb.append(studentID);
                sb.append("/questions/submitResponseAnswers");
                String url = sb.toString();
                postpapersOKhttp(url);
            } else {
                /**
                 * 正常的提交
                 */
                StringBuffer sb = new StringBuffer();
                sb.append(myApp.getnetworkIp());
                sb.append("/witwin-ctts-web/studentSelfTestRecords/");
                sb.append(recordId);
                sb.append("/submitResponses?");
                String url = sb.toString();
                postpapersVelloy(url, params);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            submit.setClickable(true);
        }
    }

    /**
     * 在线考试提交
     *
     * @param url
     */
    private void postpapersOKhttp(String url) {
        // Posts the online answer sheet's submit; success closes the screen, and failure shows a
        // notice and lets the student retry.
        System.out.println(url);
        OkHttpUtils.postString()
                .url(url)
                .content("")
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e);
                        LemonHello.getInformationHello("网络连接出错", "请检查您的网络连接")
                                .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide();
                                        submit.setClickable(true);
                                    }
                                })).show(mContext);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String responseStatus = object.optString("responseStatus");
                            // Only a "succeed" status closes the screen; any other reply leaves it
                            // open with submit usable again.
                            if ("succeed".equals(responseStatus)) {
                                Toast.makeText(mContext, "试卷已经同步网络", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        submit.setClickable(true);
                    }
                });
    }

    private void postpapersVelloy(String url, Map<String, Object> params) {
        // The non-null body makes Volley send a POST carrying {"answer":[...]}.
        final JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("response==" + response);
                String responseStatus = response.optString("responseStatus");
                if ("succeed".equals(responseStatus)) {
                    Toast.makeText(DoPapersActivity.this, "试卷已经同步网络", Toast.LENGTH_SHORT).show();
                }
                // The button is freed after any reply, success or not, and after a network error
                // too.
                submit.setClickable(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("rrror==" + error);
                submit.setClickable(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * Builds the jump popup: a four-column grid of slot numbers from numdatas, coloured from
     * colordata.
     */
    private void showPopupWindow() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.selectlist, null);
        RecyclerView select_recycler = (RecyclerView) contentView.findViewById(R.id.select_recycler);
        GridLayoutManager mgr = new GridLayoutManager(this, 4);
        select_recycler.setLayoutManager(mgr);
        // The grid gets the activity's own arrays, so it reflects every mark set up to the moment
        // it is built.
        recyclerGridViewAdapter = new RecyclerGridViewAdapter(this, numdatas, smalldata, colordata);
        select_recycler.setAdapter(recyclerGridViewAdapter);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置PopupWindow的宽度
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高度
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        mPopupWindow.setFocusable(true);
        // 设置PopupWindow可点击
        mPopupWindow.setOutsideTouchable(true);
        // 更新PopupWindow的状态
        mPopupWindow.update();

        // A non-null background is what lets PopupWindow close on an outside touch. A transparent
        // one replaces the earlier bitmap drawable.
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopWindowShowing = false;
                mGrayLayout.setVisibility(View.GONE);
            }
        });
        // Marked as showing before showAsDropDown is called in onClick; the dismiss listener
        // clears it.
        isPopWindowShowing = true;
    }

    /**
     * Y offset given to the popup's exit animation in setCurrentView.
     */
    static int fromYDelta;

    /**
     * Picks the question URL for the session kind, fetches it, parses each item into a Bean_Tests,
     * seeds strdaan, then builds the pages. It runs on gettask's background thread.
     */
    public void getPapers() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(DoPapersActivity.this);
        }
        String url = null;
        if (MycourseId != null) {
            if (beforeORafter) {
                // Called off the main thread, so the title change is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        texttop.setText("课前作业");
                    }
                });
                url = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + MycourseId + "/questions?courseQuestionType=preview_question&pageSize=999";
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        texttop.setText("课后作业");
                    }
                });
                url = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + MycourseId + "/questions?courseQuestionType=homework_question&pageSize=999";
            }
        } else if ("Online".equals(Online)) {
            String studentID = CommonTools.loadDataFromLocalXML(DoPapersActivity.this, "CTTS-Studentid");
            url = myApp.getnetworkIp() + "/witwin-ctts-web/testSchedules/" + scheduleId + "/answerSheets/" + studentID
                    + "/questions/responseAnswersTemp?pageSize=999&order=asc";
        } else {
            Log.e("测试", "recordStatus=" + recordStatus);
            // A completed self-test loads the recorded responses; otherwise the paper is loaded
            // with its answers included.
            if ("COMPLETED".equals(recordStatus)) {
                IFDO = true;
                url = myApp.getnetworkIp() + "/witwin-ctts-web/selfTests/" + testid + "/testPapers/" + paperid + "/responseAnswers";
            } else {
                IFDO = false;
                url = myApp.getnetworkIp() + "/witwin-ctts-web/testPapers/" + paperid + "/questions?showAnswers=true&pageSize=999";
            }
        }
        // A null body makes this a GET; Volley delivers the listeners on the main thread.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                final JSONArray result = response.optJSONObject("responseBody").optJSONArray("result");
                // strdaan is sized to the whole response, parents of sub-questions included, so
                // its indexes match result's.
                strdaan = new String[result.length()];
                for (int i = 0; i < result.length(); i++) {
                    JSONObject itemObj = result.optJSONObject(i);
                    try {
                        // Fields are copied by hand after the generic parse so each has a set type
                        // and default.
                        Bean_Tests testBean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Tests.class);
                        testBean.questionId = itemObj.getString("questionId");
                        testBean.questionTitle = itemObj.optString("questionTitle");
                        testBean.responseAnswer = itemObj.optString("responseAnswer");
                        // The correct answers sit under a different key depending on which URL was
                        // used.
                        if (IFDO) {
                            testBean.correctAnswer = itemObj.optJSONArray("correctAnswer");//科目选项答案
                        } else {
                            testBean.correctAnswer = itemObj.optJSONArray("answersBean");//科目选项答案
                        }
                        testBean.analysis = itemObj.optString("analysis");
                        testBean.questionType = itemObj.optString("questionType");
                        testBean.childrenQuestionsNum = itemObj.optInt("childrenQuestionsNum");
                        // A JSON null comes out as the text "null", which loadDatea uses to find
                        // top-level items.
                        testBean.parentQuestionId = itemObj.optString("parentQuestionId");
                        JSONObject file = itemObj.optJSONObject("questionFile");
                        if (file != null) {
                            testBean.fileUrl = file.optString("fileUrl");
                            testBean.fileFormat = file.optString("fileFormat");
                        }
                        testBean.choiceOptions = itemObj.getString("choiceOptions");
                        // Counts this item as an answer slot when it has no sub-questions.
                        getNumber(testBean.childrenQuestionsNum, testBean);
                        // Every question starts with an empty answer, so postpapers submits all of
                        // them even if unanswered. If parsing an item throws before this line, the
                        // item is skipped and its strdaan slot stays null, which every reader skips.
                        strdaan[i] = "{questionId:" + testBean.questionId + ",responseAnswer:" + "[]" + "}";

                        // Already on the main thread here, so the title can be set directly.
                        if (MycourseId != null) {
                            if (beforeORafter) {
                                texttop.setText("课前作业");
                                testBean.TestType = "Before";
                            } else {
                                texttop.setText("课后作业");
                                testBean.TestType = "After";
                            }
                        } else if ("Online".equals(Online)) {
                            testBean.TestType = "Online";
                        } else {
                            testBean.TestType = "Self";
                        }

                        // Only items parsed without an exception reach testsList and so get a page
                        // or slot.
                        testsList.add(testBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The loading dialog from gettask is closed only after the pages are built.
                loadDatea();
                UIHelper.hideDialogForLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed and no pages are built, so the screen stays
                // empty.
                UIHelper.hideDialogForLoading();
                Toast.makeText(DoPapersActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);

    }

    /*
    分配小题号
     */
    private void getNumber(int childrenQuestionsNum, Bean_Tests testBean) {
        // Gives each item with no sub-questions the next response-order slot and raises the total;
        // parents get no slot.
        if (childrenQuestionsNum == 0) {
            testBean.numsmall = numsmall;
            numsmall++;
        }
    }

    /**
     * 判断题目题型
     *
     * @param questionType
     */
    private void JudgmentType(String questionType) {
        // Maps the server's type code to the label shown above the page; an unknown code leaves
        // the previous label in place.
        if ("a3_choice_question".equals(questionType)) {
            myquestiontype = "A3:病例组型题";
        } else if ("choice_question".equals(questionType)) {
            myquestiontype = "A1：单句型题";
        } else if ("a2_choice_question".equals(questionType)) {
            myquestiontype = "A2：病例摘要型题";
        } else if ("a4_choice_question".equals(questionType)) {
            myquestiontype = "A4：病例串型题";
        } else if ("b1_choice_question".equals(questionType))
            myquestiontype = "B1:标准配伍题";
        else if ("x_choice_question".equals(questionType)) {
            myquestiontype = "X：多选题";
        } else if ("completion_question".equals(questionType)) {
            myquestiontype = "填空题";
        } else if ("essay_question".equals(questionType)) {
            myquestiontype = "简答题";
        }
    }

    /**
     * 传答案
     *
     * @param numsmall
     * @param questionId
     * @param myabc
     */
    public static void showAnswer(int numsmall, String questionId, int myabc) {
        // The answer is recorded locally even while the post waits for the guard. The chosen
        // index 2 becomes "{questionId:55,responseAnswer:[2]}".
        colordata[numsmall] = "red";
        StringBuffer sb = new StringBuffer();
        sb.append(myabc);
        String singleanswer = sb.toString();
        // Posted before strdaan is updated; if another post is in flight it waits in
        // waitingAnswers.
        postWhenFree(questionId, singleanswer);
        StringBuffer sb2 = new StringBuffer();
        for (int j = 0; j < strdaan.length; j++) {                                 //遍历所有题目
            // The comma after the id keeps questionId 5 from matching an entry for 55.
            if (strdaan[j] != null && strdaan[j].startsWith("{questionId:" + questionId + ",")) {   //比较当前题目
                sb2.append("{questionId:");
                sb2.append(questionId);
                sb2.append(",responseAnswer:[");
                sb2.append(myabc);
                sb2.append("]}");
                strdaan[j] = sb2.toString();
            }
        }
    }

    /**
     * @param questionId 单问题的ID
     * @param singleanswer 单问题的答案
     */
    private static void postSingleAnswer(String questionId, String singleanswer) {
        // Example: "0,2" becomes ["0","2"]; "2" becomes ["2"]. split returns an empty array only
        // for text made of commas, such as ",", which is then sent whole as [","].
        String[] data = singleanswer.split(",");
        JSONArray ja = new JSONArray();
        if (data != null && data.length != 0) {
            for (int i = 0; i < data.length; i++) {
                ja.put(data[i]);
            }
        } else {
            ja.put(singleanswer);
        }
        // An essay such as ["a, b"] splits wrongly here, but the JSON parse below succeeds and
        // replaces it with ["a, b"].
        String answerJson = ja.toString();
        try {
            // An essay arrives as JSON array text and is posted as that array.
            answerJson = new JSONArray(singleanswer).toString();
        } catch (JSONException e) {
            // Option indexes and blanks arrive comma-joined and are posted as the parts above.
        }
        // after guards against overlapping single-answer posts: while it is false, callers keep
        // the answer in waitingAnswers. The online and self-test callbacks end the post.
        after = false;
        // The URLs here are built but not used.
        if (MycourseId != null) {
            if (beforeORafter) {//课前
                String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/ " + MyscheduleId + " /studentRecords/ " + studentID + "/questions/responseAnswersForAPP?courseQuestionType=preview_question";
            } else {//课后
                String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/ " + MyscheduleId + " /studentRecords/ " + studentID + " /questions/responseAnswersForAPP?courseQuestionType=homework_question";
            }
            // Nothing is posted here: the homework submit sends every answer.
            after = true;
        } else if ("Online".equals(Online)) {
            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/witwin-ctts-web/testSchedules/");
            sb.append(scheduleId);
            sb.append("/answerSheets/");
            sb.append(studentID);
            sb.append("/questions/saveResponseAnswers/");
            sb.append(questionId);
            String url = sb.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), answerJson);
            // The online exam saves each answer to its own question as it is chosen.
            MyHttpUtils.post(url, MYCTTS_Token, body, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed post still releases the guard, so the next waiting answer is sent.
                    singleAnswerPosted();
                    LemonHello.getInformationHello("网络连接出错", "请检查您的网络连接")
                            .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide();
                                }
                            })).show(mContext);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    String json = response.body().string();
                    // The post has ended whatever the reply holds.
                    singleAnswerPosted();
                    try {
                        JSONObject object = new JSONObject(json);
                        String responseStatus = object.optString("responseStatus");
                        if ("succeed".equals(responseStatus)) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/witwin-ctts-web/studentSelfTestRecords/");
            sb.append(recordId);
            sb.append("/submitResponses?");
            String url = sb.toString();
            // Self-tests post each single answer to the same submitResponses endpoint that
            // postpapers uses for the whole sheet.
            OkHttpUtils.postString()
                    .url(url)
                    .addHeader("User-Agent", "mobile")
                    .addHeader("CTTS-Token", MYCTTS_Token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(answerJson)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String responseStatus = object.optString("responseStatus");
                                if ("succeed".equals(responseStatus)) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            // onAfter runs after either onError or onResponse, so both outcomes
                            // release the guard.
                            singleAnswerPosted();
                            super.onAfter(id);
                        }
                    });
        }
    }

    /**
     * Posts the answer, or, while another is being posted, keeps it (in place of an earlier one to
     * the same question) until that post returns.
     */
    private static synchronized void postWhenFree(String questionId, String singleanswer) {
        // Example: while the post for A is in flight, B=1 and then C=2 wait; a later B=3 replaces
        // B=1 but keeps B's place, so B=3 is sent before C once A returns.
        if (after) {
            postSingleAnswer(questionId, singleanswer);
        } else {
            waitingAnswers.put(questionId, singleanswer);
        }
    }

    /** Ends a single-answer post: the guard is released and the answer that waited longest, if any, is posted. */
    private static synchronized void singleAnswerPosted() {
        // Called while holding the class lock, so no new answer can slip in between releasing the
        // guard and taking the next waiting one.
        after = true;
        Iterator<Map.Entry<String, String>> waiting = waitingAnswers.entrySet().iterator();
        // At most one waiting answer is sent here; the rest go out one per finished post.
        if (waiting.hasNext()) {
            Map.Entry<String, String> answer = waiting.next();
            waiting.remove();
            postSingleAnswer(answer.getKey(), answer.getValue());
        }
    }

    /**
     * @param answer     答案
     * @param numsmall
     * @param TestType
     * @param questionId
     * @param myabc
     * @param xshow
     */
    public static void XshowAnswer(JSONArray answer, int numsmall, String TestType, String questionId, String myabc, int xshow) {
        // Shows the correct answers for the question: for a self-test the panel opens only when
        // xshow is 1; the answer is then recorded as in showAnswer.
        if ("Self".equals(TestType)) {
            if (xshow == 1) {
                linanswer.setVisibility(View.VISIBLE);
            }
        }
        String[] StringshowAnswers = new String[answer.length()];
        for (int i = 0; i < answer.length(); i++) {
            JSONObject object = answer.optJSONObject(i);
            try {
                String answerText = object.getString("answer");
                // Answers are zero-based indexes; each is raised by one before numToLetter
                // converts it.
                int answerIndex = Integer.parseInt(answerText) + 1;
                char tanswer = CommonTools.numToLetter(String.valueOf(answerIndex));
                System.out.println(tanswer);
                StringshowAnswers[i] = String.valueOf(tanswer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty answer list prints as "[]", and then the panel is hidden instead of showing an
        // empty list.
        if ("[]".equals(Arrays.toString(StringshowAnswers))) {
            linanswer.setVisibility(View.GONE);
        } else {
            trueanswer.setText(Arrays.toString(StringshowAnswers));
        }
        // myabc may hold several comma-joined indexes, such as "0,2", which posts as ["0","2"] and
        // is stored as responseAnswer:[0,2].
        colordata[numsmall] = "red";
        StringBuffer sb = new StringBuffer();
        sb.append(myabc);
        String singleanswer = sb.toString();
        postWhenFree(questionId, singleanswer);
        StringBuffer sb2 = new StringBuffer();
        for (int j = 0; j < strdaan.length; j++) {                                 //遍历所有题目
            if (strdaan[j] != null && strdaan[j].startsWith("{questionId:" + questionId + ",")) {   //比较当前题目
                sb2.append("{questionId:");
                sb2.append(questionId);
                sb2.append(",responseAnswer:[");
                sb2.append(myabc);
                sb2.append("]}");
                strdaan[j] = sb2.toString();
                System.out.println("strdaan[j]=" + strdaan[j]);
            }
        }
    }

    /**
     * Records a fill-in or essay answer: marks the slot, posts the text and rewrites the strdaan
     * entry with each part quoted.
     */
    public static void showEssayAnswer(int numsmall, String questionId, String myans) {
        colordata[numsmall] = "red";
        String singleanswer = myans;
        // Blanks arrive comma-joined, one part each. An essay arrives as JSON array text and
        // keeps its commas.
        String[] parts = myans.split(",", -1);
        // The -1 limit keeps trailing empty blanks: "x,,y," gives ["x","","y",""].
        try {
            // If myans parses as a JSON array, it is re-serialised in org.json form before
            // posting, and its elements are the parts. Otherwise the raw text is sent.
            JSONArray array = new JSONArray(singleanswer);
            singleanswer = array.toString();
            parts = new String[array.length()];
            for (int k = 0; k < parts.length; k++) {
                parts[k] = array.optString(k);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The raw text is posted unless it parsed as a JSON array, in which case the re-serialised
        // array is posted.
        postWhenFree(questionId, singleanswer);
        StringBuffer sb2 = new StringBuffer();
        for (int j = 0; j < strdaan.length; j++) {                                 //遍历所有题目
            if (strdaan[j] != null && strdaan[j].startsWith("{questionId:" + questionId + ",")) {   //比较当前题目
                sb2.append("{questionId:");
                sb2.append(questionId);
                sb2.append(",responseAnswer:[");
                // Each part goes in as a JSON string, so spaces, colons and brackets in the text
                // keep the submission readable. An empty part stays empty.
                for (int k = 0; k < parts.length; k++) {
                    // Example: "x,,y" for question 7 becomes
                    // {questionId:7,responseAnswer:["x",,"y"]}, and an essay ["He said: hi"]
                    // becomes {questionId:7,responseAnswer:["He said: hi"]}.
                    sb2.append(k > 0 ? "," : "").append(parts[k].isEmpty() ? "" : JSONObject.quote(parts[k]));
                }
                sb2.append("]}");
                strdaan[j] = sb2.toString();
            }
        }

    }

    public static void showAnalysis(String Analysis) {
        // The text "null" (a JSON null read with optString) shows the no-analysis text instead.
        if ("null".equals(Analysis)) {
            jiexi.setText("解析略");
        } else {
            jiexi.setText(Analysis);
        }
    }

    public static void showAnswercard(int numsmall) {
        // Marks the slot answered without posting anything or changing strdaan.
        colordata[numsmall] = "red";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from submitting and finishing after the screen is
        // gone.
        cancelTimer();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The first back press only shows a toast and is not passed on, so leaving goes through
        // the dialog from the top bar; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Toast.makeText(DoPapersActivity.this, "请用上方按钮回退", Toast.LENGTH_SHORT).show();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
