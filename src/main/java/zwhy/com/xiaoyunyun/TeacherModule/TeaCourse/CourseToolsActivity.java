/*
 * Lists the idle training-aid models for one course schedule and lets the teacher open a booking
 * screen for any model that still has idle items. onCreate reads the app, the token and the
 * schedule id, then runs initView, setListener and initData in that order. initData must create
 * mDataList and the adapter before its first onRefresh, because onRefresh clears and redraws them.
 * Each refresh fetches up to 999 models in a single request. The response is parsed on OkHttp's
 * background thread into a local list, and that list is handed to mDataList only on the main
 * thread. The booking screen is started for a result, and a RESULT_OK coming back under
 * ORDER_COURSE_TOOLS reloads the list.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.CourseTools;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.OrderCourseToolsActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopRowDescription;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopupWindowTools;

/**
 *  这是预排课课程教具列表界面
 *  全局变量mScheduleId（课程排课id）是与所要预约教具的课程绑定的，由启动方传过来。
 */
public class CourseToolsActivity extends AppCompatActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener,View.OnClickListener {

    /**
     * These ids identify the popup rows and are matched against v.getId() in onClick, so they must
     * not equal the layout ids that switch also handles.
     */
    private static final int ADD_ITEM = 100011;
    private static final int REMOVE_ITEM = 100100;
    private static final int ORDER_COURSE_TOOLS = 0x1001;

    private MyApp myApp;
    private String mToken;
    /**
     * Comes from the "scheduleId" extra. It is used in the list URL and passed on to the booking
     * screen.
     */
    private String mScheduleId;

    private List<CourseTools> mDataList;
    private BaseAdapter mAdapter;

    private ImageView mBackIv;
    private TextView mEditTv;
    private PullLoadMoreRecyclerView mRecyclerView;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_tools);

        myApp = (MyApp) getApplicationContext();
        // The token stored under "CTTS-Token" is sent with every list request.
        mToken = CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        mScheduleId = getIntent().getStringExtra("scheduleId");

        initView();
        setListener();
        initData();

    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mEditTv = (TextView) findViewById(R.id.edit_tv);
        // An invisible view receives no clicks, so the edit popup cannot be opened from here while
        // the view stays hidden.
        mEditTv.setVisibility(View.INVISIBLE);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setOnPullLoadMoreListener(this);
        mRecyclerView.setLinearLayout();
        // Paging is off. Every model arrives in one 999-item page, which is why onLoadMore does
        // nothing.
        mRecyclerView.setHasMore(false);
    }

    private void setListener() {
        mBackIv.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
    }

    private void initData() {
        mDataList = new ArrayList<>();
        mAdapter = new CourseToolsAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        //清空原有数据
        mDataList.clear();
        // Old rows are cleared and redrawn before the request goes out, so stale models are not
        // shown while loading.
        mAdapter.notifyDataSetChanged();

        //设置列表的刷新状态（loading）
        mRecyclerView.setRefreshing(true);


        //发送网络请求并解析json数据
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mScheduleId + "/TrainingAidModels/idle?pageSize=999";
        // OkHttp runs this callback on a background thread. Every UI change below is therefore
        // posted with runOnUiThread.
        MyHttpUtils.get(url, mToken, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the list stays empty: the spinner stops and a short
                        // failure toast is shown.
                        mRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(CourseToolsActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read completely, and only once, into a string before it is parsed.
                final String json = response.body().string();
                Log.e("test","json:" + json);
                // Rows are collected in a local list and merged on the main thread, so mDataList
                // is changed only where the adapter reads it.
                final List<CourseTools> newList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.optString("responseStatus");
                    String errorCode = jsonObject.optString("errorCode");
                    //如果返回的json状态为succeed，则表明返回的数据是对的，就开始解析
                    if ("succeed".equals(status)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("responseBody");
                        for(int i = 0 ;i < jsonArray.length();i++)
                        {
                            CourseTools courseTools = new CourseTools();

                            // jsonObject is reused. It first points at the row, and its numeric
                            // and useFor fields must be read before it is pointed at the nested
                            // modelBean.
                            jsonObject = jsonArray.optJSONObject(i);

                            //课程教具总量
                            int totalNum = jsonObject.optInt("amount");

                            //课程教具剩余数量
                            int idleNum = jsonObject.optInt("idleItemsNum");

                            // This field fills the used count; amount and idleItemsNum give the
                            // total and remaining counts.
                            int usedNum = jsonObject.optInt("trainingAidItemsNum");

                            String purpose = jsonObject.optString("useFor");

                            jsonObject = jsonObject.optJSONObject("modelBean");

                            String modelId = jsonObject.optString("modelId");
                            String toolName = jsonObject.optString("modelName");

                            courseTools.setModelId(modelId);
                            courseTools.setCourseToolName(toolName);
                            courseTools.setCourseToolTotalNum(totalNum);
                            courseTools.setCourseToolLeftNum(idleNum);
                            courseTools.setCourseToolUsedNum(usedNum);
                            courseTools.setPurpose(purpose);

                            newList.add(courseTools);


                        }

                        //错误状态
                    } else {
                        // For any status other than "succeed", newList stays empty. The UI step
                        // below still runs, so the user sees the "no training aids" toast.
                        Log.e("test","errorCode:" + errorCode);
                    }

                    // This runs for both the success and the error status, so the refresh
                    // indicator always stops once a response has been parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDataList.addAll(newList);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setPullLoadMoreCompleted();
                            //没有数据时提示暂无教具
                            if (mDataList.size() == 0) {
                                Toast.makeText(CourseToolsActivity.this,"暂无教具",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // On malformed JSON the list stays cleared and the indicator stops, with no
                    // toast.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setPullLoadMoreCompleted();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_iv:
                finish();
                break;

            case R.id.edit_tv:
                showPopupWindow();
                break;

            // The popup is built with this activity as its row listener and with these row ids.
            // Both add and remove only close the popup here.
            case ADD_ITEM:
                dismissPopupWindow();
                break;

            case REMOVE_ITEM:
                dismissPopupWindow();
                break;

            default:
                break;
        }

    }


    private PopupWindow showPopupWindow() {
        EditPopRowDescription addDescription = new EditPopRowDescription(ADD_ITEM, "添 加");
        EditPopRowDescription removeDescription = new EditPopRowDescription(REMOVE_ITEM, "删 除");

        List<EditPopRowDescription> list = new ArrayList<>();
        list.add(addDescription);
        list.add(removeDescription);
        // The numbers are passed unchanged into the popup builder's size and offset arguments.
        return EditPopupWindowTools.getPopupWindow(this, mEditTv, list,
                90, 80, 0, -30, this);
    }

    //销毁pop
    private void dismissPopupWindow() {
        // The null and showing checks make dismissing a no-op when no popup is open.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled booking screen leaves the list as it is; only a successful booking triggers
        // a reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode)
            {
                //这是从预约教具成功后返回数据的刷新
                case ORDER_COURSE_TOOLS:
                    onRefresh();
                    break;

                default:
                    break;
            }
        }


    }

    //课程教具列表适配器
    private class CourseToolsAdapter extends BaseAdapter<CourseTools> {

        public CourseToolsAdapter(List<CourseTools> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_tools, parent, false);
            return new CourseToolsHolder(view);
        }

    }

    //课程教具ViewHolder
    private class CourseToolsHolder extends BaseAdapter.BaseHolder<CourseTools> {

        TextView mCourseToolNameTv;
        TextView mCourseToolNumberTv;
        TextView mCourseToolUsedNumberTv;
        TextView mCourseToolPurpose;
        TextView mOrderToolTv;

        public CourseToolsHolder(View itemView) {
            super(itemView);
            mCourseToolNameTv = (TextView) itemView.findViewById(R.id.tools_name_tv);
            mCourseToolNumberTv = (TextView) itemView.findViewById(R.id.tools_number_tv);
            mCourseToolUsedNumberTv = (TextView) itemView.findViewById(R.id.tools_used_number_tv);
            mCourseToolPurpose = (TextView) itemView.findViewById(R.id.tools_purpose_tv);
            mOrderToolTv = (TextView) itemView.findViewById(R.id.order_tools_tv);
        }

        @Override
        public void bind(int position) {
            final CourseTools courseTools = mDataList.get(position);
            mCourseToolNameTv.setText(courseTools.getCourseToolName());
            //课程教具剩余数量
            mCourseToolNumberTv.setText(courseTools.getCourseToolLeftNum() + "");
            //已使用数量
            mCourseToolUsedNumberTv.setText(courseTools.getCourseToolUsedNum() + "");
            //用途
            String purpose = CommonTools.transformCourseToolPurpose(courseTools.getPurpose());
            mCourseToolPurpose.setText(purpose);

            // Both branches are needed because holders are recycled. Without the else branch, a
            // row once disabled would stay disabled for a model that still has idle items.
            if(courseTools.getCourseToolLeftNum() <= 0)
            {
                mOrderToolTv.setEnabled(false);
            }
            else
            {
                mOrderToolTv.setEnabled(true);
            }

            // The listener captures this row's model, so the booking screen receives the model
            // that was tapped along with the schedule id.
            mOrderToolTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CourseToolsActivity.this,OrderCourseToolsActivity.class);
                    intent.putExtra("courseTools",courseTools);
                    intent.putExtra("scheduleId",mScheduleId);
                    // The request code is the one that onActivityResult checks before refreshing.
                    startActivityForResult(intent,ORDER_COURSE_TOOLS);
                }
            });
        }
    }

}
