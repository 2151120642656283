/*
 * Feeds a list widget with plain text rows, one per string in the caller's list, and reports the
 * tapped row by its index. It reuses a recycled row view when one is offered and inflates a new
 * one only when none is given.
 */
package zwhy.com.xiaoyunyun.Adapter.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.R;

/**
 * 弹出列表：每行一个文字条目，点击回调条目的位置
 */
public class StringitemAdapter extends BaseAdapter {
    private Context context;
    private List<String> data;
    private onItemClick onItemClick;

    public StringitemAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClick(onItemClick onItemClick) {
        this.onItemClick = onItemClick;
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
        // The id is just the position, so ids do not stay tied to a string when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.personal_item_text, viewGroup, false);
        }
        TextView txt = (TextView) view.findViewById(R.id.personal_item_text);
        txt.setText(data.get(i));
        // Set again on every call so that a recycled view reports its new index i instead of the
        // one it had before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the index into the caller's list.
                if (onItemClick != null) {
                    onItemClick.onclick(i);
                }
            }
        });
        return view;
    }

    public interface onItemClick {
        void onclick(int position);
    }
}
