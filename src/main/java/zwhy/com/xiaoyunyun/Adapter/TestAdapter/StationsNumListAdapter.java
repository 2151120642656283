/*
 * Lists exam stations, each row showing a station name and the room it belongs to, both taken from
 * one Bean_Osce. Both texts are written through CommonTools.ifNULL, with the target view first and
 * the value second, rather than by setText directly. The adapter holds the caller's list and hands
 * that same list back to an optional listener on a tap, along with the row's bind-time position.
 */
package zwhy.com.xiaoyunyun.Adapter.TestAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

/**
 * 站点列表：每行显示考场名称和站点名称
 */
public class StationsNumListAdapter extends RecyclerView.Adapter<StationsNumListAdapter.MyViewHolder> {

    private Context mcontext;
    private List<Bean_Osce> mDatas;
    private LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Replaces any earlier listener. Handlers already attached to bound rows read this field when
     * tapped, so they reach the new listener too.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public StationsNumListAdapter(Context context, List<Bean_Osce> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.exam_item_station, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Bean_Osce bo = mDatas.get(position);
        CommonTools.ifNULL(holder.stationName, bo.selectedStationName);//站点名称
        CommonTools.ifNULL(holder.roomName, bo.roomName);//考场名称

        // Checked only at bind time. If no listener is set before the adapter binds rows, those
        // rows stay without handlers until they are rebound.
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
                    // Returning false lets the tap handler fire as well after a long press.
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
        TextView stationName;
        TextView roomName;

        public MyViewHolder(View itemView) {
            super(itemView);
            stationName = (TextView) itemView.findViewById(R.id.exam_station_name);
            roomName = (TextView) itemView.findViewById(R.id.exam_room_name);
        }
    }

    public interface OnItemClickListener {
        /**
         * Callers index mDatas with position to get the Bean_Osce that was tapped.
         */
        void OnItemClick(View view, int position, List<Bean_Osce> mDatas);

        void OnItemLongClick(View view, int position);
    }
}
