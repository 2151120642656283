/*
 * Supplies one page of the evaluation pager by inflating the fragment_evateaching layout without
 * attaching it, so the container that hosts the page adds the view itself.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.EvaluationFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zwhy.com.xiaoyunyun.R;

public class EvaTeachingFragment extends Fragment {

    public EvaTeachingFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evateaching, container, false);
    }
}
