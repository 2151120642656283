/*
 * Base for list screens that show a whole server-side list and let the user add or delete entries.
 * All items come from one GET with a page size of 999 and load-more disabled, and subclasses turn
 * the JSON into rows in parseSuccessJson. The toolbar's right button opens a popup with two
 * choices. Add starts another activity carrying the current items' K values and refreshes when a
 * matching OK result comes back. Delete switches to edit mode, where tapping a row asks for
 * confirmation and then sends a DELETE to mRemoveUrl plus the item's property id. Pressing Back in
 * edit mode leaves edit mode instead of closing the screen.
 */
package zwhy.com.xiaoyunyun.TeacherModule.base.basechange;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.BaseRecyclerViewActivity;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopRowDescription;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopupWindowTools;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

//不能在列表中更改列表中的内容，只能在添加之后刷新重新获取数据
public abstract class BaseChangeActivity<T extends IChange, K> extends BaseRecyclerViewActivity<T> implements
        DialogInterface.OnClickListener {
    /**
     * Read by every holder in bind. Each change is followed by notifyDataSetChanged, so the select
     * boxes and tap behaviour follow the new state.
     */
    protected boolean isEditStatus = false;//表示当前列表是否处于编辑状态
    /**
     * Used as the view ids of the popup rows. The popup's click listener tells Add from Delete by
     * comparing v.getId() with these values.
     */
    private final static int ADD_ITEM = 100011;//编辑中标识添加项位置
    private final static int REMOVE_ITEM = 100100;//编辑中标识删除项位置
    protected PopupWindow mPopupWindow;//编辑中PopupWindow
    protected Dialog mBackDialog, mDeleteDialog;
    //添加页返回增加的项集合继续传递到下一个添加页时的请求码
    private int mRequestCode;
    //删除一项时的Url
    protected String mRemoveUrl;
    /**
     * Read from the launching intent. When it equals fromSchedule, initData hides the edit button.
     */
    private String mFrom;

    /**
     * 该页面加载的数据与返回JsonObject的关系
     *
     * @param jsonObject
     */
    protected abstract void parseSuccessJson(JSONObject jsonObject);

    /**
     * 获得ViewHolder
     *
     * @param itemView
     */
    protected abstract BaseChangeHolder getBaseChangeHolder(View itemView);

    /**
     * 从添加页面返回数据的请求码
     */
    protected abstract int getRequestCode();

    /**
     * 如果不是单纯显示，则提供删除的url
     */
    protected abstract String getRemoveUrl();

    /**
     * 去添加页面的Intent
     */
    protected abstract Intent goToAddIntent();

    /**
     * Maps a row to the value sent to the add screen in the beforeList extra.
     */
    protected abstract K getK(T t);

    @Override
    protected int getPageSize() {
        // Large page size so one request fetches the whole list. dealUrl writes the same number
        // into the query.
        return 999;
    }

    @Override
    protected boolean getLoadMoreEnable() {
        return false;
    }

    @Override
    protected void initArguments(@Nullable Intent data, @Nullable Bundle savedInstanceState) {
        super.initArguments(data, savedInstanceState);
        mRequestCode = getRequestCode();
        mRemoveUrl = getRemoveUrl();
        mFrom = data.getStringExtra("from");
    }

    @Override
    protected void initView() {
        super.initView();
        // Starting label of the button that toggles edit mode. switchStatus swaps it between this
        // edit label and the save label.
        mToolbar.setRightTitle("编辑");
        mRecyclerView.setIsLoadMore(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after super.initData and after initView has set the title. Testing for null first
        // avoids a NullPointerException when the extra is absent.
        if (mFrom != null && mFrom.equals("fromSchedule")) {
            mToolbar.hideRightTitle();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        mToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the button opens the Add/Delete popup. Inside edit mode it
                // leaves edit mode.
                if (!isEditStatus) {
                    showPopupWindow();
                } else {
                    switchStatus();
                }
            }
        });
    }

    @Override
    protected void getDataOnNet(String url) {
        MyOkHttpClient.builder()
                .get(dealUrl(url))
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, @Nullable String t) {
                        // UI work is posted to the main thread. The refresh indicator is ended
                        // whatever the status, and on success the adapter is notified so the rows
                        // added by parseSuccessJson appear.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status == ResponseStatus.FAILURE) {
                                    Toast.makeText(mContext, "加载数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                                } else if (status == ResponseStatus.SUCCESS) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                mRecyclerView.setPullLoadMoreCompleted();

                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String responseBody) throws JSONException {
                        // A malformed body makes JSONException propagate out of onSuccess. The
                        // subclass's parseSuccessJson decides what goes into mDataList.
                        JSONObject jsonObject = new JSONObject(responseBody);
                        parseSuccessJson(jsonObject);
                    }
                })
                .build();
    }

    protected String dealUrl(String url) {
        // Example: a url ending in /items becomes /items?pageSize=999&pageStart=1. The url must
        // not already carry a query string, because the ? is appended unconditionally.
        return url + "?pageSize=999&pageStart=1";
    }

    /**
     * Left empty so pageStart never advances. With load-more disabled, the whole list comes from
     * the single request.
     */
    @Override
    public void onLoadMore() {
        //不作更改
    }

    private void showPopupWindow() {
        // The popup is built once and then reused. Later calls show it below the right toolbar
        // view, shifted up by 30.
        if (mPopupWindow == null) {
            EditPopRowDescription addDescription = new EditPopRowDescription(ADD_ITEM, "添 加");
            EditPopRowDescription removeDescription = new EditPopRowDescription(REMOVE_ITEM, "删 除");
            List<EditPopRowDescription> editPopRowDescriptions = new ArrayList<EditPopRowDescription>();
            editPopRowDescriptions.add(addDescription);
            editPopRowDescriptions.add(removeDescription);
            mPopupWindow = EditPopupWindowTools.getPopupWindow(this, mToolbar.getRightView(), editPopRowDescriptions,
                    90, 80, 0, -30, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == ADD_ITEM) {
                                dismissPopupWindow();
                                switchToAddActivity();
                            } else if (v.getId() == REMOVE_ITEM) {
                                dismissPopupWindow();
                                switchStatus();
                            }
                        }
                    });
        } else {
            mPopupWindow.showAsDropDown(mToolbar.getRightView(), 0, -30);
        }
    }

    /**
     * Toggles edit mode and the button label, then rebinds every row so holders show or hide the
     * select box and switch their tap action.
     */
    private void switchStatus() {
        if (isEditStatus) {

            mToolbar.setRightTitle("编辑");
            isEditStatus = false;
            mAdapter.notifyDataSetChanged();
        } else {
            isEditStatus = true;
            mToolbar.setRightTitle("保存");
            mAdapter.notifyDataSetChanged();
        }
    }

    private void saveDelete(final int position) {
        T t = mDataList.get(position);
        // The property id is appended directly to the prefix, so mRemoveUrl must end exactly where
        // the id belongs.
        String url = mRemoveUrl + t.getPropertyId();
        MyOkHttpClient.builder()
                .delete(url)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, @Nullable String t) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the row is removed and the rows after it are rebound.
                                // Example: deleting position 2 of 5 leaves 4 rows and rebinds
                                // positions 2 and 3, so the positions captured by their click
                                // listeners shift down to match.
                                if (status == ResponseStatus.SUCCESS) {
                                    //更新UI
                                    mDataList.remove(position);
                                    mAdapter.notifyItemRemoved(position);
                                    mAdapter.notifyItemRangeChanged(position, mDataList.size() - position);
                                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();

                                } else if (status == ResponseStatus.FAILURE) {
                                    Toast.makeText(mContext, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).enqueue(new CallBack() {
            @Override
            public void onSuccess(String t) throws JSONException {

            }
        }).build();
    }



    /**
     * Collects getK for every current row, in list order, and sends the values in the beforeList
     * extra. The ArrayList goes through the Serializable overload of putExtra, so each K must be
     * serializable.
     */
    protected void switchToAddActivity() {
        Intent intent = goToAddIntent();
        ArrayList<K> saveList = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            T t = mDataList.get(i);
            K k = getK(t);
            saveList.add(k);
        }
        intent.putExtra("beforeList", saveList);
        // The result comes back to onActivityResult, which compares the request code with
        // mRequestCode.
        startActivityForResult(intent, mRequestCode);
    }

    private void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * The dialog is created on first use and reshown after that. This activity's onClick handles
     * its buttons.
     */
    private void showBackDialog() {
        if (mBackDialog == null) {
            mBackDialog = DialogTools.showAlertDialog(this, "你有未保存的修改，确认不保存直接退出吗?", true, this);
        } else {
            mBackDialog.show();
        }
    }

    private void showDeleteDialog(final int position) {
        // A new dialog is built on each call. Only the positive button triggers saveDelete for the
        // tapped position.
        mDeleteDialog = DialogTools.showAlertDialog(mContext, "确认要删除该项吗?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    saveDelete(position);
                }
            }
        });
    }


    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode Back leaves edit mode, so a second Back is needed to close the screen.
        if (isEditStatus) {
            switchStatus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Listener for the back-confirmation dialog. The positive button closes the screen, and
        // other buttons do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen reloads. onRefresh clears the list and
        // fetches again, because rows are not updated in place.
        if (resultCode == RESULT_OK && requestCode == mRequestCode) {
            onRefresh();
            mRecyclerView.scrollToTop();
            Toast.makeText(getApplication(), "添加成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected BaseAdapter.BaseHolder<T> getViewHolder(View view) {
        // Connects the parent's holder factory to the subclass's BaseChangeHolder.
        return getBaseChangeHolder(view);
    }

    /**
     * Holder that adds the edit-mode select box and routes row taps. Subclasses implement bindData
     * and may override onRootViewClick.
     */
    public abstract class BaseChangeHolder extends BaseAdapter.BaseHolder<T> {
        protected ImageView mSelectBox;

        public BaseChangeHolder(View itemView) {
            super(itemView);
            mSelectBox = (ImageView) itemView.findViewById(R.id.select_box);
        }

        @Override
        protected void bind(final int position) {

            if (isEditStatus) {
                mSelectBox.setVisibility(View.VISIBLE);

            } else {
                mSelectBox.setVisibility(View.GONE);

            }
            // The listener captures the position from this bind, which is why saveDelete rebinds
            // the rows after a removal. In edit mode a tap asks to delete; otherwise the tap goes
            // to onRootViewClick, which is empty by default.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditStatus) {
                        showDeleteDialog(position);
                    } else {
                        onRootViewClick(position);
                    }
                }
            });
            // The subclass fills in the row after the shared edit-mode setup.
            bindData(position);
        }

        protected void onRootViewClick(int position) {

        }

        protected abstract void bindData(int position);
    }
}
