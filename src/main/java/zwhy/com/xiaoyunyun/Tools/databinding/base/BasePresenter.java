/*
 * Empty class with no members; subclasses inherit only Object's behaviour.
 */
package zwhy.com.xiaoyunyun.Tools.databinding.base;

public class BasePresenter {
}
