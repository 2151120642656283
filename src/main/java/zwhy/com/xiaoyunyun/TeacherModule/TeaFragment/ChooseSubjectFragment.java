/*
 * Shows a two-level subject picker built entirely in code and returns the picked subject to the
 * host Activity. newInstance stores the subject list in the arguments and onCreate reads it back.
 * onCreateView builds one row per top-level subject, followed by a hidden container of its child
 * rows. A top-level subject without children is chosen directly, while one with children only
 * toggles its container, so only subjects without children are ever returned. choose sets the
 * result and finishes the host Activity, so the data reaches only a caller that started that
 * Activity for a result.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Subject;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;

/**
 * 科目选取：列出一级科目及其子科目。有子科目的一级科目点击后展开/收起子科目，
 * 选中一个科目后把 courseSubjectName 与 courseSubjectId 返回给调用界面并关闭。
 */
public class ChooseSubjectFragment extends Fragment {
    private static final String SUBJECTS = "subjects";
    private List<Bean_Subject> mSubjects;

    /**
     * The list is stored in the arguments Bundle as a Serializable, so it is restored when the
     * system recreates the fragment. Bean_Subject and its children must therefore be serializable.
     */
    public static ChooseSubjectFragment newInstance(ArrayList<Bean_Subject> subjects) {
        ChooseSubjectFragment fragment = new ChooseSubjectFragment();
        Bundle args = new Bundle();
        args.putSerializable(SUBJECTS, subjects);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This unchecked cast reads back the list stored by newInstance. A fragment created
        // without newInstance has no arguments, and this line would throw.
        mSubjects = (List<Bean_Subject>) getArguments().getSerializable(SUBJECTS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // A null or empty list shows a single placeholder row instead of an empty screen.
        if (mSubjects == null || mSubjects.isEmpty()) {
            list.addView(newRow("暂无科目", 16));
            return scrollView;
        }
        for (final Bean_Subject subject : mSubjects) {
            TextView groupRow = newRow(subject.getSubjectName(), 16);
            list.addView(groupRow);
            final List<Bean_Subject> children = subject.getChildSubjectList();
            if (children == null || children.isEmpty()) {
                groupRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(subject);
                    }
                });
                continue;
            }
            // 子科目默认收起，点击一级科目展开
            final LinearLayout childList = new LinearLayout(getContext());
            childList.setOrientation(LinearLayout.VERTICAL);
            childList.setVisibility(View.GONE);
            for (final Bean_Subject child : children) {
                // A left padding of 40dp, against 16dp for group rows, indents the children under
                // their group.
                TextView childRow = newRow(child.getSubjectName(), 40);
                childRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(child);
                    }
                });
                childList.addView(childRow);
            }
            // The container is added right after its group row, so the children appear directly
            // beneath it when expanded.
            list.addView(childList);
            // The arrow marks groups that expand. It replaces the text set by newRow, and such a
            // group row is never passed to choose.
            groupRow.setText(subject.getSubjectName() + " ▼");
            groupRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childList.setVisibility(childList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        return scrollView;
    }

    private TextView newRow(String text, int leftDp) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Every row is at least 48dp high whatever its text. leftDp is converted to px and used
        // only for the left padding.
        row.setMinHeight(ScreenUtils.dp2px(getContext(), 48));
        row.setPadding(ScreenUtils.dp2px(getContext(), leftDp), 0, 0, 0);
        return row;
    }

    /**
     * 返回选中的科目
     */
    private void choose(Bean_Subject subject) {
        Activity activity = getActivity();
        Intent data = new Intent();
        data.putExtra("courseSubjectName", subject.getSubjectName());
        // getSubjectId() is unboxed with longValue(), so the caller must read this extra with
        // getLongExtra.
        data.putExtra("courseSubjectId", subject.getSubjectId().longValue());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
