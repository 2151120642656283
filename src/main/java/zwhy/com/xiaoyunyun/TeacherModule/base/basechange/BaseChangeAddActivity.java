/*
 * Base screen for picking extra entries from a paged list and saving them together with the ids
 * passed in. initArguments reads the save url and the already-added ids, and initData creates the
 * empty selection list that subclasses fill with picked items. The toolbar's right action builds
 * the id list through getSelectIds and getK, posts it as JSON, and on success returns RESULT_OK
 * and closes. Leaving with a non-empty selection, by toolbar or back key, first asks for
 * confirmation through a cached alert dialog whose positive button finishes the screen.
 */
package zwhy.com.xiaoyunyun.TeacherModule.base.basechange;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;

import zwhy.com.xiaoyunyun.TeacherModule.base.BaseRecyclerViewActivity;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * 当点击“添加”按钮时，跳转至BaseChangeAddActivity。注意在跳转至该类时应使用{@link Activity#startActivityForResult(Intent, int)}
 *
 * 抽象使用案例，这是一个给已选题库、已选试卷、已选课程——添加章节、试卷的RecyclerView的基类。
 * 泛型一：本页面RecyclerView展示的数据类，需要实现{@link IChange}
 * 泛型二：保存至数据库时存入的ID类型(原始数据类型)
 */

public abstract class BaseChangeAddActivity<T extends IChange, K> extends BaseRecyclerViewActivity<T> implements DialogInterface.OnClickListener
{
    /**
     * Set once in initArguments from getSaveUrl, so the subclass must be able to return the url
     * that early; later changes to its source are not seen.
     */
    private String mSaveUrl;
    /**
     * Both dialogs are created on first use and the same instances are shown again afterwards.
     */
    private Dialog mSaveDialog;
    private Dialog mBackDialog;
    /**
     * 已经添加的，在传递时带过来的
     */
    protected List<K> mBeforeList;
    /**
     * 点击条目添加进来的列表，用于显示当前选中项
     */
    protected List<T> mSelectList;

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        super.initArguments(intent, savedInstanceState);
        mSaveUrl = getSaveUrl();
        // Unchecked cast of the serialized extra; the list stays null when no beforeList extra is
        // passed, which getSelectIds allows for.
        mBeforeList = (List<K>) intent.getSerializableExtra("beforeList");
    }

    @Override
    protected void initView() {
        super.initView();
        mToolbar.setRightTitle("保存");
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts empty; while its size is 0, saving is refused and leaving closes the screen
        // without a prompt.
        mSelectList = new ArrayList<>();
    }

    @Override
    protected boolean getLoadMoreEnable() {
        return true;
    }

    @Override
    protected void setListener() {
        super.setListener();
        //保存监听
        mToolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs at least one newly picked item; ids passed in through beforeList
                // alone do not count.
                if (mSelectList.size() == 0)
                {
                    Toast.makeText(mContext, "您还未选择任何一项", Toast.LENGTH_SHORT).show();
                }else {
                    save();
                }
            }
        });
        //返回处理监听
        mToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectList.size() > 0)
                {
                    //已有选项，提示保存
                    showBackDialog();
                }else {
                    finish();
                }
            }
        });
    }

    /***********************************保存方法抽取***********************************/

    private void save()
    {
        // Sends the combined list, not just the new picks: with beforeList [3, 5] and one picked
        // item whose getK gives 7, the body is the JSON of [3, 5, 7].
        RequestBody requestBody = MyHttpUtils.getRequestBody(MyGsonUtils.fromListToJson(getSelectIds(mSelectList)));
        MyOkHttpClient.builder().post(mSaveUrl, requestBody)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                        showSaveDialog();
                    }

                    @Override
                    public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                        // Dialog and toast calls are posted to the UI thread so they run there
                        // whatever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress dialog is closed for every outcome; only FAILURE
                                // and ERROR add a toast, and success is handled in onSuccess
                                // below.
                                dismissDialog(mSaveDialog);
                                if (status == ResponseStatus.FAILURE)
                                {
                                    Toast.makeText(mContext, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }else if (status == ResponseStatus.ERROR)
                                {
                                    Toast.makeText(mContext, "保存失败，出现异常错误：" + errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String responseBody) throws JSONException {
                        // RESULT_OK tells the screen that started this one for a result that the
                        // save went through.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .build();
    }

    /**
     * 获取保存访问的url
     */
    protected abstract String getSaveUrl();

    private void showSaveDialog()
    {
        // Later calls re-show the cached dialog instead of building another.
        if (mSaveDialog == null)
        {
            mSaveDialog = DialogTools.showProgressDialog(this,"正在保存...",false);
        }else {
            mSaveDialog.show();
        }
    }

    /******************************对话框*******************************/

    private void dismissDialog(Dialog dialog)
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    private void showBackDialog()
    {
        if(mBackDialog == null)
        {
            // This activity is the dialog's click listener, so the answer arrives in onClick
            // below.
            mBackDialog = DialogTools.showAlertDialog(this, "你有未保存的修改，确认不保存直接返回吗?", true, this);
        }else {
            mBackDialog.show();
        }
    }

    /************************************其他方法*****************************************/

    /**
     * 获取已选择的ID列表(包括已传递来的和当前选中添加的)，用于保存时
     */
    protected List<K> getSelectIds(List<T> selectedItems)
    {
        // Ids passed in come first, then one id per selected item in selection order; duplicates
        // between the two are kept, and an empty selection with a null beforeList gives an empty
        // list.
        List<K> list = new ArrayList<>();
        if (mBeforeList != null)
        {
            list.addAll(mBeforeList);
        }
        for (T t : selectedItems)
        {
            K k = getK(t);
            list.add(k);
        }
        return list;
    }

    /**
     * Turns a picked item into the id value saved for it; getSelectIds calls it once per selected
     * item.
     */
    protected abstract K getK(T t);
    /*************************************重写方法**********************************/
    /**
     * 当直接点击back按钮时，如果有选择中的条目，提示保存；反之，正常back
     */
    @Override
    public void onBackPressed() {
        if (mSelectList.size() > 0)
        {
            showBackDialog();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button leaves without saving; any other button keeps the screen open
        // with its selection intact.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            finish();
        }
    }
}
