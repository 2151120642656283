/*
 * Binds the activity_image_view layout: the constructor asks mapBindings to find the root and the
 * id-tagged image view in one pass over the tree and stores them in final fields. The layout has
 * no variables, so the cycle of invalidateAll, requestRebind and executeBindings only sets and
 * clears one flag. The static inflate methods create the views and bind them, while bind checks
 * that a view came from this layout before wrapping it.
 */
package zwhy.com.xiaoyunyun.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import zwhy.com.xiaoyunyun.R;

/**
 * Binds the full-screen image screen (ImageViewActivity): the image view im.
 */
public class ActivityImageViewBinding extends ViewDataBinding {
    /**
     * No include tags in this layout, so nothing extra is mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each id to the slot of the bindings array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root; the ids fill slots 1 to 1.
        sViewsWithIds.put(R.id.im, 1);
    }
    @NonNull
    public final ImageView im;
    // views
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * All bits set at creation, so a new binding counts as pending until it first executes.
     */
    private long mDirtyFlags = -1L;

    public ActivityImageViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 2 is the root slot plus the single id slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // The layout's marker tag is not needed once the root is mapped, so it is cleared.
        this.mboundView0.setTag(null);
        this.im = (ImageView) bindings[1];
        // Records this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No variables: one dirty bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityImageViewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_image_view, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_image_view, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityImageViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImageViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The data-binding layout processor tags this layout's root with this string, so a view
        // inflated from any other layout throws here.
        if (!"layout/activity_image_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityImageViewBinding(bindingComponent, view);
    }
}
