/*
 * Shows a paged list of mistake-type self tests fetched from a server with Volley, and supports
 * pull-to-refresh and load-more. getMoreAction(page) requests ten items per page and appends each
 * parsed Bean_Osce to the shared list. For the first page it builds the adapter; for later pages
 * it only notifies the existing one. The field times holds the latest requested page and yetotal
 * the page count derived from the server's total, so onRefresh resets both the list and times
 * before fetching page 1, and onLoadMore advances times while pages remain. Tapping an item opens
 * TestNameMis with that item's testId, and the Establish button opens SelfTest in mistake mode.
 */
package zwhy.com.xiaoyunyun.StudentModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter.SelfAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.SelfTest;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.TestNameMis;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * Describe 错题训练
 * Project xiaoyunyun
 */
public class MistakeActivity extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
	private ImageView back;
	private Button Establish;
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	private RecyclerView mRecyclerView;
	private RequestQueue requestQueue;
	/**
	 * Read once in onCreate from local storage and sent as the CTTS-Token header on every request.
	 */
	private static String MYCTTS_Token;
	List<Bean_Osce> list=new ArrayList<>();
	MyApp myApp;
	private SelfAdapter selfAdapter;
	private int refreshTime = 0;
	/**
	 * Page number of the most recent request, starting at 1; it also decides whether a response
	 * creates the adapter or just notifies it.
	 */
	private int times = 1;
	private int total;
	/**
	 * Total number of pages, computed as the ceiling of total divided by the page size of 10.
	 */
	private int yetotal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mistake);
		myApp= (MyApp) getApplicationContext();
		MYCTTS_Token=CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
		initView();
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
		Establish.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MistakeActivity.this.finish();
			}
		});
		getMoreAction(1);
	}
	private void initView() {
		back= (ImageView) findViewById(R.id.back);
		Establish= (Button) findViewById(R.id.Establish);
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
		mRecyclerView.setVerticalScrollBarEnabled(true);
		//设置下拉刷新是否可用
		mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
		//设置刷新状态
		mPullLoadMoreRecyclerView.setRefreshing(true);
		mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
		mPullLoadMoreRecyclerView.setLinearLayout();
	}
	private void getMoreAction(final int starting) {
		// The queue is created lazily on the first fetch, reused for every later page, and stopped
		// in onDestroy.
		if(requestQueue==null) {
			requestQueue = Volley.newRequestQueue(this);
		}

		String studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
		// The page size of 10 here must match the divisor used when computing yetotal.
		String query = "studentId=" + studentID + "&selfType=MISTAKE_TEST&pageSize="+10+"&pageStart="+starting;
		final JsonRequest<JSONObject> request = new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/selfTests?useFor=for_private&" + query, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject json=response.optJSONObject("responseBody");
				total = json.optInt("total");
				// Ceiling division: a total of 25 gives 25/10 = 2 with remainder 5, so yetotal is
				// 3; a total of 20 gives exactly 2.
				if(total%10==0){
					yetotal=total/10;
				}else{
					yetotal=total/10+1;
				}
				JSONArray result = json.optJSONArray("result");
				// Items are appended, so pages accumulate in one list; an item whose parsing
				// throws is logged and skipped while the rest are still added.
				for (int i = 0; i < result.length(); i++) {
					JSONObject o = result.optJSONObject(i);
					try {
						Bean_Osce classBean = ParseJSONTools.getInstance().fromJsonToJava(o, Bean_Osce.class);
						classBean.testName = o.optString("testName");
						classBean.testPapersNum= o.optInt("testPapersNum");
						classBean.description= o.optString("description");
						classBean.testPapers= o.optJSONArray("testPapers");
						classBean.testId=o.optInt("testId");
						classBean.selfType=o.optString("selfType");
						classBean.testStatus=o.optString("testStatus");
						list.add(classBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// When times is 1 (first load or after a refresh), a new adapter is built over the
				// same list; for later pages the existing adapter is only notified.
				if(times==1){
					selfAdapter = new SelfAdapter(MistakeActivity.this, list);
					mPullLoadMoreRecyclerView.setAdapter(selfAdapter);
				}else{
					System.out.println("classlist.size()===="+ list.size());
					selfAdapter.notifyDataSetChanged();
				}
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
				// The click listener is set again on every response, replacing the previous one.
				selfAdapter.setOnItemClickListener(new SelfAdapter.OnItemClickListener() {
					@Override
					public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
						Bean_Osce bo=mDatas.get(postion);
						System.out.println("anle=="+postion);
						String testid = String.valueOf(bo.testId);
						Intent i =new Intent(MistakeActivity.this,TestNameMis.class);
						i.putExtra("testid",testid);
						startActivity(i);
					}

					@Override
					public void OnItemLongClick(View view, final int postion) {
					}

				});

				System.out.println("response=="+response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error);
				// If the failed request was the newest page beyond the first, times is rolled back
				// so the next load-more asks for that page again. For example, times becomes 3,
				// page 3 fails, times drops to 2, and the next load-more requests page 3 again.
				if (starting > 1 && starting == times) {
					times = starting - 1;
				}
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
				Toast.makeText(MistakeActivity.this,"加载失败，请稍后重试",Toast.LENGTH_SHORT).show();

			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<>();
				headers.put("User-Agent", "mobile");
				headers.put("CTTS-Token", MYCTTS_Token);
				return headers;
			}
		};
		//设置超时时间以及如果超时再次请求的次数
		request.setRetryPolicy(new DefaultRetryPolicy(
				5000,
				1,
				1.0f));
		requestQueue.add(request);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.Establish:
				Intent i =new Intent(this,SelfTest.class);
				i.putExtra("type_test","mistake");
				startActivity(i);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1003 clears the list and fetches page 1 again.
		if (resultCode==1003){
			System.out.println("1003");
			list.clear();
			getMoreAction(1);
			if (selfAdapter != null) {
				selfAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		Log.e("wxl", "onRefresh");
		setRefresh();
		getMoreAction(1);
	}

	@Override
	public void onLoadMore() {
		// Runs after a 1.5 s delay; the footer is marked completed whether or not another page is
		// requested.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// With yetotal 3, a times of 2 requests page 3, while a times of 3 shows the
				// no-more-content toast instead.
				if(times<yetotal) {
					times++;
					getMoreAction(times);
				}else{
					Toast.makeText(MistakeActivity.this,"已经没有更多的内容了！",Toast.LENGTH_SHORT).show();
				}
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
			}
		}, 1500);
	}

	private  void setRefresh(){

		// Clearing the list and setting times to 1 makes the next response build a fresh adapter.
		list.clear();
		if (selfAdapter != null) {
			selfAdapter.notifyDataSetChanged();
		}
		times=1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so queued requests are not sent after the
		// activity is gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
}
