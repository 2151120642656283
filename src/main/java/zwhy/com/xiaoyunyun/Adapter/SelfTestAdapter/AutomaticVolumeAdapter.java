/*
 * Lists options for building a test paper automatically, each row showing one name from a
 * Bean_Tests item. Which name is shown depends on which id the item carries, checked in a fixed
 * order. Unlike the sibling adapters, it always attaches the click handlers and looks for a
 * listener only when the user taps. That means setOnItemClickListener may be called before or
 * after the list is shown.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;

/**
 * 自动组卷的选项列表（知识点、科目或题目分类），每行显示一个名称
 */
public class AutomaticVolumeAdapter extends RecyclerView.Adapter<AutomaticVolumeAdapter.MyViewHolder> {

    private Context mcontext;
    private List<Bean_Tests> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public AutomaticVolumeAdapter(Context context, List<Bean_Tests> datas) {
        this.mcontext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_automatic_volume, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Bean_Tests bo = mDatas.get(position);
        // 与选择时的判断顺序一致：知识点、科目、分类
        if (bo.knowledgePointId != null) {
            holder.name.setText(bo.knowledgePointName);
        } else if (bo.subjectId != null) {
            holder.name.setText(bo.subjectName);
        } else {
            holder.name.setText(bo.categoryName);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so with no listener the tap simply does nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);
                }
                // False leaves the long press unconsumed, so the tap callback can follow it.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the value captured when the row was bound, used as an index into mDatas.
         */
        void OnItemClick(View view, int position, List<Bean_Tests> mDatas);
        void OnItemLongClick(View view, int position);
    }
}
