/*
 * Shows the student home page with the stored full name and a set of entries, each of which opens
 * one feature screen. A single click handler maps the tapped view id to an activity class and
 * starts it. Adding an entry therefore needs both its id in ENTRIES and a case in onClick.
 */
package zwhy.com.xiaoyunyun.Myapp;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

/**
 * 学生首页：各功能入口
 */
public class StuMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Every id here must exist in activity_main_student, because the loop calls setOnClickListener
     * on each lookup result.
     */
    private static final int[] ENTRIES = {R.id.stu_personal, R.id.stu_schedule, R.id.stu_history,
            R.id.stu_online, R.id.stu_exam, R.id.stu_selftest, R.id.stu_mistake, R.id.stu_leave,
            R.id.stu_rotation, R.id.stu_evaluation, R.id.stu_live, R.id.stu_video};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_student, container, false);
        TextView userallname = (TextView) view.findViewById(R.id.userallname);
        // The name is read once when the view is created, so a later change shows only after the
        // view is rebuilt.
        userallname.setText(CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-UserFullName"));
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id without a case, so such a click does nothing.
        Class<?> target = null;
        switch (v.getId()) {
            // personal centre
            case R.id.stu_personal:
                target = zwhy.com.xiaoyunyun.ShareModule.PersonalCenter.PersonalCenterActivity.class;
                break;

            // course schedules
            case R.id.stu_schedule:
                target = zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity.StudentScheduleActivity.class;
                break;
            case R.id.stu_history:
                target = zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity.LearningHistories.class;
                break;
            case R.id.stu_online:
                target = zwhy.com.xiaoyunyun.ShareModule.TestOnlineActivity.class;
                break;

            // exam schedule
            case R.id.stu_exam:
                // This entry and the mistake entry open student-module screens; every other entry
                // opens a shared-module screen.
                target = zwhy.com.xiaoyunyun.StudentModule.TestActivity.TestScheduleActivity.class;
                break;

            // self-tests
            case R.id.stu_selftest: target = zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.SelftestingActivity.class; break;
            case R.id.stu_mistake: target = zwhy.com.xiaoyunyun.StudentModule.MistakeActivity.class; break;

            // leave
            case R.id.stu_leave:
                target = zwhy.com.xiaoyunyun.ShareModule.Leave_Activity.LeaveActivity.class;
                break;

            // department rotation
            case R.id.stu_rotation:
                target = zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.DepartmentRotationActivity.class;
                break;
            case R.id.stu_evaluation:
                target = zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.EvaluationFragment.EvaluationActivity.class;
                break;

            // live broadcasts and video
            case R.id.stu_live: target = zwhy.com.xiaoyunyun.ShareModule.GenseePlay.PlayerDemoActivity.class; break;
            case R.id.stu_video: target = zwhy.com.xiaoyunyun.ShareModule.jiecaoplayer.class; break;

            default:
                break;
        }
        // Each screen starts from a plain Intent with no extras, so target screens must work
        // without arguments.
        if (target != null) {
            startActivity(new Intent(getActivity(), target));
        }
    }
}
