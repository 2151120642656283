/*
 * Adapter that uses one layout for every row: each holder inflates mLayoutResId through
 * DataBindingUtil. The data list is an internal copy that setData replaces and addAll extends,
 * each followed by a full refresh.
 */
package zwhy.com.xiaoyunyun.Tools.databinding.recyclerview;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SingleTypeAdapter<T> extends BaseRecyclerViewAdapter<T>{
    private int mLayoutResId;

    public SingleTypeAdapter(Context context, int layoutResId, List<T> dataList) {
        super(context);
        this.mLayoutResId = layoutResId;
        // Copies the caller's list, so later changes to that list are not seen; a null list gives
        // an empty adapter.
        mDataList = new ArrayList<>();
        if (dataList != null){
            mDataList.addAll(dataList);
        }
    }

    @Override
    protected BindingViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new BindingViewHolder<>(DataBindingUtil.inflate(mLayoutInflater, mLayoutResId, parent, false));
    }


    public void setData(List<T> viewModels){
        mDataList.clear();
        addAll(viewModels);
    }

    public void addAll(List<T> viewModels) {
        // Unlike the constructor, a null list here throws NullPointerException.
        mDataList.addAll(viewModels);
        notifyDataSetChanged();
    }

    /**
     * Typed presenter whose onItemClick receives the clicked view and its row item.
     */
    public static abstract class Presenter<T> implements BaseRecyclerViewAdapter.Presenter {
        public abstract void onItemClick(View view, T item);
    }
}
