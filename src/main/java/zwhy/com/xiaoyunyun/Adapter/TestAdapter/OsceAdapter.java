/*
 * Lists Bean_Osce items as rows of item_osce_onlien with test name, subject, category and time,
 * and forwards row taps to an optional listener. The constructor keeps the caller's list for
 * display and also copies its current items into originalList. onBindViewHolder fills each row
 * from mDatas at the given position. Time and category show as empty text when they are null or
 * the string "null".
 */
package zwhy.com.xiaoyunyun.Adapter.TestAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;

public class OsceAdapter extends RecyclerView.Adapter<OsceAdapter.MyViewHolder> {

    private Context mcontext;
    private List<Bean_Osce> mDatas;
    /**
     * A separate ArrayList filled once in the constructor. Later additions or removals in mDatas
     * do not change it, but the item objects themselves are shared.
     */
    private List<Bean_Osce>  originalList;
    private LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public OsceAdapter(Context context, List<Bean_Osce> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        originalList =new ArrayList<>();
        // addAll throws NullPointerException on a null list, so the constructor needs a non-null
        // datas.
        originalList.addAll(mDatas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_osce_onlien, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
            // Example: an item with testTime "null" and categoryName null shows blank time and
            // category but still shows its subject and test names.
            Bean_Osce bo = mDatas.get(position);
            holder.subjectName.setText(bo.subjectName);
        // Clearing the text in the else branch keeps a recycled row from showing the previous
        // item's time.
        if (bo.testTime !=null&&!"null".equals(bo.testTime)){
            holder.testTime.setText(bo.testTime);
        } else {
            holder.testTime.setText("");
        }
        // A null or literal "null" categoryName shows as empty.
        if (bo.categoryName !=null) {
            if (!"null".equals(bo.categoryName) ) {
                holder.categoryName.setText(bo.categoryName);
            } else {
                holder.categoryName.setText("");
            }
        } else {
            holder.categoryName.setText("");
        }
        holder.testName.setText(bo.testName);

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time value captured by the final parameter, sent along
                    // with the full list.
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);

                    // Returning false leaves the long press unconsumed, so the ordinary click may
                    // also fire.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Resolves the four TextViews once per inflated row. The ids must exist in item_osce_onlien.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView testName;
        TextView subjectName;
        TextView categoryName;
        TextView testTime;
        public MyViewHolder(View itemView) {
            super(itemView);
            testName = (TextView) itemView.findViewById(R.id.test_name);
            subjectName = (TextView) itemView.findViewById(R.id.subjectName);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            testTime = (TextView) itemView.findViewById(R.id.test_time);
        }
    }

    /**
     * Callers implement both methods. Only OnItemClick receives the list.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Osce> mDatas);

        void OnItemLongClick(View view, int position);
    }
}
