/*
 * Binds the activity_course_training_aid_detail layout to typed view fields and holds no data
 * variables, so its job is to expose the views. A factory method either inflates the layout or
 * checks the tag on a view that is already inflated. The constructor then maps the tree into a
 * 15-slot array and casts each slot into a field. invalidateAll and executeBindings share
 * mDirtyFlags under the object lock, and with nothing bound a rebind only clears that flag.
 */
package zwhy.com.xiaoyunyun.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.Description.DescriptionView;
import zwhy.com.xiaoyunyun.Tools.Toolbar;

/**
 * Each public view field is final and set once in the constructor, from the slot that
 * sViewsWithIds gives its id; slot 0 is the root ConstraintLayout, which is held privately.
 */
public class ActivityCourseTrainingAidDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 through 14 of the array that mapBindings returns; a view whose id
     * is not listed here, other than the root, gets no slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_aid_info, 2);
        sViewsWithIds.put(R.id.tv_aid_model_label, 3);
        sViewsWithIds.put(R.id.tv_aid_model, 4);
        sViewsWithIds.put(R.id.tv_aid_category_label, 5);
        sViewsWithIds.put(R.id.tv_aid_category, 6);
        sViewsWithIds.put(R.id.tv_aid_model_no_label, 7);
        sViewsWithIds.put(R.id.tv_aid_model_no, 8);
        sViewsWithIds.put(R.id.tv_aid_itemnum_label, 9);
        sViewsWithIds.put(R.id.tv_aid_itemnum, 10);
        sViewsWithIds.put(R.id.tv_aid_description, 11);
        sViewsWithIds.put(R.id.dv_course_description, 12);
        sViewsWithIds.put(R.id.tv_aid_other_info, 13);
        sViewsWithIds.put(R.id.recycler_view, 14);
    }
    @NonNull
    public final DescriptionView dvCourseDescription;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvAidCategory;
    @NonNull
    public final TextView tvAidCategoryLabel;
    @NonNull
    public final TextView tvAidDescription;
    @NonNull
    public final TextView tvAidInfo;
    @NonNull
    public final TextView tvAidItemnum;
    @NonNull
    public final TextView tvAidItemnumLabel;
    @NonNull
    public final TextView tvAidModel;
    @NonNull
    public final TextView tvAidModelLabel;
    @NonNull
    public final TextView tvAidModelNo;
    @NonNull
    public final TextView tvAidModelNoLabel;
    @NonNull
    public final TextView tvAidOtherInfo;
    /**
     * Starts at -1L, with every bit set, until the constructor's invalidateAll replaces it with
     * 0x1; any nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public ActivityCourseTrainingAidDetailBinding(@NonNull DataBindingComponent bindingComponent,
                                                  @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 15 covers slots 0 through 14, because the root takes slot 0 ahead of the 14
        // listed ids; a smaller count could not hold slot 14.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.dvCourseDescription = (DescriptionView) bindings[12];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView = (RecyclerView) bindings[14];
        this.toolbar = (Toolbar) bindings[1];
        this.tvAidCategory = (TextView) bindings[6];
        this.tvAidCategoryLabel = (TextView) bindings[5];
        this.tvAidDescription = (TextView) bindings[11];
        this.tvAidInfo = (TextView) bindings[2];
        this.tvAidItemnum = (TextView) bindings[10];
        this.tvAidItemnumLabel = (TextView) bindings[9];
        this.tvAidModel = (TextView) bindings[4];
        this.tvAidModelLabel = (TextView) bindings[3];
        this.tvAidModelNo = (TextView) bindings[8];
        this.tvAidModelNoLabel = (TextView) bindings[7];
        this.tvAidOtherInfo = (TextView) bindings[13];
        setRootTag(root);
        // Leaves the binding dirty, so hasPendingBindings reports true until the first
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with the read-and-clear in executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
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

        // Returns true for every id and stores nothing, because the class has no variable fields
        // to set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock; with no expressions to apply, clearing them
        // is the whole effect, and hasPendingBindings then returns false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityCourseTrainingAidDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCourseTrainingAidDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup root, boolean attachToRoot,
                                                                 @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil returning this class for this layout id; the new view
        // is attached to root only when attachToRoot is true.
        return (ActivityCourseTrainingAidDetailBinding) DataBindingUtil
                .inflate(inflater, R.layout.activity_course_training_aid_detail, root, attachToRoot,
                        bindingComponent);
    }

    @NonNull
    public static ActivityCourseTrainingAidDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCourseTrainingAidDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout params are not resolved against a parent,
        // and then sends the view through the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_course_training_aid_detail, null, false),
                bindingComponent);
    }

    @NonNull
    public static ActivityCourseTrainingAidDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCourseTrainingAidDetailBinding bind(@NonNull View view,
                                                              @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from this layout, including one with a null tag, since
        // equals on the literal returns false for null.
        if (!"layout/activity_course_training_aid_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCourseTrainingAidDetailBinding(bindingComponent, view);
    }
}
