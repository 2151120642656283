/*
 * Shows a StuQuestionViewModel's current page, total page and question type on a question-paging
 * screen. The constructor maps the layout's views into fields and marks everything dirty. Later,
 * setViewmodel and observable change callbacks set bits in mDirtyFlags. executeBindings takes and
 * clears those bits under a lock, reads the observables, and re-registers listeners for them in
 * slots 0–2. It then calls the static binding methods on StuQuestionViewModel only for the views
 * whose inputs changed.
 */
package zwhy.com.xiaoyunyun.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.Toolbar;
import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel;

public class ActivityStuPreviousQuestionBinding extends ViewDataBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have an id but no binding expression to their index in the
     * bindings array. Indexes 0–5 are the root and the views that carry expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.view_pager, 7);
    }

    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final ImageView imNext;
    @NonNull
    public final ImageView imPre;
    /**
     * Bit meanings: 0x1 currentPage, 0x2 totalPage, 0x4 questionType, 0x8 viewmodel, 0x10 full
     * invalidation. The initial -1 is replaced by 0x10 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private StuQuestionViewModel mViewmodel;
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

    public ActivityStuPreviousQuestionBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of observable slots that executeBindings registers through
        // updateRegistration (0, 1 and 2).
        super(bindingComponent, root, 3);
        // 8 is the total view count. Each view lands at the index used in the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnSubmit = (Button) bindings[5];
        // Clears the tag that data binding used to locate this view. toolbar and viewPager are
        // found by id, so their tags are left alone.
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
        // Makes the first executeBindings write every bound view, even before a viewmodel is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 alone is enough: it falls inside the 0x1f, 0x1b and 0x1c masks in
            // executeBindings, so every branch runs.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, from a variable, an observable or invalidation, counts as a pending
            // binding.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewmodel variable belongs to this layout. Any other id changes nothing and
        // returns false.
        if (zwhy.com.xiaoyunyun.BR.viewmodel == variableId) {
            setViewmodel((StuQuestionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets 0x8, which is in both the 0x1b and 0x1c masks. So a new viewmodel re-reads and
     * re-registers all three observables, not just one.
     */
    public void setViewmodel(@Nullable StuQuestionViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(zwhy.com.xiaoyunyun.BR.viewmodel);
        super.requestRebind();
    }

    @Nullable
    public StuQuestionViewModel getViewmodel() {
        return mViewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 currentPage, 1 totalPage, 2
        // questionType. Any other slot returns false and marks nothing.
        switch (localFieldId) {
            case 0:
                return onChangeViewmodelCurrentPage((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewmodelTotalPage((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewmodelQuestionType((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewmodelCurrentPage(ObservableInt ViewmodelCurrentPage, int fieldId) {
        // Only a whole-object change (BR._all) marks the flag and returns true. Any other fieldId
        // is ignored and triggers no rebind.
        if (fieldId == zwhy.com.xiaoyunyun.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelTotalPage(ObservableInt ViewmodelTotalPage, int fieldId) {
        if (fieldId == zwhy.com.xiaoyunyun.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelQuestionType(ObservableField<String> ViewmodelQuestionType, int fieldId) {
        if (fieldId == zwhy.com.xiaoyunyun.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and resets the flags under the lock. A change that arrives while views are being
        // written sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewmodelCurrentPageGet = 0;
        ObservableInt viewmodelCurrentPage = null;
        ObservableInt viewmodelTotalPage = null;
        zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel viewmodel = mViewmodel;
        java.lang.String viewmodelQuestionTypeGet = null;
        int viewmodelTotalPageGet = 0;
        ObservableField<java.lang.String> viewmodelQuestionType = null;

        // 0x1f is the union of all five bits, so this skips all reads when nothing is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x1b = currentPage | totalPage | viewmodel | invalidate. Example: if only
            // questionType changed, dirtyFlags is 0x4, 0x4 & 0x1b is 0, and the page views are
            // left untouched.
            if ((dirtyFlags & 0x1bL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.currentPage
                        viewmodelCurrentPage = viewmodel.currentPage;
                        // read viewmodel.totalPage
                        viewmodelTotalPage = viewmodel.totalPage;
                    }
                    // Registers the observables just read, or null when there is no viewmodel, in
                    // their slots. Their later changes then reach onFieldChange with ids 0 and 1.
                    updateRegistration(0, viewmodelCurrentPage);
                    updateRegistration(1, viewmodelTotalPage);


                // With no viewmodel or no observable, both page values stay 0 and the views are
                // bound with (0, 0).
                if (viewmodelCurrentPage != null) {
                    // read viewmodel.currentPage.get()
                    viewmodelCurrentPageGet = viewmodelCurrentPage.get();
                }
                if (viewmodelTotalPage != null) {
                    // read viewmodel.totalPage.get()
                    viewmodelTotalPageGet = viewmodelTotalPage.get();
                }
            }
            // 0x1c = questionType | viewmodel | invalidate. A page-only change skips this block.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.questionType
                        viewmodelQuestionType = viewmodel.questionType;
                    }
                    updateRegistration(2, viewmodelQuestionType);


                // The text stays null when the viewmodel or its questionType field is null.
                if (viewmodelQuestionType != null) {
                    // read viewmodel.questionType.get()
                    viewmodelQuestionTypeGet = viewmodelQuestionType.get();
                }
            }
        }
        // Each of the four page-related views gets the same (current, total) pair. The static
        // setCurrentPage decides what each one shows.
        if ((dirtyFlags & 0x1bL) != 0) {

            zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel.setCurrentPage(this.btnSubmit, viewmodelCurrentPageGet, viewmodelTotalPageGet);
            zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel.setCurrentPage(this.imNext, viewmodelCurrentPageGet, viewmodelTotalPageGet);
            zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel.setCurrentPage(this.imPre, viewmodelCurrentPageGet, viewmodelTotalPageGet);
            zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel.setCurrentPage(this.tvCurrentPage, viewmodelCurrentPageGet, viewmodelTotalPageGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Passes the possibly null question type string to the static questionType method for
            // the type label.
            zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel.questionType(this.tvQuestionType, viewmodelQuestionTypeGet);
        }
    }

    /**
     * Uses the default DataBindingComponent. The overloads below either inflate through
     * DataBindingUtil or inflate the layout and pass it to bind.
     */
    @NonNull
    public static ActivityStuPreviousQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStuPreviousQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityStuPreviousQuestionBinding>inflate(inflater, zwhy.com.xiaoyunyun.R.layout.activity_stu_previous_question, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityStuPreviousQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStuPreviousQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(zwhy.com.xiaoyunyun.R.layout.activity_stu_previous_question, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityStuPreviousQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStuPreviousQuestionBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout tag "layout/activity_stu_previous_question_0". Any other
        // view, including an untagged one, throws with the tag it actually has.
        if (!"layout/activity_stu_previous_question_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityStuPreviousQuestionBinding(bindingComponent, view);
    }
}
