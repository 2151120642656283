/*
 * Integer ids for bindable variable names, each indexing the same name in DataBinderMapper's key
 * array.
 */
package zwhy.com.xiaoyunyun;

public class BR {
  public static final int _all = 0;
  public static final int activity = 1;
  public static final int item = 2;
  public static final int presenter = 3;
  public static final int viewmodel = 4;
}
