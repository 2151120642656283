/*
 * Holds the id, label and optional click listener that RowLayout uses to build one row.
 */
package zwhy.com.xiaoyunyun.Tools.RowHelper;

import android.view.View;

public class RowDescription {

    private int rowId;

    private String lable;

    /**
     * May be null; RowLayout then falls back to the shared click listener passed to addRows.
     */
    private View.OnClickListener listener;

    public RowDescription(int rowId,String lable,View.OnClickListener listener){
        this.rowId = rowId;
        this.lable = lable;
        this.listener = listener;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
