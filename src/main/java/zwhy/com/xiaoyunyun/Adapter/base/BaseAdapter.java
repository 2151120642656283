/*
 * Generic RecyclerView adapter base that holds the data list and an optional click listener, and
 * leaves the actual binding to holder subclasses. On each bind it first attaches click and
 * long-click handlers when a listener is set, and then calls the holder's bind with the position.
 * Subclasses supply onCreateViewHolder and the holder's bind.
 */
package zwhy.com.xiaoyunyun.Adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 自己写的适配器
 * mDataList 填入的数据集
 */

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show after a notify
     * call; it must not be null, because getItemCount reads its size.
     */
    protected List<T> mDataList;
    private AdapterClickListener mListener;

    public BaseAdapter(List<T> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, final int position) {
        // Rows get listeners only once one is registered, so rows that a subclass turns off with
        // setClickable(false) stay off.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read when the click happens, not captured at bind time,
                        // so it follows moves made since the bind; it can be
                        // RecyclerView.NO_POSITION while the row is being removed.
                        mListener.onItemClickListener(holder, holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener == null) {
                        return false;
                    }
                    mListener.onLongItemClickListener(holder, holder.getAdapterPosition());
                    // Returning true consumes the long press, so the normal click handler does not
                    // also fire.
                    return true;
                }
            });
        }
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holder的基类,给子类去继承用于初始化数据与加载
     *
     * @param <T>
     */
    public static abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
        protected View rootView;

        public BaseHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        private void onBind(int position) {
            bind(position);
        }

        /**
         * 绑定数据,下放到子类
         */
        protected abstract void bind(int position);
    }

    /**
     * 长按和点击事件的回调
     */
    public interface AdapterClickListener {
        void onItemClickListener(BaseHolder holder, int position);

        void onLongItemClickListener(BaseHolder holder, int position);
    }

    public void setAdapterListener(AdapterClickListener listener) {
        this.mListener = listener;
    }

}
