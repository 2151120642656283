/*
 * Binds a list of Bean_Gensee entries to item_gensee rows, writing each entry's description,
 * labelled room number and status into the holder's three text views. Click and long-click
 * handlers are attached at bind time and forward to an optional OnItemClickListener.
 */
package zwhy.com.xiaoyunyun.Adapter.CommonAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Gensee;
import zwhy.com.xiaoyunyun.R;

/**
 * 直播间列表：直播间说明、房间号、状态
 */
public class GenseelistAdapter extends RecyclerView.Adapter<GenseelistAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mcontext;
    /**
     * This is the caller's list itself, not a copy; the row count and each bind read its current
     * contents.
     */
    private List<Bean_Gensee> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public GenseelistAdapter(Context context, List<Bean_Gensee> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_gensee, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Bean_Gensee bo = mDatas.get(position);
        holder.description.setText(bo.description);
        holder.number.setText("房间号：" + bo.number);
        holder.status.setText(bo.status);
        // Handlers are attached only while a listener is set, so setOnItemClickListener must be
        // called before rows are bound. Rows bound earlier get no handlers until they are bound
        // again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, and the whole list is passed so
                    // the callback can read the row with date.get(position).
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);
                    // Returning false reports the long press as not handled.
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
     * Looks up the three text views once per inflated row, so binding only has to set text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView description;
        private TextView number;
        private TextView status;

        public MyViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.gensee_description);
            number = (TextView) itemView.findViewById(R.id.gensee_number);
            status = (TextView) itemView.findViewById(R.id.gensee_status);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Gensee> date);
        void OnItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
