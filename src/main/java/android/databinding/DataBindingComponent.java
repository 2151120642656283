package android.databinding;

/**
 * The app's binding component. The only BindingAdapter class, ViewBindingAdapter, has no instance
 * adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
