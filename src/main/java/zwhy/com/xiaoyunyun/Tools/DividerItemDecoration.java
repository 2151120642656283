/*
 * A subclass whose single constructor passes context and orientation to the support library's
 * DividerItemDecoration, adding no behaviour.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;

/**
 * 列表分割线：即支持库的 android.support.v7.widget.DividerItemDecoration
 * （orientation 为 LinearLayoutManager.VERTICAL / HORIZONTAL）
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
