/*
 * Variant of the paged list base that passes a status string to every fetch along with the URL.
 * Setup runs through MyBaseActivity's onCreate in the order initArguments, initView, setListener,
 * initData. Here initData only attaches the adapter and starts no request, so the first load comes
 * from a pull or from a subclass calling refreshDataOnNet. Both refresh paths go through
 * refreshDataOnNet, which resets pageStart to 1 and clears mDataList. A load-more increments
 * pageStart and reuses mUrl and mStatus.
 */
package zwhy.com.xiaoyunyun.TeacherModule.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.Toolbar;

public abstract class BaseRecyclerViewActivity2<T> extends MyBaseActivity implements PullLoadMoreRecyclerView
        .PullLoadMoreListener {

    protected PullLoadMoreRecyclerView mRecyclerView;

    protected Toolbar mToolbar;

    protected List<T> mDataList;
    protected BaseAdapter<T> mAdapter;
    /**
     * Status sent with each request. onRefresh and onLoadMore use this stored value, while
     * refreshDataOnNet accepts a different status without storing it.
     */
    protected String mStatus;

    protected int pageSize;
    /**
     * Set to 1 by a refresh and incremented by each load-more. It is volatile so other threads
     * read the latest value.
     */
    protected volatile int pageStart;
    protected int mTotalNum;//服务器上总的数据量
    protected boolean loadMore;

    //刷新与加载更多默认的url 由子类在initarguments方法里定义
    protected String mUrl;

    protected abstract String getBaseUrl();//抽象方法，获得默认请求URL

    protected abstract void getDataOnNet(String url, String status);//抽象方法，从网络获得数据

    protected abstract int getItemLayoutRes();

    protected abstract BaseAdapter.BaseHolder<T> getViewHolder(View view);

    @Override
    protected void initArguments(@Nullable Intent data, @Nullable Bundle savedInstanceState) {
        pageSize = getPageSize();
        mUrl = getBaseUrl();
        mStatus = getDefaultStatus();
        loadMore = getLoadMoreEnable();
    }

    private String getDefaultStatus() {
        return "";
    }

    protected int getPageSize() {
        return 15;
    }

    protected boolean getLoadMoreEnable() {
        return true;
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        //默认线性布局
        mRecyclerView.setLinearLayout();
        mRecyclerView.setHasMore(loadMore);
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<T>();
        mAdapter = new BaseRecyclerViewAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mRecyclerView.setOnPullLoadMoreListener(this);
    }

    protected void setTotalNum(int totalNum) {
        mTotalNum = totalNum;
    }

    /**
     * 每次在解析返回的json时调用
     */
    protected void checkLoadMoreEnable() {
        // Meant to run after each parse. Example: with a total of 30 and 30 rows, paging is turned
        // off. With nothing loaded, only the empty notice appears.
        if (mDataList.size() >= mTotalNum) {
            if (mDataList.size() == 0) {
                Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "已加载所有数据", Toast.LENGTH_SHORT).show();
                mRecyclerView.setHasMore(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshDataOnNet(mUrl, mStatus);
    }

    protected void refreshDataOnNet(String url, String status) {
        pageStart = 1;
        mDataList.clear();
        mRecyclerView.setRefreshing(true);
        // Restores the configured flag so a list previously marked complete can page again.
        mRecyclerView.setHasMore(loadMore);
        getDataOnNet(url, status);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the fetch so getDataOnNet sees the next page. The stored mStatus goes
        // with it, not any status that was passed to refreshDataOnNet.
        pageStart++;
        getDataOnNet(mUrl, mStatus);
    }

    private class BaseRecyclerViewAdapter extends BaseAdapter<T> {
        public BaseRecyclerViewAdapter(List<T> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because the RecyclerView attaches item views
            // itself. The subclass's getViewHolder wraps the view.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
            return getViewHolder(itemView);
        }
    }

}
