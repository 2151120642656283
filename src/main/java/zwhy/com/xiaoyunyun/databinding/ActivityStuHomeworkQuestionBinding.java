/*
 * Binds the activity_stu_homework_question layout to one StuQuestionViewModel and pushes its
 * current page, total page and question type into five views through the view model's static
 * adapters. Setting the view model, or a change in one of its three observables, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then reads and clears those bits under the
 * lock and redoes only the groups they touch. Each pass re-registers listeners on the observables
 * of the current view model, so replacing the view model moves the listeners to its fields.
 */
package zwhy.com.xiaoyunyun.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.BR;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.Toolbar;
import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel;

/**
 * Dirty bits are 0x1 for current page, 0x2 for total page, 0x4 for question type, 0x8 for a new
 * view model and 0x10 for a full invalidate; the three observables use local field ids 0, 1 and 2,
 * matching the count 3 passed to super.
 */
public class ActivityStuHomeworkQuestionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the toolbar and the view pager are found by id, in slots 6 and 7; slots 1 to 5 hold the
     * views that receive bound values and need no entry here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.view_pager, 7);
    }
    // views
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final ImageView imNext;
    @NonNull
    public final ImageView imPre;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvCurrentPage;
    @NonNull
    public final TextView tvQuestionType;
    @NonNull
    public final ViewPager viewPager;
    // variables
    @Nullable
    private StuQuestionViewModel mViewmodel;
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public ActivityStuHomeworkQuestionBinding(@NonNull DataBindingComponent bindingComponent,
                                              @NonNull View root) {
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnSubmit = (Button) bindings[5];
        // Each view that receives bound values has its tag cleared after mapping, while toolbar
        // and viewPager keep theirs.
        this.btnSubmit.setTag(null);
        this.imNext = (ImageView) bindings[4];
        this.imNext.setTag(null);
        this.imPre = (ImageView) bindings[3];
        this.imPre.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar = (Toolbar) bindings[6];
        this.tvCurrentPage = (TextView) bindings[2];
        this.tvCurrentPage.setTag(null);
        this.tvQuestionType = (TextView) bindings[1];
        this.tvQuestionType.setTag(null);
        this.viewPager = (ViewPager) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 falls inside both masks that executeBindings uses, 0x1b and 0x1c, so a full
            // invalidate redoes the page views and the question type together.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // BR.viewmodel is the one id this layout uses, and setViewmodel notifies with the same id.
        // Any other id returns false to tell the caller this layout has no such variable.
        if (BR.viewmodel == variableId) {
            setViewmodel((StuQuestionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x8, tells this binding's listeners that the viewmodel property changed, and asks
     * for a rebind; listeners move onto the new model's observables only when executeBindings
     * runs.
     */
    public void setViewmodel(@Nullable StuQuestionViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }
    @Nullable
    public StuQuestionViewModel getViewmodel() {
        return mViewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration calls in executeBindings; the casts assume ids 0
        // and 1 hold ObservableInt and id 2 holds ObservableField<String>.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelCurrentPage((ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewmodelTotalPage((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewmodelQuestionType((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelCurrentPage(ObservableInt ViewmodelCurrentPage, int fieldId) {
        // Only field id BR._all marks the page dirty. Any other id is ignored and no rebind follows.
        // The two handlers below keep the same rule.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelTotalPage(ObservableInt ViewmodelTotalPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelQuestionType(ObservableField<String> ViewmodelQuestionType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking the flags and zeroing them under the lock means a change that arrives while views
        // are being set leaves a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When the view model or one of its fields is null, these defaults are what reach the
        // adapters: 0 for both page counts and null for the question type.
        int viewmodelCurrentPageGet = 0;
        ObservableInt viewmodelCurrentPage = null;
        ObservableInt viewmodelTotalPage = null;
        ObservableField<String> viewmodelQuestionType = null;
        java.lang.String viewmodelQuestionTypeGet = null;
        StuQuestionViewModel viewmodel = mViewmodel;
        int viewmodelTotalPageGet = 0;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x1b combines 0x1, 0x2, 0x8 and 0x10. If only the total page changes, the flags are
            // 0x2: 0x2 & 0x1b is 0x2, so both counts are re-read, while 0x2 & 0x1c is 0, so the
            // question type is left alone.
            if ((dirtyFlags & 0x1bL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.currentPage
                        viewmodelCurrentPage = viewmodel.currentPage;
                        // read viewmodel.totalPage
                        viewmodelTotalPage = viewmodel.totalPage;
                    }
                    // Registers the current observables under ids 0 and 1 so their changes reach
                    // onFieldChange; with no view model, null is passed and nothing is watched
                    // under those ids.
                    updateRegistration(0, viewmodelCurrentPage);
                    updateRegistration(1, viewmodelTotalPage);


                    // Both counts are read together because each adapter call below takes current
                    // and total page as one pair.
                    if (viewmodelCurrentPage != null) {
                        // read viewmodel.currentPage.get()
                        viewmodelCurrentPageGet = viewmodelCurrentPage.get();
                    }
                    if (viewmodelTotalPage != null) {
                        // read viewmodel.totalPage.get()
                        viewmodelTotalPageGet = viewmodelTotalPage.get();
                    }
            }
            // 0x1c combines 0x4, 0x8 and 0x10, so only a question-type change, a new view model or
            // a full invalidate reaches this branch.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.questionType
                        viewmodelQuestionType = viewmodel.questionType;
                    }
                    updateRegistration(2, viewmodelQuestionType);


                    if (viewmodelQuestionType != null) {
                        // read viewmodel.questionType.get()
                        viewmodelQuestionTypeGet = viewmodelQuestionType.get();
                    }
            }
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // All four page views get the same adapter with the same pair of counts; what each
            // view shows is decided inside StuQuestionViewModel.
            StuQuestionViewModel.setCurrentPage(this.btnSubmit, viewmodelCurrentPageGet, viewmodelTotalPageGet);
            StuQuestionViewModel.setCurrentPage(this.imNext, viewmodelCurrentPageGet, viewmodelTotalPageGet);
            StuQuestionViewModel.setCurrentPage(this.imPre, viewmodelCurrentPageGet, viewmodelTotalPageGet);
            StuQuestionViewModel.setCurrentPage(this.tvCurrentPage, viewmodelCurrentPageGet, viewmodelTotalPageGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Receives a null string when there is no view model or its question type holds null.
            StuQuestionViewModel.questionType(this.tvQuestionType, viewmodelQuestionTypeGet);
        }
    }

    @NonNull
    public static ActivityStuHomeworkQuestionBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStuHomeworkQuestionBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup root, boolean attachToRoot,
                                                             @Nullable DataBindingComponent bindingComponent) {
        // The cast depends on DataBindingUtil returning this class for this layout id.
        return (ActivityStuHomeworkQuestionBinding)DataBindingUtil
                .inflate(inflater, R.layout.activity_stu_homework_question, root, attachToRoot,
                         bindingComponent);
    }

    @NonNull
    public static ActivityStuHomeworkQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStuHomeworkQuestionBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_stu_homework_question, null, false),
                                         bindingComponent);
    }

    @NonNull
    public static ActivityStuHomeworkQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStuHomeworkQuestionBinding bind(@NonNull View view,
                                                          @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, null included, throws, so a view from a different layout never gets this
        // binding.
        if (!"layout/activity_stu_homework_question_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityStuHomeworkQuestionBinding(bindingComponent, view);
    }
}
