/*
 * Binds a list of Bean_Rotation records to rows of the item_rotation layout, one row per element,
 * showing the group name, a Chinese label for the rotation state and the check-in/check-out span.
 * The list is kept by reference from the constructor, so later changes to the caller's list show
 * up after a notify call. Row clicks and long clicks go to an optional OnItemClickListener, which
 * has to be set before rows bind, because onBindViewHolder only attaches handlers when a listener
 * is present.
 */
package zwhy.com.xiaoyunyun.Adapter.RotationAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.R;

/**
 * 科室轮转
 */

public class DepartmentRotationAdapter extends RecyclerView.Adapter<DepartmentRotationAdapter.MyViewHolder> {
    private Context mcontext;
    private LayoutInflater mInflater;
    private List<Bean_Rotation> mDatas;
    /***************
     * 以下是RecyclerView的点击事件
     ***************/
    private OnItemClickListener mOnItemClickListener;

    /**
     * Only rows bound after this call get click handlers, so call it before the adapter is
     * attached or call notifyDataSetChanged afterwards.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * The whole backing list is passed so the handler can read the record at the given
         * position.
         */
        void OnItemClick(View view, int position, List<Bean_Rotation> data);

        void OnItemLongClick(View view, int position);
    }

    /***************
     * 以上是RecyclerView的点击事件
     ***************/
    public DepartmentRotationAdapter(Context context, List<Bean_Rotation> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rotation, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);


        // position runs from 0 to getItemCount()-1, so it indexes mDatas directly.
        final Bean_Rotation bo = mDatas.get(position);

        holder.rotationname.setText(bo.userGroupName);
        // Server state codes map to labels: not_start 未入科, off_department 出科, in_department 在科,
        // canceled 取消. Any other value clears the label.
        if ("not_start".equals(bo.Rotationstate)) {
            holder.Rotationstate.setText("未入科");
        } else if ("off_department".equals(bo.Rotationstate)) {
            holder.Rotationstate.setText("出科");
        } else if ("in_department".equals(bo.Rotationstate)) {
            holder.Rotationstate.setText("在科");
        } else if ("canceled".equals(bo.Rotationstate)) {
            holder.Rotationstate.setText("取消");
        } else {
            holder.Rotationstate.setText("");
        }


        // Both times go into one field joined by a hyphen. A null time prints as the text "null",
        // because that is how Java string concatenation renders null.
        holder.time.setText(bo.checkInTime + "-" + bo.checkOutTime);

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound.
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);
                    // Returning false tells Android the long press was not consumed.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list on every call, so its current size decides the row count.
        return mDatas.size();
    }

    /**
     * Looks up the three TextViews once for each inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView rotationname;
        private TextView Rotationstate;
        private TextView time;

        public MyViewHolder(View itemView) {
            super(itemView);

            rotationname = (TextView) itemView.findViewById(R.id.rotationname);
            Rotationstate = (TextView) itemView.findViewById(R.id.Rotationstate);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }


}
