/*
 * Shows one row per candidate from a list of Bean_Osce records, filling name, user number and
 * major into item_candidates_list, with no score column. onCreateViewHolder inflates rows, and
 * onBindViewHolder fills them and wires the optional listener. That listener reaches a row only if
 * it was set before the row was bound.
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

public class ListOfCandidatesAdapter extends RecyclerView.Adapter<ListOfCandidatesAdapter.MyViewHolder>  {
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
    public ListOfCandidatesAdapter(Context context, List<Bean_Osce> datas){
        this.mcontext=context;
        this.mDatas=datas;
        //子布局填充器
        mInflater= LayoutInflater.from(context);

    }



    //onCreateViewHolder:创建子条目的布局,相当于传统的getview
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //加载子条目的布局，子布局的容器为父布局，false:表示不用加载父布局
        View view=mInflater.inflate(R.layout.item_candidates_list,parent,false);

        return new MyViewHolder(view);
    }




    //绑定数据，用来绑定数据源
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Casting requires the row to be laid out by a RecyclerView.
        RecyclerView.LayoutParams lp= (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);

        Bean_Osce bo = mDatas.get(position);
        holder.userName.setText(bo.studentFullName);

        // Only the literal string "null" is replaced by 未填写; any other value, including an empty
        // string, is shown as is.
        if ("null".equals(bo.userNo)){
            holder.userNo.setText("未填写");
        }else {
            holder.userNo.setText(bo.userNo);
        }
        if ("null".equals(bo.major)){
            holder.major.setText("未填写");
        }else {
            holder.major.setText(bo.major);
        }


        //条目点击事件
        if (mOnItemClickListener!=null){
            // Checked per bind, so a listener set later reaches only rows bound after that.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reports the position fixed when this row was bound, together with the full
                    // list.
                    mOnItemClickListener.OnItemClick(holder.itemView,position,mDatas);




                }
            });
            //长按
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView,position);

                    // With false the long press is not consumed, and the click listener can fire
                    // as well on release.
                    return false;
                }
            });


        }
    }



    @Override
    public int getItemCount() {
        // The constructor keeps the caller's list by reference, so the count follows that list's
        // current size.
        return mDatas.size();
    }



    //自定义ViewHolder，得到每个列表中的控件
    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder, so rebinding a recycled row skips findViewById.
         */
        private TextView userName;
        private TextView userNo;
        private TextView major;


        public MyViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userNo = (TextView) itemView.findViewById(R.id.userNo);
            major = (TextView) itemView.findViewById(R.id.major);

        }
    }
}
