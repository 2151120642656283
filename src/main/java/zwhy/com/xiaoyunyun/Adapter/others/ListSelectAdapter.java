/*
 * ListView adapter for a single choice among teachers, where each row is a checkbox labelled with
 * the teacher's full name. The chosen index and its name are held in selectedNum and txt. Checking
 * a box records it and unchecks every other box kept in cbs, so at most one stays checked.
 */
package zwhy.com.xiaoyunyun.Adapter.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Teacher;
import zwhy.com.xiaoyunyun.R;

/**
 * 导师、助教查询的Adapter
 */
public class ListSelectAdapter extends BaseAdapter {
    /**
     * Holds the last checkbox created for each position and is used to uncheck the others on
     * selection; entries stay null until that row is first shown, and the length must match the
     * data size.
     */
    private CheckBox[] cbs;
    private int selectedNum=-1;//当前选中的位置
    /**
     * Starts as null, not empty: getSelectedTxt returns null before any choice and an empty string
     * after the chosen box is unchecked.
     */
    private String txt;//当前选中条目的文字,默认为空
    private Context context;
    private List<Bean_Teacher> data;
    public ListSelectAdapter(Context context, List<Bean_Teacher> data) {
        this.context = context;
        this.data = data;
        cbs = new CheckBox[data.size()];
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so the checked
        // state is restored from selectedNum each time.
        View v = LayoutInflater.from(context).inflate(R.layout.item_adapter_select_list, viewGroup, false);
        cbs[i] = (CheckBox) v.findViewById(R.id.cb);
        cbs[i].setText(data.get(i).getFullName());
        cbs[i].setChecked(selectedNum==i);//判断是否勾选
        cbs[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedNum = i;
                    txt=data.get(i).getFullName();
                    // Setting the other boxes to false fires their listeners with isChecked false,
                    // but they leave the selection alone because selectedNum no longer equals
                    // their index; setChecked(true) on this box changes nothing.
                    setCheckedPosition(i);
                } else {
                    if (selectedNum == i) {
                        selectedNum = -1;
                        txt="";
                        setCheckedPosition(-1);
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (data.size() != cbs.length) {
            cbs = new CheckBox[data.size()];
        }
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    public String getSelectedTxt() {
        return txt;
    }
    public void setCheckedPosition(int position) {
        for (int i = 0; i < cbs.length; i++) {
            // 尚未显示过的条目没有CheckBox
            if (cbs[i] == null) {
                continue;
            }
            if (position == i) {
                cbs[i].setChecked(true);
            } else {
                cbs[i].setChecked(false);
            }
        }
    }

}
