/*
 * Binds the teacher question-detail layout, where the image view is the only view with an
 * expression. Its click listener forwards to the bound TeaQuestionDetailActivity's onClickImage.
 * There are no observable slots, so rebinds come only from setActivity (flag 0x1) or invalidateAll
 * (flag 0x2). executeBindings reuses one cached OnClickListenerImpl across passes and retargets it
 * to the current activity.
 */
package zwhy.com.xiaoyunyun.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.TeaQuestionDetailActivity;
import zwhy.com.xiaoyunyun.Tools.Toolbar;

public class ActivityTeaQuestionDetailBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ids for the views that have no expression, at indexes 2–16. Index 0 is the root and
        // index 1 is the tagged image view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tv_question_type, 3);
        sViewsWithIds.put(R.id.const_layout_question, 4);
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.tv_question_title, 6);
        sViewsWithIds.put(R.id.rg_choice_group, 7);
        sViewsWithIds.put(R.id.bg_answer, 8);
        sViewsWithIds.put(R.id.tv_question_answer_label, 9);
        sViewsWithIds.put(R.id.tv_question_answer, 10);
        sViewsWithIds.put(R.id.tv_question_analysis_label, 11);
        sViewsWithIds.put(R.id.tv_question_analysis, 12);
        sViewsWithIds.put(R.id.group_1, 13);
        sViewsWithIds.put(R.id.group_2, 14);
        sViewsWithIds.put(R.id.line, 15);
        sViewsWithIds.put(R.id.recycler_view, 16);
    }

    @NonNull
    public final View bgAnswer;
    @NonNull
    public final ConstraintLayout constLayoutQuestion;
    @NonNull
    public final Group group1;
    @NonNull
    public final Group group2;
    @NonNull
    public final ImageView imFileImage;
    @NonNull
    public final View line;
    /**
     * 0x1 means the activity changed and 0x2 means full invalidation. The constructor's
     * invalidateAll replaces the initial -1 with 0x2.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private TeaQuestionDetailActivity mActivity;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RadioGroup rgChoiceGroup;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvQuestionAnalysis;
    @NonNull
    public final TextView tvQuestionAnalysisLabel;
    @NonNull
    public final TextView tvQuestionAnswer;
    @NonNull
    public final TextView tvQuestionAnswerLabel;
    @NonNull
    public final TextView tvQuestionTitle;
    @NonNull
    public final TextView tvQuestionType;

    public ActivityTeaQuestionDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable slots: no field of the activity is observed, so onFieldChange is never fed.
        super(bindingComponent, root, 0);
        // 17 views in total, matching indexes 0 to 16 in the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.bgAnswer = (View) bindings[8];
        this.constLayoutQuestion = (ConstraintLayout) bindings[4];
        this.group1 = (Group) bindings[13];
        this.group2 = (Group) bindings[14];
        this.imFileImage = (ImageView) bindings[1];
        // Only the root and the image view were tagged for binding, so only their tags are
        // cleared.
        this.imFileImage.setTag(null);
        this.line = (View) bindings[15];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView = (RecyclerView) bindings[16];
        this.rgChoiceGroup = (RadioGroup) bindings[7];
        this.scrollView = (ScrollView) bindings[5];
        this.toolbar = (Toolbar) bindings[2];
        this.tvQuestionAnalysis = (TextView) bindings[12];
        this.tvQuestionAnalysisLabel = (TextView) bindings[11];
        this.tvQuestionAnswer = (TextView) bindings[10];
        this.tvQuestionAnswerLabel = (TextView) bindings[9];
        this.tvQuestionTitle = (TextView) bindings[6];
        this.tvQuestionType = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 falls inside the 0x3 mask in executeBindings, so the click listener is set on
            // the first pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the activity variable belongs to this layout. Other ids return false.
        if (zwhy.com.xiaoyunyun.BR.activity == variableId) {
            setActivity((TeaQuestionDetailActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x1 so the next executeBindings rebuilds the image click listener for the new
     * activity.
     */
    public void setActivity(@Nullable TeaQuestionDetailActivity Activity) {
        this.mActivity = Activity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(zwhy.com.xiaoyunyun.BR.activity);
        super.requestRebind();
    }

    @Nullable
    public TeaQuestionDetailActivity getActivity() {
        return mActivity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener androidViewViewOnClickListener = null;
        TeaQuestionDetailActivity activity = mActivity;

        // 0x3 = activity | invalidate. Either one rebuilds the listener.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null activity the listener stays null, so the image is bound with no
                // click handling. Otherwise the cached OnClickListenerImpl is created once and
                // retargeted with setValue.
                if (activity != null) {
                    // read (TeaQuestionDetailActivity)::onClickImage
                    androidViewViewOnClickListener = (((mActivityOnClickImageAndroidViewViewOnClickListener == null) ? (mActivityOnClickImageAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityOnClickImageAndroidViewViewOnClickListener).setValue(activity));
                }
        }
        // Uses the same 0x3 mask as above, so the listener computed there is always applied in the
        // same pass.
        if ((dirtyFlags & 0x3L) != 0) {

            this.imFileImage.setOnClickListener(androidViewViewOnClickListener);
        }
    }
    @NonNull
    public static ActivityTeaQuestionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityTeaQuestionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates activity_tea_question_detail through DataBindingUtil with the given parent and
        // component.
        return DataBindingUtil.<ActivityTeaQuestionDetailBinding>inflate(inflater, zwhy.com.xiaoyunyun.R.layout.activity_tea_question_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityTeaQuestionDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityTeaQuestionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and routes through bind so the root tag is verified.
        return bind(inflater.inflate(zwhy.com.xiaoyunyun.R.layout.activity_tea_question_detail, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityTeaQuestionDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityTeaQuestionDetailBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry "layout/activity_tea_question_detail_0". Any other tag throws and
        // reports the tag found.
        if (!"layout/activity_tea_question_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTeaQuestionDetailBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/

    private OnClickListenerImpl mActivityOnClickImageAndroidViewViewOnClickListener;

    /**
     * Adapts the activity's onClickImage to View.OnClickListener. One instance is kept in the
     * binding and reused, with setValue switching its target on each rebind.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private TeaQuestionDetailActivity value;
        /**
         * Returns null for a null activity, so the caller sets a null listener instead of one with
         * no target.
         */
        public OnClickListenerImpl setValue(TeaQuestionDetailActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through to the activity's handler.
            this.value.onClickImage(arg0);
        }
    }
}
