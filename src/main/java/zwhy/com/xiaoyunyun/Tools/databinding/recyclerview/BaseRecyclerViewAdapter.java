/*
 * RecyclerView adapter base that binds each row's data item to its data-binding layout as the item
 * variable, and an optional shared presenter as the presenter variable. Subclasses create holders
 * in inflateViewHolder and must fill mDataList first, since getItemCount, binding, clear and
 * remove all read it directly. An optional Decorator runs after binding for per-position
 * adjustments.
 */
package zwhy.com.xiaoyunyun.Tools.databinding.recyclerview;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zwhy.com.xiaoyunyun.BR;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BindingViewHolder> {
    protected final LayoutInflater mLayoutInflater;
    /**
     * Left null by this class, so getItemCount, clear and remove throw NullPointerException until
     * a subclass assigns it.
     */
    protected List<T> mDataList;
    protected Presenter mPresenter;
    protected Decorator mDecorator;

    public BaseRecyclerViewAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        T viewModel = mDataList.get(position);
        // The row layout must declare an item variable; setVariable returns false and sets nothing
        // when the layout has no such variable.
        holder.getBinding().setVariable(BR.item,viewModel);
        // Skipped when no presenter is set, so the layout's presenter variable keeps its previous
        // or default value.
        if (mPresenter != null) {
            holder.getBinding().setVariable(BR.presenter,mPresenter);
        }
        if (mDecorator != null) {
            // Runs after the variables are set, so the decorator can change what the binding
            // produced for this row.
            mDecorator.decorator(holder,position,getItemViewType(position));
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 装饰者执行器
     */
    public interface Decorator {
        void decorator(BindingViewHolder bindingViewHolder, int position,int itemType);
    }

    public Decorator getDecorator() {
        return mDecorator;
    }

    public void setDecorator(Decorator decorator) {
        this.mDecorator = decorator;
    }

    public Presenter getPresenter() {
        return mPresenter;
    }

    public void setPresenter(Presenter presenter) {
        this.mPresenter = presenter;
    }

    protected abstract BindingViewHolder inflateViewHolder(ViewGroup parent, int viewType);

    public static class BindingViewHolder<K extends ViewDataBinding> extends RecyclerView.ViewHolder{
        protected View rootView;
        protected final K mBinding;

        public BindingViewHolder(K binding) {
            super(binding.getRoot());
            rootView = binding.getRoot();
            mBinding = binding;
        }

        public K getBinding() {
            return mBinding;
        }
    }

    public interface Presenter{

    }

    /**
     * 清除所有数据
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
    public void remove(int position) {
        // An out-of-range position throws IndexOutOfBoundsException before any notification is
        // sent.
        mDataList.remove(position);
        notifyItemRemoved(position);
    }

}
