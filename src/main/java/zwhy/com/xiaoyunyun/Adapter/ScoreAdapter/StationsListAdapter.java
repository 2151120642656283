/*
 * Lists exam rooms from Bean_Osce records, showing each room's name, a display label for its
 * roomType, and its capacity in item_stations_list. Binding fills the three views. When a listener
 * was set beforehand, binding also attaches tap and long-press handlers that report the bind-time
 * position. Here long presses are consumed, unlike in the other adapters above.
 */
package zwhy.com.xiaoyunyun.Adapter.ScoreAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;

/**
 * 考站列表
 */

public class StationsListAdapter extends RecyclerView.Adapter<StationsListAdapter.MyViewHolder> {
    //定义接口
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Osce> mDatas);
        void OnItemLongClick(View view, int position);
    }

    //定义成员变量
    private List<Bean_Osce> mDatas;
    private Context mcontext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    //定义set方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    //定义构造方法
    public StationsListAdapter(Context context, List<Bean_Osce> datas){
        this.mcontext=context;
        this.mDatas=datas;
        //子布局填充器
        mInflater= LayoutInflater.from(context);

    }



    //onCreateViewHolder:创建子条目的布局,相当于传统的getview
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //加载子条目的布局，子布局的容器为父布局，false:表示不用加载父布局
        View view=mInflater.inflate(R.layout.item_stations_list,parent,false);

        return new MyViewHolder(view);
    }




    //绑定数据，用来绑定数据源
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Requires RecyclerView.LayoutParams on the item, which rows inflated against the
        // RecyclerView parent carry.
        RecyclerView.LayoutParams lp= (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);

        Bean_Osce bo = mDatas.get(position);
        // roomName is shown as stored; no placeholder replaces a "null" text here.
        holder.roomname.setText(bo.roomName);
        // Maps the known roomType codes to display names. Any other value, including null, clears
        // the text.
        if ("training_room".equals(bo.roomType)){
            // Each test calls equals on the constant, so a null roomType falls through to the
            // empty label without throwing; "osce_room", for example, shows osce室.
            holder.SiteType.setText("训练室");
        }else if ("osce_room".equals(bo.roomType)){
            holder.SiteType.setText("osce室");
        }else if ("computer_room".equals(bo.roomType)){
            holder.SiteType.setText("电教室");
        }else if ("lecture_room".equals(bo.roomType)){
            holder.SiteType.setText("上课教室");
        }else if ("pbl_room".equals(bo.roomType)){
            holder.SiteType.setText("PBL室");
        }else {
            // Clearing matters because holders are reused: without it a recycled row would keep
            // the previous room's label.
            holder.SiteType.setText("");
        }

        holder.SiteCapacity.setText(bo.capacity);


        //条目点击事件
        if (mOnItemClickListener!=null){
            // Handlers are attached only when a listener was set before this bind; a listener set
            // afterwards reaches only rows bound later.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the bind-time position and the full list so the handler can look up
                    // the room.
                    mOnItemClickListener.OnItemClick(holder.itemView,position,mDatas);




                }
            });
            //长按
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The same bind-time position is reported for long presses.
                    mOnItemClickListener.OnItemLongClick(holder.itemView,position);

                    // Returning true consumes the long press, so the click handler does not
                    // also fire when the finger lifts.
                    return true;
                }
            });


        }
    }



    @Override
    public int getItemCount() {
        // The constructor keeps the caller's list by reference; its current size is the item
        // count.
        return mDatas.size();
    }



    //自定义ViewHolder，得到每个列表中的控件
    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * One holder per row view; the lookups happen once, when it is created.
         */
        private TextView roomname;
        private TextView SiteType;
        private TextView SiteCapacity;


        public MyViewHolder(View itemView) {
            super(itemView);
            roomname = (TextView) itemView.findViewById(R.id.roomname);
            SiteType = (TextView) itemView.findViewById(R.id.Site_type);
            SiteCapacity = (TextView) itemView.findViewById(R.id.Site_capacity);

        }
    }
}
