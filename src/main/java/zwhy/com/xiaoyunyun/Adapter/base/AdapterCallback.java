/*
 * Callback that receives one data item and the typed holder that should display it.
 */
package zwhy.com.xiaoyunyun.Adapter.base;

public interface AdapterCallback<T>{
    void updateData(T dataBean, BaseAdapter.BaseHolder<T> holder);
}
