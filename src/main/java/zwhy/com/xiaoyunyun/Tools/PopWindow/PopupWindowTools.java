/*
 * Declares a class with no fields or methods.
 */
package zwhy.com.xiaoyunyun.Tools.PopWindow;

public class PopupWindowTools  {

}
