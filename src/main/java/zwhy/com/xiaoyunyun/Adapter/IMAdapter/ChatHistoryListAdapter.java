/*
 * Shows chat history entries as rows with the sender id, a formatted time and either an image or a
 * text body. Entries of type P load their value as an image URL through Glide and blank the text.
 * Other entries clear any image and show the value as text. Timestamps are stored in seconds and
 * converted to milliseconds before formatting. Click and long click go to an optional listener,
 * which only reaches rows bound after setOnItemClickListener is called.
 */
package zwhy.com.xiaoyunyun.Adapter.IMAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class ChatHistoryListAdapter extends RecyclerView.Adapter<ChatHistoryListAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mcontext;
    private List<Bean_Leave> mDatas;
    private OnItemClickListener mOnItemClickListener;
    public ChatHistoryListAdapter(Context context, List<Bean_Leave> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_chathistory, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        final Bean_Leave bo = mDatas.get(position);
        // "P" messages carry an image URL, others plain text
        if ("P".equals(bo.type)) {
            // Shows the launcher icon while loading and a 10%-size thumbnail first. The original
            // download is kept in the disk cache, and the error drawable is shown if loading
            // fails.
            Glide.with(mcontext)
                    .load(bo.value)
                    .error(R.drawable.witwin_chacha_x)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .thumbnail(0.1f)
                    .into(holder.chatImg);
            // Blanked so that a recycled holder does not keep a previous text entry's body under
            // the image.
            holder.value.setText("");
        } else {
            // Cancels any image load still pending from a P entry this holder showed before, so it
            // cannot land in a text row.
            Glide.clear(holder.chatImg);
            holder.chatImg.setImageDrawable(null);
            holder.value.setText(bo.value);
        }
        holder.uidName.setText(bo.uid);
        // Seconds become milliseconds before formatting, so a time of 1500000000 is passed as
        // 1500000000000L. The long literal makes the multiplication run in long arithmetic.
        String time = CommonTools.transIMfoLongDate(bo.time*1000L);
        holder.time.setText(time);
        // Click handlers are attached only when a listener exists at bind time.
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
     * Caches the sender, time, text and image views of one row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView uidName;
        private TextView time;
        private TextView value;
        private ImageView chatImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            uidName = (TextView) itemView.findViewById(R.id.uid_name);
            time = (TextView) itemView.findViewById(R.id.time);
            value = (TextView) itemView.findViewById(R.id.value);
            chatImg = (ImageView) itemView.findViewById(R.id.chat_img);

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
