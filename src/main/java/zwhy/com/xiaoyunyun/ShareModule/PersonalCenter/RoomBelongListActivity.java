/*
 * Shows the groups the current user belongs to, lets the user join another group or leave one
 * through the server, and returns the final list to the calling screen. The starting list is
 * parsed from the "groups" intent extra into data (beans) and dataStr (display names), which are
 * kept in the same index order. getAllData fetches the selectable groups into selectData and gives
 * their names to RoomSelectDialog. A pick in the dialog calls add, and a row tap calls delete.
 * Each sends an HTTP request and, on a "succeed" status, updates both lists on the main thread and
 * rebuilds the adapter.
 */
package zwhy.com.xiaoyunyun.ShareModule.PersonalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.others.StringListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Group;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopRowDescription;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopupWindowTools;
import zwhy.com.xiaoyunyun.View.dialog.RoomSelectDialog;

public class RoomBelongListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Chooses the group type: department_type for a teacher and class_type otherwise, both in the
     * fetch URL and on beans created by add.
     */
    boolean isTeacher = false;
    MyApp myApp;
    /**
     * Member id read from local storage under "CTTS-Studentid"; it forms the last path segment of
     * the add and delete URLs.
     */
    String userId;
    ImageView topbar_back;
    TextView topbar_title;
    Button topbar_edit;
    PopupWindow mEditWindow;
    RecyclerView recyclerView;
    String groups = "";
    /**
     * Names shown by the adapter, index-aligned with data so a row position selects the same bean;
     * add and delete change both lists together to keep that alignment.
     */
    List<String> dataStr;
    List<Bean_Group> data;
    /**
     * Groups fetched from the server, in the same order as the names given to the dialog, so the
     * dialog's index maps straight back to a bean here.
     */
    List<Bean_Group> selectData;
    /**
     * Names handed to RoomSelectDialog; it is filled from the OkHttp callback thread rather than
     * the main thread.
     */
    volatile List<String> tempSelectData;
    RoomSelectDialog roomSelectDialog;
    StringListAdapter adapter;
    /**
     * These two values serve as the view ids of the popup rows, and the popup's click listener
     * tells the rows apart by comparing v.getId() with them.
     */
    private static final int ADD_ITEM = 100011;
    private static final int REMOVE_ITEM = 100100;
    /**
     * True while rows show their delete checkbox; the popup's delete entry sets it and the back
     * key clears it.
     */
    boolean isShowDelete = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The call order matters: views must exist before init attaches the adapter, dataStr must
        // exist before the adapter wraps it, and the dialog must exist before getAllData's
        // callback fills it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roombelonglist);
        MyApp.getInstance().addActivity(this);
        myApp = (MyApp) getApplicationContext();
        findViewById();
        initData();
        init();
        getAllData();
    }

    private void init() {
        initAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dialog is created empty and gets its names later, when getAllData succeeds.
        roomSelectDialog = new RoomSelectDialog(this);
        roomSelectDialog.setOnRoomSelectDialogListener(new RoomSelectDialog.OnRoomSelectDialogListener() {
            @Override
            public void cancle() {
            }

            @Override
            public void sure(int index, String name) {
                // An index of -1 means nothing was chosen, so no request is sent.
                if (index == -1) {
                    return;
                }
                boolean isAdd = true;
                // Duplicate check by groupId against the groups already held. For example, if data
                // holds group 12 and the user picks group 12, isAdd becomes false and a toast is
                // shown instead of a POST.
                for (int i = 0, len = data.size(); i < len; i++) {
                    if (data.get(i).getGroupId() == selectData.get(index).getGroupId()) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    add(selectData.get(index).getGroupId(), name);
                } else {
                    Toast.makeText(RoomBelongListActivity.this, "该数据已经添加过了", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    private void initAdapter() {
        // The adapter is given the dataStr list itself, so later additions and removals appear
        // once the adapter is notified or rebuilt.
        adapter = new StringListAdapter(this, dataStr);
        adapter.setOnStringListAdapterListener(new StringListAdapter.OnStringListAdapterListener() {
            @Override
            public void onClick(int position) {
                // The row position indexes data directly, which relies on dataStr and data sharing
                // one order.
                delete(data.get(position).getGroupId());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        dataStr = new ArrayList<>();
        data = new ArrayList<>();
        selectData = new ArrayList<>();
        tempSelectData = new ArrayList<>();
        // Defaults to false when the extra is absent, which selects class_type.
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        groups = getIntent().getStringExtra("groups");
        // Every listed key is read with a throwing getter, so an object missing any key raises
        // JSONException and stops the loop; groups parsed before it stay in data and dataStr.
        try {
            JSONArray result = new JSONArray(groups);
            for (int i = 0; i < result.length(); i++) {
                JSONObject object = result.optJSONObject(i);
                Bean_Group group = new Bean_Group();
                group.setGroupId(object.getLong("groupId"));
                group.setManagerId(object.getString("managerId"));
                group.setMembersNum(object.getString("membersNum"));
                group.setGroupName(object.getString("groupName"));
                group.setGroupType(object.getString("groupType"));
                group.setDescription(object.getString("description"));

                group.setManagerName(object.getString("managerName"));
                group.setCreatedBy(object.getString("createdBy"));
                group.setCreatedTime(object.getString("createdTime"));
                group.setMembers(object.getString("members"));
                data.add(group);
                dataStr.add(group.getGroupName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userId = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
    }

    //拉取全部可选班级
    private void getAllData() {
        // Example: for a teacher the query becomes "?groupType=department_type&&pageSize=999". The
        // page size asks for every group in one response.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/userGroups?groupType=" +
                (isTeacher ? "department_type&&pageSize=999" : "class_type&&pageSize=999");
        // The token is read from local storage under "CTTS-Token". OkHttp calls back on a
        // background thread, so all UI work below goes through runOnUiThread.
        MyHttpUtils.get(url, CommonTools.loadDataFromLocalXML(this, "CTTS-Token"),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        RoomBelongListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RoomBelongListActivity.this, "拉取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is read into a string before
                        // parsing.
                        String json = response.body().string();
                        try {
                            JSONObject object = new JSONObject(json);
                            String responseStatus = object.optString("responseStatus");
                            // Any status other than "succeed" is dropped without a toast, which
                            // leaves the dialog's list unchanged.
                            if ("succeed".equals(responseStatus)) {
                                JSONObject responseBody = object.optJSONObject("responseBody");
                                JSONArray result = responseBody.optJSONArray("result");
                                // selectData is emptied before the refill so that its indices
                                // restart at zero.
                                selectData.clear();
                                for (int i = 0, len = result.length(); i < len; i++) {
                                    JSONObject obj = result.optJSONObject(i);
                                    Bean_Group group = new Bean_Group();
                                    group.setGroupId(obj.getLong("groupId"));
                                    group.setManagerId(obj.getString("managerId"));
                                    group.setMembersNum(obj.getString("membersNum"));
                                    String groupName = obj.getString("groupName");
                                    group.setGroupName(groupName);
                                    tempSelectData.add(groupName);
                                    group.setGroupType(obj.getString("groupType"));
                                    group.setDescription(obj.getString("description"));

                                    group.setManagerName(obj.getString("managerName"));
                                    group.setCreatedBy(obj.getString("createdBy"));
                                    group.setCreatedTime(obj.getString("createdTime"));
                                    group.setMembers(obj.getString("members"));
                                    selectData.add(group);
                                }
                                // Names reach the dialog in the same order as selectData, which is
                                // what lets sure(index, name) use selectData.get(index).
                                roomSelectDialog.initData(tempSelectData);
                                rebuildListAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    //在主线程重建列表适配器
    private void rebuildListAdapter() {
        // A new adapter is built on the main thread from the current dataStr, and the delete mode
        // flag is applied to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each rebuild creates a new adapter and a new row listener, so the delete mode
                // has to be reapplied to the fresh adapter.
                initAdapter();
                applyShowDelete(isShowDelete);
            }
        });
    }

    //添加班级
    private void add(final long groupId, final String name) {
        // Add and delete use the same URL and differ only by HTTP method: POST joins the user to
        // the group, DELETE removes the user.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/userGroups/" + groupId + "/members/" + userId;
        MyHttpUtils.post(url, CommonTools.loadDataFromLocalXML(this, "CTTS-Token"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RoomBelongListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RoomBelongListActivity.this, "添加数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    String responseStatus = object.optString("responseStatus");
                    if ("succeed".equals(responseStatus)) {
                        // Only the status is read from the reply, so the bean is built locally
                        // from the picked id and name; the other fields get empty or placeholder
                        // values.
                        Bean_Group group = new Bean_Group();
                        group.setGroupId(groupId);
                        group.setGroupName(name);
                        group.setManagerId("");
                        group.setMembersNum("");
                        // An added group of a student gets "class_type".
                        group.setGroupType(isTeacher ? "department_type" : "class_type");
                        group.setDescription("");
                        group.setManagerName("");
                        group.setCreatedBy("");
                        group.setCreatedTime("0");
                        group.setMembers("[]");
                        final Bean_Group added = group;
                        // Both lists are changed together on the main thread, and then
                        // rebuildListAdapter posts one more runnable to rebuild the view.
                        RoomBelongListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                data.add(added);
                                dataStr.add(added.getGroupName());
                                rebuildListAdapter();
                            }
                        });
                    } else {
                        RoomBelongListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RoomBelongListActivity.this, "添加数据失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除班级
    private void delete(final long groupId) {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/userGroups/" + groupId + "/members/" + userId;
        MyHttpUtils.delete(url, CommonTools.loadDataFromLocalXML(this, "CTTS-Token"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RoomBelongListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RoomBelongListActivity.this, "删除数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    String responseStatus = object.optString("responseStatus");
                    if ("succeed".equals(responseStatus)) {
                        RoomBelongListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first entry with the matching groupId is removed from both
                                // lists at the same index; if none matches, the lists stay
                                // unchanged but the adapter is still rebuilt.
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).getGroupId() == groupId) {
                                        data.remove(i);
                                        dataStr.remove(i);
                                        break;
                                    }
                                }
                                rebuildListAdapter();
                            }
                        });
                    } else {
                        RoomBelongListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RoomBelongListActivity.this, "删除数据失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void findViewById() {
        topbar_back = (ImageView) findViewById(R.id.topbar_back);
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        topbar_edit = (Button) findViewById(R.id.topbar_edit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        topbar_back.setOnClickListener(this);
        topbar_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_back:
                // The result carries num = data.size() and data as JSON built by MyGsonUtils, so
                // the caller receives every add and delete made here.
                Intent it = new Intent();
                it.putExtra("num", data.size());
                it.putExtra("data", MyGsonUtils.fromListToJson(data));
                setResult(RESULT_OK, it);
                finish();
                break;
            case R.id.topbar_edit:
                showEditWindow();
                break;
        }
    }

    private void showEditWindow() {
        // The popup is built on the first tap only, with two rows whose ids are ADD_ITEM and
        // REMOVE_ITEM. Later taps reuse the stored window and show it as a drop-down below
        // topbar_edit, shifted 30 pixels up.
        if (mEditWindow == null) {
            EditPopRowDescription description1 = new EditPopRowDescription(ADD_ITEM, "添 加");
            EditPopRowDescription description2 = new EditPopRowDescription(REMOVE_ITEM, "删 除");
            List<EditPopRowDescription> list = new ArrayList<>();
            list.add(description1);
            list.add(description2);
            mEditWindow = EditPopupWindowTools.getPopupWindow(this, topbar_edit, list, 90, 80, 0, 5, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == ADD_ITEM) {
                        dismissEditPopupWindow();
                        roomSelectDialog.show();
                    } else if (v.getId() == REMOVE_ITEM) {
                        dismissEditPopupWindow();
                        // The flag is stored as well as applied, so later adapter rebuilds keep
                        // showing the checkboxes.
                        isShowDelete = true;
                        applyShowDelete(isShowDelete);
                    }
                }
            });
        } else {
            mEditWindow.showAsDropDown(topbar_edit, 0, -30);
        }
    }

    private void dismissEditPopupWindow() {
        if (mEditWindow != null && mEditWindow.isShowing()) {
            mEditWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles a held back key only once. The first press leaves delete
        // mode; the next press returns the same result as the top bar's back button and finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isShowDelete) {
                isShowDelete = false;
                applyShowDelete(isShowDelete);
            } else {
                Intent it = new Intent();
                it.putExtra("num", data.size());
                it.putExtra("data", MyGsonUtils.fromListToJson(data));
                setResult(RESULT_OK, it);
                finish();
            }
        } else {
            // Keys other than back keep their default handling; for back, true is returned so the
            // system does not also finish the activity.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    private void applyShowDelete(boolean flag) {
        // The checkbox flag is set on the current adapter. rebuildListAdapter() applies it again to
        // any new adapter it builds.
        adapter.setShowCheckBox(flag);
        // A full notify redraws every row, so each one picks up the new checkbox visibility.
        adapter.notifyDataSetChanged();
    }
}
