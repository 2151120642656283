/*
 * Shows the members of one group as a searchable list. The members arrive as a JSON array string
 * in the launching intent's "tribeMembers" extra. getTribeMembersList parses that string into
 * memberlist and binds an adapter, and pull-to-refresh clears the list and re-parses the same
 * string. Typing in the search field filters memberlist by userName into list_search and binds a
 * fresh adapter. Clearing the field binds the full list again, and load-more has no further data
 * to fetch.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.IMAdapter.TribeMembersListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class TribeMembersList extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private static String MYCTTS_Token;
    private static RequestQueue requestQueue;
    static MyApp myApp;
    private TribeMembersListAdapter tribeMembersListAdapter;
    /**
     * Full parsed member list. The search filter reads it but never changes it, so it serves both
     * to restore the unfiltered view and as the source of every filter pass.
     */
    private List<Bean_Leave> memberlist = new ArrayList<Bean_Leave>();
    private ImageView back;
    private EditText et;
    private RelativeLayout relss;
    private TextView textView3;
    static Context mContext;
    /**
     * Reused buffer for filter results, cleared on every non-empty edit, so the adapter bound to
     * it shows only the latest query's matches.
     */
    List<Bean_Leave> list_search = new ArrayList<Bean_Leave>();
    private int times = 0;

    private TextWatcher textlister = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field restores the full memberlist through a newly built adapter, so the
            // click listener is attached again to that new instance.
            if (s.length() == 0) {
                System.out.println("刷新");
                tribeMembersListAdapter = new TribeMembersListAdapter(TribeMembersList.this, memberlist);
                mPullLoadMoreRecyclerView.setAdapter(tribeMembersListAdapter);
                tribeMembersListAdapter.notifyDataSetChanged();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                tribeMembersListAdapter.setOnItemClickListener(new TribeMembersListAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {


                        Bean_Leave bo = mDatas.get(postion);
                        long tribeId = bo.tribeId;
                    }

                    @Override
                    public void OnItemLongClick(View view, int postion) {

                    }
                });
            } else {
                System.out.println("edit=" + s.toString());
                list_search.clear();
                // Matching is a case-sensitive substring test on userName, e.g. the query "ab"
                // keeps "xaby" but drops "xABy". Each keystroke rescans all of memberlist, so
                // deleting characters widens the result again.
                for (int i = 0; i < memberlist.size(); i++) {
                    Bean_Leave m = memberlist.get(i);
                    String userName = m.userName;
                    if (userName.indexOf(s.toString()) != -1) {
                        System.out.println("mmm=" + userName);
                        list_search.add(m);
                    }
                }
                tribeMembersListAdapter = new TribeMembersListAdapter(TribeMembersList.this, list_search);
                mPullLoadMoreRecyclerView.setAdapter(tribeMembersListAdapter);
                tribeMembersListAdapter.notifyDataSetChanged();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                tribeMembersListAdapter.setOnItemClickListener(new TribeMembersListAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                        Bean_Leave bo = mDatas.get(postion);
                        long tribeId = bo.tribeId;

                    }

                    @Override
                    public void OnItemLongClick(View view, int postion) {

                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectteacher);
        myApp = (MyApp) getApplicationContext();
        mContext = this;
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        relss = (RelativeLayout) findViewById(R.id.relss);
        textView3.setText("本群成员");
        et = (EditText) findViewById(R.id.searchbar_img);
        // The cursor stays hidden until the field is tapped, when the click listener below turns
        // it on.
        et.setCursorVisible(false);
        relss.setVisibility(View.GONE);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        // The refresh indicator shows at once and is ended by setPullLoadMoreCompleted at the end
        // of getTribeMembersList.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        getTribeMembersList();
        back.setOnClickListener(this);
        et.addTextChangedListener(textlister);
        et.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                et.setCursorVisible(true);
            }
        });
     }
    /**
     * Parsing appends without clearing, so a reload must empty memberlist first, as onRefresh does
     * through setRefresh. A parse failure is printed and the list keeps the items added before it.
     * The adapter is bound either way, so a bad extra gives a short or empty list.
     */
    public void getTribeMembersList()
    {
        String TribeMembers = getIntent().getStringExtra("tribeMembers");

        try {
            JSONArray tribeArr = new JSONArray(TribeMembers);
            for(int i = 0;i < tribeArr.length();i++)
            {
                JSONObject itemObj = tribeArr.optJSONObject(i);
                // The bean is filled generically, then three fields are copied with optString,
                // which yields an empty string for a missing key.
                Bean_Leave member = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Leave.class);
                member.fullName = itemObj.optString("fullName");
                 member.personalPhoneNo = itemObj.optString("personalPhoneNo");
                member.titleName = itemObj.optString("titleName");
                memberlist.add(member);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tribeMembersListAdapter = new TribeMembersListAdapter(this, memberlist);
        mPullLoadMoreRecyclerView.setAdapter(tribeMembersListAdapter);
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();


        tribeMembersListAdapter.setOnItemClickListener(new TribeMembersListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {

            }

            @Override
            public void OnItemLongClick(View view, int postion) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Order matters here: setRefresh empties memberlist first, or re-parsing the unchanged extra
     * would add every member a second time.
     */
    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        setRefresh();
        getTribeMembersList();
    }

    /**
     * After 1500 ms this only shows a no-more-content toast and ends the loading footer.
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Toast.makeText(TribeMembersList.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);

    }

    private void setRefresh() {
        memberlist.clear();
        tribeMembersListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The static mContext is cleared only while it still points at this instance, so
        // destroying an older screen leaves a newer one's reference in place.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }
}
