/*
 * Centered loading dialog with an optional message line; it passes an extra false argument to
 * setContentView and starts with the message hidden.
 */
package zwhy.com.xiaoyunyun.View.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;

public class LoadingDialog extends BaseDialog {
    TextView txt;

    public LoadingDialog(Activity context) {
        super(context);
        setContentView(R.layout.dialog_loading, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        setGravity(Gravity.CENTER);
        txt = (TextView) findViewById(R.id.tv_loadingmsg);
        setTxt("");
    }

    public void setTxt(String s) {
        // Null or empty text sets the view to GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(s)) {
            txt.setVisibility(View.GONE);
        } else {
            txt.setVisibility(View.VISIBLE);
            txt.setText(s);
        }
    }
}
