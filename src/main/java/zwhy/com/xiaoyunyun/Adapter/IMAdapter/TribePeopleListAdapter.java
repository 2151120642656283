/*
 * Shows Bean_Leave question groups in item_tribe_people rows, each with a title, a description, a
 * member count with the 人 suffix, and a state label. The label's visibility is decided from state
 * on every bind. Row taps and long presses go to an optional OnItemClickListener, along with the
 * bind-time position and the full list.
 */
package zwhy.com.xiaoyunyun.Adapter.IMAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.R;

/**
 * 问题群组列表：问题标题、问题描述、群成员人数；历史问题（state 为 "old"）标为已解决
 */
public class TribePeopleListAdapter extends RecyclerView.Adapter<TribePeopleListAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mcontext;
    /**
     * Held by reference; the row count and binding read the caller's list as it currently is.
     */
    private List<Bean_Leave> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public TribePeopleListAdapter(Context context, List<Bean_Leave> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_tribe_people, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Bean_Leave bo = mDatas.get(position);
        holder.title.setText(bo.questionTitle);
        holder.description.setText(bo.questionDescription);
        // The count and the state label are both set on every bind, so a recycled row never keeps
        // the previous entry's values. For example, tribeNumber 12 shows as 12人, and any state
        // other than exactly "old", null included, hides the label.
        holder.number.setText(bo.tribeNumber + "人");
        // 历史问题列表传入的 state 为 "old"
        holder.state.setVisibility("old".equals(bo.state) ? View.VISIBLE : View.GONE);
        // Rows bound with no listener set get no click handlers.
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
                    // Returns false, so the long press is not reported as handled.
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
        private TextView title;
        private TextView description;
        private TextView number;
        private TextView state;

        /**
         * The four text views are found once per inflated row and reused when the row is rebound.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tribe_title);
            description = (TextView) itemView.findViewById(R.id.tribe_description);
            number = (TextView) itemView.findViewById(R.id.tribe_number);
            state = (TextView) itemView.findViewById(R.id.tribe_state);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Leave> date);
        void OnItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
