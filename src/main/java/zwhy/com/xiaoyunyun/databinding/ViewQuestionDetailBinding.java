/*
 * Binds the view_question_detail layout: one mapBindings pass in the constructor finds the
 * ConstraintLayout root and thirteen id-tagged children and keeps them in public final fields. The
 * layout declares no variables, so invalidateAll, requestRebind and executeBindings only set and
 * clear one dirty flag. Instances come from the static inflate methods, which build the views, or
 * from bind, which first checks that a view's tag names this layout.
 */
package zwhy.com.xiaoyunyun.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;

/**
 * Binds the question view (QuestionDetailView): the question, its choices, file image and answer.
 */
public class ViewQuestionDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow the alphabetical order of the id names, and each constructor cast below
     * reads the slot given here; changing one without the other casts the wrong view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root; the ids fill slots 1 to 13.
        sViewsWithIds.put(R.id.bg_answer, 1);
        sViewsWithIds.put(R.id.btn_show_answer, 2);
        sViewsWithIds.put(R.id.const_layout_question, 3);
        sViewsWithIds.put(R.id.group_1, 4);
        sViewsWithIds.put(R.id.group_2, 5);
        sViewsWithIds.put(R.id.im_file_image, 6);
        sViewsWithIds.put(R.id.recycler_view, 7);
        sViewsWithIds.put(R.id.rg_choice_group, 8);
        sViewsWithIds.put(R.id.scroll_view, 9);
        sViewsWithIds.put(R.id.tv_question_analysis, 10);
        sViewsWithIds.put(R.id.tv_question_answer, 11);
        sViewsWithIds.put(R.id.tv_question_number, 12);
        sViewsWithIds.put(R.id.tv_question_title, 13);
    }
    @NonNull
    public final View bgAnswer;
    @NonNull
    public final Button btnShowAnswer;
    @NonNull
    public final ConstraintLayout constLayoutQuestion;
    /**
     * A ConstraintLayout Group: setting its visibility changes the visibility of every view it
     * references.
     */
    @NonNull
    public final Group group1;
    @NonNull
    public final Group group2;
    @NonNull
    public final ImageView imFileImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RadioGroup rgChoiceGroup;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView tvQuestionAnalysis;
    @NonNull
    public final TextView tvQuestionAnswer;
    @NonNull
    public final TextView tvQuestionNumber;
    @NonNull
    public final TextView tvQuestionTitle;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Starts with every bit set, so the binding reports pending work before its first execution.
     */
    private long mDirtyFlags = -1L;

    public ViewQuestionDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 14 is the root plus the thirteen mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the layout marker tag once the root is mapped.
        this.mboundView0.setTag(null);
        // Typed as a plain View, so any view class can sit under bg_answer.
        this.bgAnswer = (View) bindings[1];
        this.btnShowAnswer = (Button) bindings[2];
        this.constLayoutQuestion = (ConstraintLayout) bindings[3];
        this.group1 = (Group) bindings[4];
        this.group2 = (Group) bindings[5];
        this.imFileImage = (ImageView) bindings[6];
        this.recyclerView = (RecyclerView) bindings[7];
        this.rgChoiceGroup = (RadioGroup) bindings[8];
        this.scrollView = (ScrollView) bindings[9];
        this.tvQuestionAnalysis = (TextView) bindings[10];
        this.tvQuestionAnswer = (TextView) bindings[11];
        this.tvQuestionNumber = (TextView) bindings[12];
        this.tvQuestionTitle = (TextView) bindings[13];
        // Stores this binding on the root view for later lookup from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No variables: one dirty bit.
            mDirtyFlags = 0x1L;
        }
        // Asks for executeBindings to run later instead of now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero from invalidateAll until executeBindings takes the flag.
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
        // No observable fields are bound, so no change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Swaps the flag to zero under the lock; there are no expressions to apply afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ViewQuestionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewQuestionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which attaches to root only when attachToRoot is true
        // and returns the binding for this layout.
        return (ViewQuestionDetailBinding) DataBindingUtil.inflate(inflater, R.layout.view_question_detail, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static ViewQuestionDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // No parent is given; bind then checks the root tag and builds the binding.
        return bind(inflater.inflate(R.layout.view_question_detail, null, false), bindingComponent);
    }

    @NonNull
    public static ViewQuestionDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewQuestionDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null tag or one naming another layout throws, so this class never wraps views it
        // cannot map.
        if (!"layout/view_question_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewQuestionDetailBinding(bindingComponent, view);
    }
}
