/*
 * RecyclerView adapter that shows one string per row with an optional checkbox. checkedFlags runs
 * parallel to data: it holds one false per item after construction or setData, and it keeps each
 * row's checked state across rebinds. A registered listener is told the position each time a box
 * becomes checked.
 */
package zwhy.com.xiaoyunyun.Adapter.others;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.R;

public class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<String> data;
    private List<Boolean> checkedFlags;
    private Context context;
    private boolean isShowCheckBox=false;
    private OnStringListAdapterListener listener;
    /**
     * The given list is kept, not copied, and setData later clears and refills that same list.
     */
    public StringListAdapter(Context context, List<String> strings) {
        this.context=context;
        this.data = strings;
        checkedFlags = new ArrayList<>();
        int len = data.size();
        for (int i = 0; i <len; i++) {
            checkedFlags.add(false);
        }
    }
    /**
     * Does not notify the view, so callers must call a notify method afterwards. Passing in the
     * list already held empties it, because clear runs before addAll.
     */
    public void setData(List<String> strings) {
        data.clear();
        checkedFlags.clear();
        data.addAll(strings);
        int len = data.size();
        for (int i = 0; i <len; i++) {
            checkedFlags.add(false);
        }
    }
    /**
     * Takes effect at the next bind, since nothing is redrawn here.
     */
    public void setShowCheckBox(boolean isShowCheckBox){
        this.isShowCheckBox=isShowCheckBox;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_string, parent, false));
    }

    /**
     * The old listener is removed before setChecked so that a recycled holder does not write its
     * restored state into checkedFlags, or call onClick, under the position it showed before; the
     * new listener is attached only after that.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).cb.setOnCheckedChangeListener(null);
        ((MyViewHolder) holder).cb.setChecked(checkedFlags.get(position));
        ((MyViewHolder) holder).cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a check is reported, not an uncheck. Each tap is kept in checkedFlags, so a
                // rebind shows the box as the user left it.
                checkedFlags.set(position, isChecked);
                if (listener!=null&&isChecked){
                    listener.onClick(position);
                }
            }
        });
        ((MyViewHolder) holder).tv.setText(data.get(position));
        ((MyViewHolder) holder).cb.setVisibility(isShowCheckBox?View.VISIBLE:View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Looks up the checkbox and the text view once per holder, by the ids cb and txt in the row
     * layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb;
        TextView tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            cb = (CheckBox) itemView.findViewById(R.id.cb);
            tv = (TextView) itemView.findViewById(R.id.txt);
        }
    }
    public void setOnStringListAdapterListener(OnStringListAdapterListener listener){
        this.listener=listener;
    }
    public interface OnStringListAdapterListener{
        void onClick(int position);
    }
}
