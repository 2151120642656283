/*
 * Centered 300 by 300 dp dialog that lists Bean_Teacher items in a ListView through
 * ListSelectAdapter, with cancel and confirm buttons. setData refills the one list the adapter was
 * built with, and confirm reports the adapter's selected count and text through OnClickListener_.
 * The constructor also publishes that list and adapter in static fields, so other code reaches
 * those of the most recently created dialog.
 */
package zwhy.com.xiaoyunyun.View.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Adapter.others.ListSelectAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Teacher;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;

public class ListDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_title;
    private ListView lv;
    private Button btn_cancle, btn_sure;

    /**
     * Static, so each new ListDialog overwrites it; it refers to the same list object as mData.
     */
    public static List<Bean_Teacher> data;

    private OnClickListener_ listener;

    public  static ListSelectAdapter adapter;

    private List<Bean_Teacher> mData;

    private ListSelectAdapter mAdapter;

    public ListDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_list, ScreenUtils.dp2px(mActivity, 300), ScreenUtils.dp2px(mActivity, 300));
        setGravity(Gravity.CENTER);
        findViewById();

        mData = new ArrayList<>();

        mAdapter = new ListSelectAdapter(getContext(), mData);
        // Assigned by reference, so changes made through setData are visible through the static
        // fields too.
        data = mData;
        adapter = mAdapter;
        lv.setAdapter(mAdapter);
    }

    private void findViewById() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv = (ListView) findViewById(R.id.listView);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        btn_cancle.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    public void setData(List<Bean_Teacher> list) {//Bean_Teacher通用
        // Cleared and refilled in place rather than replaced, because the adapter holds this list
        // object; the notify call then makes the ListView redraw.
        mData.clear();
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, both buttons only close the dialog.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    listener.cancle();
                    break;
                case R.id.btn_sure:
                    listener.sure(mAdapter.getSelectedNum(), mAdapter.getSelectedTxt());
                    break;
            }
        }
        dismiss();
    }

    public interface OnClickListener_ {
        void cancle();

        void sure(int num, String txt);
    }

    public void setOnClickListener(OnClickListener_ listener) {
        this.listener = listener;
    }
}
