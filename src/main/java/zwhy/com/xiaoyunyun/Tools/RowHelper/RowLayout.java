/*
 * A vertical LinearLayout that turns a list of RowDescription entries into TextView rows separated
 * by thin grey divider lines.
 */
package zwhy.com.xiaoyunyun.Tools.RowHelper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class RowLayout extends LinearLayout{

    private List<RowDescription> mRowList;

    public RowLayout(Context context) {
        this(context,null);
    }

    public RowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void addRows(List<RowDescription> rowList, View.OnClickListener rowClick){

        // One 1px-high, full-width LayoutParams is shared by every divider view added in this
        // call.
        LinearLayout.LayoutParams lineLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                1
        );

        // Rows are appended after any existing children, so calling this twice adds a second set.
        // A divider goes only between rows: three rows give row, line, row, line, row.
        for(int i=0;i<rowList.size();i++){
            RowDescription rowDescription = rowList.get(i);
            // A row shows its label and answers a tap with its own listener, or rowClick when it
            // has none.
            TextView row = new TextView(getContext());
            // The view id comes from rowId so a shared rowClick listener can tell rows apart by
            // id.
            row.setId(rowDescription.getRowId());
            row.setText(rowDescription.getLable());
            row.setOnClickListener(rowDescription.getListener() != null ? rowDescription.getListener() : rowClick);
            addView(row);
            if(i < rowList.size()-1){
                View line = new View(getContext());
                line.setBackgroundColor(Color.parseColor("#d3d3d3"));
                addView(line,lineLp);
            }
        }

    }
}
