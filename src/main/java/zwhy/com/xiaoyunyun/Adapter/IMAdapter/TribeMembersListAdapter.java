/*
 * Binds Bean_Leave member records to item_tribe_member rows. The full name is shown as given,
 * while title and phone pass through show so that blank values read 暂无. Taps and long presses on a
 * row are forwarded, with the bind-time position, to an OnItemClickListener registered before
 * binding.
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
 * 本群成员列表：姓名、职称、联系电话
 */
public class TribeMembersListAdapter extends RecyclerView.Adapter<TribeMembersListAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mcontext;
    /**
     * The caller's own list; the row count and binding follow its current contents.
     */
    private List<Bean_Leave> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public TribeMembersListAdapter(Context context, List<Bean_Leave> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_tribe_member, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Bean_Leave bo = mDatas.get(position);
        // The name is shown unfiltered, so a null fullName gives empty text rather than the
        // placeholder.
        holder.name.setText(bo.fullName);
        // 服务器没有的字段为 null，显示为 暂无
        holder.title.setText(show(bo.titleName));
        holder.phone.setText(show(bo.personalPhoneNo));
        // Only rows bound while a listener is set get click handlers.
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

    private static String show(String s) {
        // Treats the literal text null the same as a missing value: show(null), show("") and
        // show("null") all give 暂无, while show("讲师") returns 讲师 unchanged and a string of spaces
        // comes back as it is.
        return s == null || s.length() == 0 || "null".equals(s) ? "暂无" : s;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView title;
        private TextView phone;

        /**
         * Looks up the three text views once per inflated row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.member_name);
            title = (TextView) itemView.findViewById(R.id.member_title);
            phone = (TextView) itemView.findViewById(R.id.member_phone);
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
