/*
 * Empty class with no members or binding adapter methods.
 */
package zwhy.com.xiaoyunyun.Tools.databinding.bindingadapter;

public class ViewBindingAdapter {
}
