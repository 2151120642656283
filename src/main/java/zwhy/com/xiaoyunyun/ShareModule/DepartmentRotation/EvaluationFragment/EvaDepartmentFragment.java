/*
 * Fragment that only inflates the department evaluation layout, with no data loading or listeners.
 * The empty public constructor lets the framework recreate it.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.EvaluationFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zwhy.com.xiaoyunyun.R;

/**
 * 科室评价（评价页的第二页）
 */
public class EvaDepartmentFragment extends Fragment {

    public EvaDepartmentFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evadepartment, container, false);
    }
}
