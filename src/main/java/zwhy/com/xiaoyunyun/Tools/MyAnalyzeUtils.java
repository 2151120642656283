/*
 * Declares an empty class in the Tools package with no fields or methods.
 */
package zwhy.com.xiaoyunyun.Tools;

public class MyAnalyzeUtils {
}
