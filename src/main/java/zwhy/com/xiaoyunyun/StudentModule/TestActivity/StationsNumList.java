/*
 * Shows one skill test's stations from a JSON array string passed in by SkillTestDetails, with no
 * network call. onCreate parses the string once into station, and setList turns each element into
 * a Bean_Osce for StationsNumListAdapter. Pull-to-refresh clears the rows and rebuilds them from
 * the same array, while load-more only reports that nothing more exists.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.StationsNumListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class StationsNumList extends AppCompatActivity implements View.OnClickListener,
        PullLoadMoreRecyclerView.PullLoadMoreListener{
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private ImageView back;
    private TextView textView4;
    private StationsNumListAdapter stationsNumListAdapter;
    /**
     * Parsed once in onCreate and kept, so a refresh can rebuild the list without the intent.
     */
    private JSONArray station;
    private List<Bean_Osce> Slist = new ArrayList<>();
    private int times = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_histories);
        initview();
        String Stations = getIntent().getStringExtra("selectedStations");
        // A string that is not a JSON array, including the text "null", throws here; the spinner
        // is stopped and the list stays empty.
        try {
            station = new JSONArray(Stations);
            setList();
        } catch (JSONException e) {
            e.printStackTrace();
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        }
    }

    /**
     * Handles two item shapes. An item with a non-empty roomName uses roomName and
     * selectedStationName directly. Otherwise the room name comes from a nested room object and
     * the station name from name, so {"room":{"roomName":"R1"},"name":"S1"} gives R1 and S1.
     */
    private void setList() {
        if(station != null && station.length()>0){
            for (int i = 0; i < station.length(); i++) {
                JSONObject itemObj = station.optJSONObject(i);
                try {
                    Bean_Osce s = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                    String roomName = itemObj.optString("roomName");
                    System.out.println("房间=="+roomName);
                    // optString returns an empty string for a missing key, and that selects the
                    // nested shape.
                    if ("".equals(roomName)){
                        s.roomName=itemObj.optJSONObject("room").optString("roomName");
                        s.selectedStationName=itemObj.optString("name");
                    }else {
                        s.roomName=itemObj.optString("roomName");
                        s.selectedStationName=itemObj.optString("selectedStationName");
                    }
                    Slist.add(s);
                } catch (Exception e) {
                    // An item that throws, such as one with neither roomName nor a room object, is
                    // skipped and the others are kept.
                    e.printStackTrace();
                }
            }
            // Each call builds a new adapter, which replaces the previous one.
            stationsNumListAdapter = new StationsNumListAdapter(this, Slist);
            mPullLoadMoreRecyclerView.setAdapter(stationsNumListAdapter);
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        }else{
            Toast.makeText(this, "没有站点数据", Toast.LENGTH_SHORT).show();
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        }
    }

    private void initview() {
        textView4 = (TextView) findViewById(R.id.textView4);
        back =(ImageView) this.findViewById(R.id.back);
        textView4.setText("站点列表");
        back.setOnClickListener(this);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) this.findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        //刷新功能转圈,默认false
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        setRefresh();
        setList();
    }

    private void setRefresh() {
        // Clearing first stops a refresh from appending a second copy of each station; the adapter
        // is null if setList has never had data.
        Slist.clear();
        if (stationsNumListAdapter != null) {
            stationsNumListAdapter.notifyDataSetChanged();
        }
        times = 1;
    }

    /**
     * All stations are shown at once, so there is never a further page.
     */
    @Override
    public void onLoadMore() {
        Toast.makeText(StationsNumList.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

}
