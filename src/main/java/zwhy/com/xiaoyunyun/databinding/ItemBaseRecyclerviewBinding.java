/*
 * Binding for item_base_recyclerview, whose only mapped view is its root ConstraintLayout.
 * setVariable accepts an item (BaseViewModel) and a presenter (BasePresenter) and stores them for
 * the getters. Those setters neither mark dirty flags nor request a rebind. executeBindings only
 * takes and clears the pending flags and writes to no view.
 */
package zwhy.com.xiaoyunyun.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zwhy.com.xiaoyunyun.Tools.databinding.base.BasePresenter;
import zwhy.com.xiaoyunyun.Tools.databinding.base.BaseViewModel;

public class ItemBaseRecyclerviewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Null because no view is mapped by id; only the root is bound.
        sViewsWithIds = null;
    }

    /**
     * Only bit 0x4 (full invalidation) is used. The constructor's invalidateAll replaces the
     * initial -1 with it.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private BaseViewModel mItem;
    @Nullable
    private BasePresenter mPresenter;
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemBaseRecyclerviewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable slots, because nothing in the layout is observed.
        super(bindingComponent, root, 0);
        // A single view: the root, at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // After this, hasPendingBindings is true until the next executeBindings pass clears
            // the flag.
            mDirtyFlags = 0x4L;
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
        // Only item and presenter belong to this layout. Any other id returns false.
        if (zwhy.com.xiaoyunyun.BR.item == variableId) {
            setItem((BaseViewModel) variable);
        } else if (zwhy.com.xiaoyunyun.BR.presenter == variableId) {
            setPresenter((BasePresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the item only. No flag is set, so hasPendingBindings and the views are unaffected.
     */
    public void setItem(@Nullable BaseViewModel Item) {
        this.mItem = Item;
    }

    @Nullable
    public BaseViewModel getItem() {
        return mItem;
    }

    /**
     * Stores the presenter only, with the same effect on flags as setItem.
     */
    public void setPresenter(@Nullable BasePresenter Presenter) {
        this.mPresenter = Presenter;
    }

    @Nullable
    public BasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slots are registered, so there is never a field to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Resets the flags under the lock. This is the method's only effect, and it lets
        // hasPendingBindings report false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ItemBaseRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBaseRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates item_base_recyclerview through DataBindingUtil with the given parent and
        // component.
        return DataBindingUtil.<ItemBaseRecyclerviewBinding>inflate(inflater, zwhy.com.xiaoyunyun.R.layout.item_base_recyclerview, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemBaseRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBaseRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the result to bind for the tag check.
        return bind(inflater.inflate(zwhy.com.xiaoyunyun.R.layout.item_base_recyclerview, null, false), bindingComponent);
    }
    @NonNull
    public static ItemBaseRecyclerviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBaseRecyclerviewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry "layout/item_base_recyclerview_0". Any other tag throws with the tag
        // actually found.
        if (!"layout/item_base_recyclerview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBaseRecyclerviewBinding(bindingComponent, view);
    }
}
