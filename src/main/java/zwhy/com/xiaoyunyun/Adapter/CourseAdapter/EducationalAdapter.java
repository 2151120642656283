/*
 * Shows Bean_User entries as single-text rows using the personal_item_text layout, one school name
 * per row. A click or long click on a row goes to the OnItemClickListener, if one was set before
 * the row was bound, together with the row view and its bind-time position.
 */
package zwhy.com.xiaoyunyun.Adapter.CourseAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_User;
import zwhy.com.xiaoyunyun.R;

/**
 * 学历信息：毕业院校选择列表，每行显示一个学校名称
 */
public class EducationalAdapter extends RecyclerView.Adapter<EducationalAdapter.MyViewHolder> {
    private Context mcontext;
    private LayoutInflater mInflater;
    /**
     * This is the caller's list by reference; getItemCount and each bind read it as it stands, and
     * the same list is handed to click callbacks.
     */
    private List<Bean_User> mDatas;
    /***************
     * 以下是RecyclerView的点击事件
     ***************/
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * data is the adapter's own list, so callers read the row with data.get(position).
         */
        void OnItemClick(View view, int position, List<Bean_User> data);

        void OnItemLongClick(View view, int position);
    }

    /***************
     * 以上是RecyclerView的点击事件
     ***************/
    public EducationalAdapter(Context context, List<Bean_User> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.personal_item_text, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only schoolName is read from each entry, so a null name leaves the row's text empty.
        holder.schoolName.setText(mDatas.get(position).schoolName);

        // Handlers are added only when a listener exists at bind time; setting one later does not
        // reach rows already bound until they bind again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView schoolName;

        /**
         * The text view is looked up once when the row is inflated and reused on every rebind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            schoolName = (TextView) itemView.findViewById(R.id.personal_item_text);
        }
    }
}
