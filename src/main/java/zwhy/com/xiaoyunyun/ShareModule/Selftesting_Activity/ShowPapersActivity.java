/*
 * Shows a fetched paper or a course's question list for review, one ViewPager page per top-level
 * question. onCreate reads the intent extras and stored token, binds the views, and then starts
 * gettask. gettask runs getPapers, which picks a URL and queues a Volley request. Its response
 * handler parses each item, totals the scores, numbers the childless questions through getNumber,
 * and then calls loadDatea. loadDatea groups child questions under their parents, builds the pages
 * and fills the grid arrays that the picker popup shows. Views, the popup and the context sit in
 * static fields so the static setCurrentView can reach them without an instance.
 */
package zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter.RecyclerGridShowAdapter;
import zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter.ShowPapersAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.AnimationUtil;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.RewriteView.CompatibleViewPager;
import zwhy.com.xiaoyunyun.Tools.UIHelper;

/**
 * 浏览试卷
 */

public class ShowPapersActivity extends AppCompatActivity implements View.OnClickListener {


    private String scheduleId;
    /**
     * Stays null unless the extra is present. Boolean.parseBoolean turns any text other than
     * "true" (in any case) into false.
     */
    private Boolean beforeORafter;
    private String testid;
    private String paperid;
    private TextView texttop;
    private RelativeLayout Rel1top;
    private static TextView trueanswer;
    private ImageView back;
    private static Button submit;
    static int fromYDelta;
    private static String MYCTTS_Token;
    private static Context mContext;
    private static MyApp myApp;
    private TextView Score;//得分

    private static LinearLayout linanswer;//答案/解析布局
    private static TextView jiexi;//解析
    private String myquestiontype;
    private ImageView xuanti;
    private static PopupWindow mPopupWindow;
    private static boolean isPopWindowShowing = false;
    private static View mGrayLayout;
    private RequestQueue requestQueue;//请求
    /**
     * Has one entry per childless question, and loadDatea sets every entry to "write". It goes to
     * the grid adapter together with numdatas and smalldata.
     */
    private static String[] colordata = null;
    /**
     * Rows are pages and columns are childless questions. Filled in the second pass of loadDatea.
     */
    private int[][] numdatas = null;
    private int[] smalldata;
    /**
     * getNumber advances this counter once per childless question. After parsing it equals their
     * count and sizes numdatas, smalldata and colordata.
     */
    int numsmall = 0;
    private TextView now_ti;
    private TextView zong_ti;
    private RecyclerGridShowAdapter recyclerGridShowAdapter;
    private String recordId;
    private String recordStatus;
    private String MyscheduleId;
    private String MycourseId;
    private String Online;

    private String parentid;
    private TextView questiontype;
    /**
     * Holds one inflated page per top-level question, in the same order as newtestlist, so a pager
     * position indexes both lists.
     */
    List<View> viewItems = new ArrayList<View>();
    private List<View> mInnerViews = new ArrayList<View>();
    /**
     * The flat list of every successfully parsed item, in response order, before any grouping.
     */
    private List<Bean_Tests> testsList = new ArrayList<Bean_Tests>();
    /**
     * Scratch list that collects the children of the parent currently being grouped.
     */
    private List<Bean_Tests> paperList = new ArrayList<Bean_Tests>();
    /**
     * Top-level questions only. A parent carries its children in paperListq.
     */
    private List<Bean_Tests> newtestlist = new ArrayList<Bean_Tests>();
    private ShowPapersAdapter pagerAdapter;
    private static CompatibleViewPager mViewPager;
    private ViewPager mInnerViewPager;
    /**
     * Running total of actualScore across the parsed items. It is reset in onCreate and shown once
     * all items are parsed.
     */
    private Double sumScore;
    /**
     * Set to true when no course id was passed. It makes the parser read "correctAnswer" instead
     * of "answersBean".
     */
    private Boolean IFDO = false;//是否是做卷模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dopaper);
        mContext = this;
        myApp = (MyApp) getApplicationContext();
        // The token is read once here and sent in the CTTS-Token header of the paper request.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        Intent intent = getIntent();
        testid = intent.getStringExtra("testid");
        paperid = intent.getStringExtra("paperid");
        recordId = intent.getStringExtra("recordId");
        recordStatus = intent.getStringExtra("recordStatus");
        MyscheduleId = intent.getStringExtra("MyscheduleId");
        MycourseId = intent.getStringExtra("MycourseId");
        String beforeOrAfterExtra = intent.getStringExtra("beforeORafter");
        // The flag is only parsed when the extra exists; otherwise beforeORafter keeps its null
        // value.
        if (beforeOrAfterExtra != null) {
            beforeORafter = Boolean.parseBoolean(beforeOrAfterExtra);
        }
        scheduleId = intent.getStringExtra("scheduleId");
        String Online1 = intent.getStringExtra("Online");
        if (Online1 != null) {
            Online = Online1;
        }
        // Zeroed before any item is parsed, so the additions in the response handler start from
        // 0.0.
        sumScore = 0.0;
        // initview must come before gettask, because getPapers posts text to texttop and the
        // response handler writes to Score and mViewPager.
        initview();
        gettask();

    }

    /**
     * Runs from the Volley response handler once every item is in testsList. An item counts as
     * top-level when its parentQuestionId is the text "null", which is what Android's optString
     * returns for a JSON null. Items with any other parent id get no page of their own and only
     * appear inside their parent's paperListq.
     */
    private void loadDatea() {
        String baseUrl = myApp.getnetworkIp();
        int pageRow = 0;
        //分类
        for (int i = 0; i < testsList.size(); i++) {
            Bean_Tests bo = testsList.get(i);
            // A parent with children collects every other item whose parentQuestionId equals its
            // questionId, keeping list order.
            if (bo.childrenQuestionsNum != 0 && "null".equals(bo.parentQuestionId)) {
                parentid = bo.questionId;
                for (int j = 0; j < testsList.size(); j++) {
                    Bean_Tests jo = testsList.get(j);
                    if (j != i && parentid != null) {
                        String pq = jo.parentQuestionId;
                        if (pq.equals(parentid)) {
                            paperList.add(jo);
                        }
                    }
                }
                bo.paperListq = paperList;
                newtestlist.add(bo);
                // A fresh list is used so this parent's paperListq is not filled further with the
                // next parent's children.
                paperList = new ArrayList<Bean_Tests>();
                paperList.clear();
                // One page is inflated for each top-level question, so the page count equals the
                // size of newtestlist.
                View contentView = getLayoutInflater().inflate(R.layout.item_papers_viewpaper, null);
                viewItems.add(contentView);
            } else if (bo.childrenQuestionsNum == 0 && "null".equals(bo.parentQuestionId)) {
                newtestlist.add(bo);
                View contentView = getLayoutInflater().inflate(R.layout.item_papers_viewpaper, null);
                viewItems.add(contentView);
            }
        }
        System.out.println("view数量" + viewItems.size());
        // Sized only after the first pass, because the row count is the page count. Example: 2
        // pages and 3 childless questions give a 2 by 3 array of zeros, which the second pass then
        // fills.
        numdatas = new int[viewItems.size()][numsmall];
        smalldata = new int[numsmall];
        // smalldata holds the column indexes 0 to numsmall-1 in order.
        for (int u = 0; u < smalldata.length; u++) {
            smalldata[u] = u;
        }
        colordata = new String[numsmall];
        for (int v = 0; v < smalldata.length; v++) {
            colordata[v] = "write";
        }

        // This loop repeats the first pass's conditions exactly so that pageRow advances only on
        // pages that were actually created.
        for (int i = 0; i < testsList.size(); i++) {
            Bean_Tests bo = testsList.get(i);
            if (bo.childrenQuestionsNum != 0 && "null".equals(bo.parentQuestionId)) {
                parentid = bo.questionId;
                for (int j = 0; j < testsList.size(); j++) {
                    Bean_Tests jo = testsList.get(j);
                    if (parentid != null && j != i) {

                        String pq = jo.parentQuestionId;
                        if (pq.equals(parentid)) {
                            int small = jo.numsmall;
                            // Second pass over testsList in the same order as the first, so pageRow
                            // matches the page index in viewItems and newtestlist. Each row is one
                            // page and each column one childless question. A cell holds that
                            // question's 1-based number, and 0 means the question is not on that
                            // page. Example: a parent whose children got numsmall 0 and 1, then a
                            // standalone question with numsmall 2, gives rows {1,2,0} and {0,0,3}.
                            numdatas[pageRow][small] = small + 1;
                            System.out.print(numdatas[pageRow][small] + " ");
                        }
                    }
                }
                // pageRow advances once per parent, however many children it has, because all of
                // them share one page.
                pageRow++;
            } else if (bo.childrenQuestionsNum == 0 && "null".equals(bo.parentQuestionId)) {

                int small = bo.numsmall;
                numdatas[pageRow][small] = small + 1;
                System.out.print(numdatas[pageRow][small] + " ");
                pageRow++;

            }
        }

        // The adapter receives the pages and the top-level questions in the same order, so page i
        // shows newtestlist entry i.
        pagerAdapter = new ShowPapersAdapter(this, viewItems, newtestlist, baseUrl);
        mViewPager.setAdapter(pagerAdapter);
        // The type label for the first page is set here because onPageSelected only fires on later
        // page changes.
        JudgmentType(newtestlist.get(0).questionType);
        questiontype.setText(myquestiontype);
        zong_ti.setText(String.valueOf(viewItems.size()));


        // The counter is 1-based, so a pager index of 0 shows as 1.
        now_ti.setText(String.valueOf(mViewPager.getCurrentItem() + 1));
    }


    /**
     * Closes the question picker and jumps the pager to a page. The popup is dismissed after 500
     * ms so the out animation can play first. The gray overlay is hidden and the page changes
     * immediately.
     */
    public static void setCurrentView(final int index) {

        // isPopWindowShowing becomes true in showPopupWindow and false again in the dismiss
        // listener.
        if (isPopWindowShowing) {
            Animation ani = AnimationUtil.createOutAnimation(mContext, fromYDelta);
            mPopupWindow.getContentView().startAnimation(ani);
            mPopupWindow.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.dismiss();
                }
            }, 500);

        }
        mGrayLayout.setVisibility(View.GONE);
        mViewPager.setCurrentItem(index);
    }

    /**
     * The AsyncTask only moves getPapers off the main thread. getPapers just queues a Volley
     * request, so the loading dialog stays up until the response or error listener hides it, not
     * until onPostExecute.
     */
    private void gettask() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                UIHelper.showDialogForLoading(ShowPapersActivity.this, "正在制作试卷...", true);
            }

            @Override
            protected Boolean doInBackground(Void... params) {


                try {
                    // An exception while building the request is printed and swallowed, and
                    // doInBackground still returns true.
                    getPapers();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }


            @Override
            protected void onPostExecute(Boolean isSuccess) {

                if (isSuccess) {


                }

            }
        }.execute();
    }

    private void initview() {
        texttop = (TextView) findViewById(R.id.texttop);
        Rel1top = (RelativeLayout) findViewById(R.id.Rel1);
        linanswer = (LinearLayout) findViewById(R.id.lin_answer);
        back = (ImageView) findViewById(R.id.back);
        submit = (Button) findViewById(R.id.submit);
        Score = (TextView) findViewById(R.id.timeView);//得分
        mViewPager = (CompatibleViewPager) findViewById(R.id.vote_submit_viewpager);
        trueanswer = (TextView) findViewById(R.id.trueanswer);
        jiexi = (TextView) findViewById(R.id.jiexi);
        questiontype = (TextView) findViewById(R.id.questiontype);
        now_ti = (TextView) findViewById(R.id.now_ti);
        zong_ti = (TextView) findViewById(R.id.zong_ti);
        xuanti = (ImageView) findViewById(R.id.xuanti);
        mGrayLayout = findViewById(R.id.gray_layout);
        texttop.setText("答卷查看");
        linanswer.setOnClickListener(this);
        back.setOnClickListener(this);
        xuanti.setOnClickListener(this);

        // Each page change hides the answer panel and refreshes the type label and counter from
        // newtestlist at that position. This relies on pages and newtestlist having the same
        // order.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("pos----" + position);
                linanswer.setVisibility(View.GONE);
                JudgmentType(newtestlist.get(position).questionType);
                questiontype.setText(myquestiontype);
                now_ti.setText(String.valueOf(position + 1));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The popup is rebuilt on every tap, so the grid always reflects the current numdatas,
            // smalldata and colordata.
            case R.id.xuanti:
                showPopupWindow();
                mPopupWindow.showAsDropDown(xuanti);
                break;
            case R.id.lin_answer:
                // Tapping the answer and analysis panel hides it.
                linanswer.setVisibility(View.GONE);
                break;
            case R.id.ti_right://下一题
                finish();
                int all = viewItems.size();
                if (mViewPager.getCurrentItem() < all - 1) {
                    int next = mViewPager.getCurrentItem() + 1;
                    setCurrentView(next);
                }
                break;
        }
    }

    /**
     * Builds a four-column grid of question numbers inside a full-width popup. Focusable plus
     * outside-touchable lets a tap outside close it, which triggers the dismiss listener.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(ShowPapersActivity.this).
                inflate(R.layout.selectlist, null);
        RecyclerView select_recycler = (RecyclerView) contentView.findViewById(R.id.select_recycler);
        GridLayoutManager mgr = new GridLayoutManager(ShowPapersActivity.this, 4);
        select_recycler.setLayoutManager(mgr);
        recyclerGridShowAdapter = new RecyclerGridShowAdapter(this, numdatas, smalldata, colordata);

        select_recycler.setAdapter(recyclerGridShowAdapter);

        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // On any dismissal the flag is cleared and the gray overlay hidden, so setCurrentView will
        // not try to animate a popup that is already closed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopWindowShowing = false;
                mGrayLayout.setVisibility(View.GONE);
            }
        });

        // The flag is set before onClick calls showAsDropDown.
        isPopWindowShowing = true;

    }


    //发送请求
    public void getPapers() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url;
        // With a course id the list is the course's pre-class questions when beforeORafter is
        // true, and its homework otherwise. Without one, IFDO is set. The "Online" mode reads the
        // stored student's answer sheet for scheduleId, and any other mode reads the self-test
        // paper's response answers. pageSize=999 asks for the list in one page.
        if (MycourseId != null) {
            if (beforeORafter) {
                texttop.post(new Runnable() {
                    @Override
                    public void run() {
                        texttop.setText("课前作业");
                    }
                });
                url = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + MycourseId + "/questions?courseQuestionType=preview_question&pageSize=999";
            } else {
                texttop.post(new Runnable() {
                    @Override
                    public void run() {
                        texttop.setText("课后作业");
                    }
                });
                url = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + MycourseId + "/questions?courseQuestionType=homework_question&pageSize=999";
            }
        } else {
            IFDO = true;
            if ("Online".equals(Online)) {
                String studentID = CommonTools.loadDataFromLocalXML(ShowPapersActivity.this, "CTTS-Studentid");
                url = myApp.getnetworkIp() + "/witwin-ctts-web/testSchedules/" + scheduleId + "/answerSheets/" + studentID + "/questions/responseAnswers/answers?pageSize=999&order=asc";
            } else {
                url = myApp.getnetworkIp() + "/witwin-ctts-web/selfTests/" + testid + "/testPapers/" + paperid + "/responseAnswers";
            }
        }

        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The body is expected to wrap a result array in responseBody. The array
                        // is also read as text so that an empty list can be detected by comparing
                        // it with "[]".
                        JSONObject data = response.optJSONObject("responseBody");
                        JSONArray result = data.optJSONArray("result");
                        String stringres = data.optString("result");
                        System.out.println("stringres" + stringres);
                        if ("[]".equals(stringres)) {
                            // For an empty result a warning is shown, and confirming it closes the
                            // activity. loadDatea is not called, so no pages are built.
                            LemonHello.getWarningHello("警告！", "您没有参加这场考试,无法查看试卷信息。").addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    finish();
                                    helloView.hide();
                                }
                            })).show(mContext);
                        } else {


                            // Each item is parsed inside its own try, so an item that throws is
                            // printed and left out of testsList while the remaining items are
                            // still read.
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject itemObj = result.optJSONObject(i);
                                try {
                                    Bean_Tests testBean = ParseJSONTools.getInstance().fromJsonToJava(
                                            itemObj, Bean_Tests.class);

                                    testBean.questionId = itemObj.getString("questionId");
                                    testBean.questionTitle = itemObj.optString("questionTitle");
                                    testBean.responseAnswer = itemObj.optString("responseAnswer");
                                    // The correct answers come from different keys depending on
                                    // the endpoint chosen above: "correctAnswer" in the IFDO
                                    // modes, "answersBean" for course questions.
                                    if (IFDO) {
                                        testBean.correctAnswer = itemObj.optJSONArray("correctAnswer");
                                    } else {
                                        testBean.correctAnswer = itemObj.optJSONArray("answersBean");
                                    }
                                    testBean.actualScore = itemObj.optDouble("actualScore");
                                    testBean.analysis = itemObj.optString("analysis");
                                    testBean.questionType = itemObj.optString("questionType");
                                    testBean.childrenQuestionsNum = itemObj.optInt("childrenQuestionsNum");
                                    testBean.parentQuestionId = itemObj.optString("parentQuestionId");
                                    JSONObject questionFile = itemObj.optJSONObject("questionFile");
                                    if (questionFile != null) {
                                        testBean.fileUrl = questionFile.optString("fileUrl");
                                        testBean.fileFormat = questionFile.optString("fileFormat");
                                        System.out.println("fileUrl====" + testBean.fileUrl);
                                    }


                                    testBean.choiceOptions = itemObj.getString("choiceOptions");
                                    // Numbers are handed out in response order, which fixes each
                                    // childless question's column in numdatas.
                                    getNumber(testBean.childrenQuestionsNum, testBean);
                                    Double actualScore = testBean.actualScore;
                                    // optDouble returns NaN when actualScore is missing or not
                                    // numeric, so such items add nothing to the total.
                                    if (!actualScore.isNaN()) {
                                        sumScore = sumScore + testBean.actualScore;
                                        System.out.println("sumScore=====" + String.valueOf(sumScore));
                                    }
                                    testsList.add(testBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The total is shown only after the loop, and loadDatea then builds
                            // the pages from the complete testsList.
                            Score.setText("总得分：" + String.valueOf(sumScore));
                            loadDatea();
                        }

                        // The loading dialog is hidden after both the empty and the non-empty
                        // branch.
                        UIHelper.hideDialogForLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error==" + error);
                UIHelper.hideDialogForLoading();
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "mobile");
                // The token loaded in onCreate authenticates the request, and "mobile" is sent as
                // the User-Agent.
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // The timeout is 500000 ms, with one retry and a backoff multiplier of 1.0, so the retry
        // waits the same time.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);


    }

    private void getNumber(int childrenQuestionsNum, Bean_Tests testBean) {
        // Only questions without children get a grid number; parents never advance the counter.
        if (childrenQuestionsNum == 0) {

            testBean.numsmall = numsmall;
            numsmall++;
        }
    }

    /**
     * 判断题型
     *
     * @param questionType
     */
    private void JudgmentType(String questionType) {


        // Maps the server's type codes to display labels. An unlisted code leaves myquestiontype
        // unchanged, so the label keeps the previous page's text.
        if ("a3_choice_question".equals(questionType)) {
            myquestiontype = "A3";

        } else if ("choice_question".equals(questionType)) {
            myquestiontype = "A1";

        } else if ("a2_choice_question".equals(questionType)) {
            myquestiontype = "A2";

        } else if ("a4_choice_question".equals(questionType)) {
            myquestiontype = "A4";

        } else if ("b1_choice_question".equals(questionType)) {
            myquestiontype = "B1";

        } else if ("x_choice_question".equals(questionType)) {
            myquestiontype = "X题";

        } else if ("completion_question".equals(questionType)) {
            myquestiontype = "填空题";

        } else if ("essay_question".equals(questionType)) {
            myquestiontype = "简答题";

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only once getPapers has run, hence the null check before stopping it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // A first, non-repeated back press is not passed to super.onKeyDown; it only shows a toast
        // pointing to the top back button. Repeated presses and other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Toast.makeText(ShowPapersActivity.this, "请用上方按钮回退", Toast.LENGTH_SHORT).show();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
