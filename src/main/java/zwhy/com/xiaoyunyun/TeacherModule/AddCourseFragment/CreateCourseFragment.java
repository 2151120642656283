/*
 * Collects a new course's name, subject, category, start and end time, classroom, description and
 * attachments, then posts them as one JSON body to create the course and its schedule. Once the
 * activity exists, two HTTP fetches fill lists that back the classroom and category dropdowns; a
 * dropdown pick stores an index into those lists, which saveCourse later maps to a server id.
 * Subject and attachments come back from other activities through onActivityResult, and times come
 * from a picker whose listeners store epoch milliseconds. saveCourse checks the fields in a fixed
 * order and only sends when all pass; on success it finishes the host activity with RESULT_OK.
 */
package zwhy.com.xiaoyunyun.TeacherModule.AddCourseFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.AttachmentFile;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddAttachmentActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.ChooseSubjectActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class CreateCourseFragment extends Fragment implements View.OnClickListener{
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the subject screen's reply from the attachment screen's.
     */
    private static final int RESULT_FROM_ADD_SUBJECT=1001;
    private static final int RESULT_FROM_ADD_ATTACHMENT=1010;
    private EditText mCourseName;
    private EditText mCourseSubject;
    private AutoCompleteTextView mCourseCategory;
    private TextView mCourseStartTime;
    private TextView mCourseEndTime;
    private AutoCompleteTextView mCoursePlace;
    private EditText mCourseDescription;
    private TextView mDescriptionCountText;
    private RelativeLayout mAddOthers;
    /**
     * Each id list runs parallel to its name list: index i of the ids belongs to the name at index
     * i, so both are always cleared and refilled together.
     */
    private List<Long> mCoursePlaceIdList;
    private List<String> mCoursePlaceList;
    private List<Long> mCourseCategoryIdList;
    private List<String> mCourseCategoryList;
    private ArrayAdapter<String> mCourseCategoryAdapter;
    private ArrayAdapter<String> mPlaceAdapter;
    /**
     * Starts at 0, so a save with no category pick resolves to the placeholder entry at index 0
     * and sends id 0.
     */
    private int mSelectCategoryPosition;
    /**
     * -1 means no classroom was picked from the dropdown; saveCourse treats it as a missing place.
     */
    private int mSelectPlacePosition=-1;
    /**
     * Epoch milliseconds set by the picker listeners; null until a time is chosen, which
     * saveCourse checks before comparing.
     */
    private Long mCourseStartDate;
    private Long mCourseEndDate;
    private String mToken;
    private List<AttachmentFile> mAttachmentFiles;
    private TextView mAddFileCounts;
    private Dialog mDialog;
    private MyApp myApp;
    /**
     * Filled from the subject screen's reply and sent as subjectId.
     */
    private Long mCourseSubjectId;
    private JSONArray mFileIds;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object supplies the server base address that every request URL in this
        // fragment starts with.
        myApp = (MyApp) getContext().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_create_course,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data setup waits until here so the views found in onCreateView already exist when
        // listeners and adapters are attached.
        initData();
    }
    private void initView(View view) {
        mCourseName= (EditText) view.findViewById(R.id.course_name);
        mCourseSubject= (EditText) view.findViewById(R.id.course_subject);
        mCourseCategory= (AutoCompleteTextView) view.findViewById(R.id.course_category);
        mCourseStartTime= (TextView) view.findViewById(R.id.course_start_time);
        mCourseEndTime= (TextView) view.findViewById(R.id.course_end_time);
        mCoursePlace= (AutoCompleteTextView) view.findViewById(R.id.course_place);
        mCourseDescription= (EditText) view.findViewById(R.id.course_description);
        mDescriptionCountText= (TextView) view.findViewById(R.id.description_count);
        mAddOthers= (RelativeLayout) view.findViewById(R.id.add_others);
        mAddFileCounts= (TextView) view.findViewById(R.id.add_file_count);
        CommonTools.setEditFilter(getContext(),mCourseDescription);
    }

    private void initData() {
        // The lists are created before the adapters because each adapter wraps the very list
        // object; later fetches refill these lists in place so the adapters stay bound to them.
        mCoursePlaceIdList=new ArrayList<>();
        mCoursePlaceList=new ArrayList<>();
        mCourseCategoryIdList=new ArrayList<>();
        mCourseCategoryList=new ArrayList<>();
        mAttachmentFiles=new ArrayList<>();
        initEvent();
        // The token is loaded before the two fetches below, which both send it.
        mToken = CommonTools.loadDataFromLocalXML(getContext(), "CTTS-Token");
        setCoursePlaceDatas();
        semCourseCategoryDatas();
    }
    private void setCoursePlaceDatas(){
        // The adapter holds mCoursePlaceList itself, which is why getCoursePlaceList clears and
        // adds rather than assigning a new list.
        mPlaceAdapter=new ArrayAdapter<>(getContext(),android.R.layout.simple_list_item_1,mCoursePlaceList);
        mCoursePlace.setAdapter(mPlaceAdapter);
        getCoursePlaceList();
        mCoursePlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field already holds the picked name; position counts rows of the filtered list.
                mSelectPlacePosition=mCoursePlaceList.indexOf(mCoursePlace.getText().toString());
            }
        });
    }
    private void getCoursePlaceList(){
        // An empty roomName and a page size of 999 ask for the room list in a single page.
        String url = myApp.getnetworkIp()+"/witwin-ctts-web/rooms?roomName=&pageSize=999";
        MyHttpUtils.get(url, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On an IOException the same request is issued again straight from the callback.
                getCoursePlaceList();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    // Rooms are read from responseBody.result; each entry supplies roomId and
                    // roomName.
                    JSONArray jsonArray = new JSONObject(json).optJSONObject("responseBody").optJSONArray("result");
                    final List<Long> placeIds=new ArrayList<>();
                    final List<String> placeNames=new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        long roomId=jsonObject.optInt("roomId");
                        String coursePlaceName=jsonObject.optString("roomName");
                        placeIds.add(roomId);
                        placeNames.add(coursePlaceName);
                    }
                    // onResponse runs off the main thread, so the lists are refilled and the
                    // adapter notified on the UI thread.
                    Activity activity=getActivity();
                    // A detached fragment has no activity, so the fetched rooms are dropped rather
                    // than posted to the UI.
                    if(activity==null){
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCoursePlaceIdList.clear();
                            mCoursePlaceList.clear();
                            mCoursePlaceIdList.addAll(placeIds);
                            mCoursePlaceList.addAll(placeNames);
                            mPlaceAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void semCourseCategoryDatas(){
        mCourseCategoryAdapter=new ArrayAdapter<>(getContext(),android.R.layout.simple_list_item_1,mCourseCategoryList);
        mCourseCategory.setAdapter(mCourseCategoryAdapter);
        getCourseCategoryList();
        mCourseCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Picking the placeholder clears the field and shows a hint instead of its dashed
               // label. Its index 0 is still recorded, so the id sent is 0.
               int index=mCourseCategoryList.indexOf(mCourseCategory.getText().toString());
               if(index==0){
                   mCourseCategory.setText("");
                   mCourseCategory.setHint("其它");
               }
                mSelectCategoryPosition=index;
            }
        });
    }
    private void getCourseCategoryList(){
        // A page size of 200 asks for the categories in one page.
        String url = myApp.getnetworkIp()+"/witwin-ctts-web/courseCategories?pageSize=200";
        MyHttpUtils.get(url, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                getCourseCategoryList();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONArray jsonArray = new JSONObject(json).optJSONObject("responseBody").optJSONArray("result");
                    final List<String> nameList = new ArrayList<>();
                    final List<Long> idList = new ArrayList<>();
                    //设置 初始值为 其它
                    idList.add(0L);
                    nameList.add("- - 其它 - -");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        long categoryId=jsonObject.optLong("categoryId");
                        String categoryName=jsonObject.optString("categoryName");
                        nameList.add(categoryName);
                        idList.add(categoryId);
                    }
                    // onResponse runs off the main thread, so the lists are swapped in and the
                    // adapter is notified on the UI thread.
                    Activity activity=getActivity();
                    if(activity==null){
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCourseCategoryList.clear();
                            mCourseCategoryIdList.clear();
                            mCourseCategoryList.addAll(nameList);
                            mCourseCategoryIdList.addAll(idList);
                            mCourseCategoryAdapter.notifyDataSetChanged();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Routes every tappable field to onClick; the description gets its own watcher for the
     * counter.
     */
    private void initEvent() {
        mCourseStartTime.setOnClickListener(this);
        mCourseEndTime.setOnClickListener(this);
        mCoursePlace.setOnClickListener(this);
        mCourseSubject.setOnClickListener(this);
        mCourseCategory.setOnClickListener(this);
        mAddOthers.setOnClickListener(this);
        //内容描述 监听
        mCourseDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only reports length, e.g. 12 characters shows 12/255.
                mDescriptionCountText.setText(s.length()+"/255");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_others:
                // Earlier uploads are deleted and the list emptied before the attachment screen
                // opens, so its reply replaces the previous batch instead of adding to it.
                clearFile();
                // A static field on BaseAddFragment, set here so the attachment screen allows up
                // to 9 photos.
                BaseAddFragment.MAX_PHOTO_SELECT_NUM=9;
                startActivityForResult(new Intent(getContext(), AddAttachmentActivity.class),RESULT_FROM_ADD_ATTACHMENT);
                break;
            case R.id.course_subject:
                startActivityForResult(new Intent(getContext(),ChooseSubjectActivity.class),RESULT_FROM_ADD_SUBJECT);
                break;
            case R.id.course_category:
                // The keyboard is hidden first so it does not cover the dropdown that opens next.
                hideInputWindow();
                mCourseCategory.showDropDown();
                break;
            case R.id.course_start_time:
                chooseCourseTime(new StartTimePickListener());
                break;
            case R.id.course_end_time:
                chooseCourseTime(new EndTimePickListener());
                break;
            case R.id.course_place:
                hideInputWindow();
                mCoursePlace.showDropDown();
                break;
            default:
                break;
        }
    }
    /**
     * Sends one delete request per attached file id, without waiting for any response; the local
     * list is cleared right after the requests are queued, whatever their outcome.
     */
    private void clearFile(){
        mAddFileCounts.setText("");
        if(mAttachmentFiles.size()>0){
            for (final AttachmentFile mAttachmentFile : mAttachmentFiles) {
                int fileId=mAttachmentFile.getFileId();
                MyOkHttpClient.builder().
                        delete(myApp.getnetworkIp()+"/witwin-ctts-web/files/"+fileId).enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String responseBody) {
                        Log.e("test","附件删除成功。。。。。。。。。。。。");
                    }

                    @Override
                    public void onSuccessFailure(String response) throws JSONException {
                        super.onSuccessFailure(response);
                        Log.e("test","附件删除失败。。。。。。。。。。。。"+response);
                    }
                }).build();
            }
            mAttachmentFiles.clear();
        }
    }
    //收起软键盘
    private void hideInputWindow(){
        // The classroom field's window token serves for both dropdowns, as they sit in the same
        // window.
        InputMethodManager imm= (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null){
            imm.hideSoftInputFromWindow(mCoursePlace.getWindowToken(), 0);
        }
    }
    /**
     * 进入时间选择
     */
    private void chooseCourseTime(SlideDateTimeListener listener){
        // Opens the picker through the fragment manager in 24-hour mode; the given listener
        // decides whether the result becomes the start or the end time.
        new SlideDateTimePicker.Builder(getFragmentManager())
                .setIs24HourTime(true)
                .setListener(listener)
                .build()
                .show();
    }
    //获取时间选择后的值
    private class StartTimePickListener extends SlideDateTimeListener{
       @Override
       public void onDateTimeSet(Date date) {
          // The full date and time are stored, while the field shows the date followed by the
          // time, e.g. a pick at 14:30 ends in 14:30 after the date.
          mCourseStartDate=date.getTime();
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd     HH:mm");
           String courseStartTime=sdf.format(date);
           mCourseStartTime.setText(courseStartTime);
       }
   }
    private class EndTimePickListener extends SlideDateTimeListener{
        @Override
        public void onDateTimeSet(Date date) {
            // Only HH:mm is shown, but the full picked date is stored, so saveCourse compares
            // complete timestamps, not clock times.
            mCourseEndDate=date.getTime();
            SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
            String courseEndTime=sdf.format(date);
            mCourseEndTime.setText(courseEndTime);
        }
    }

    /**
     * 创建课程
     */

    public void saveCourse(){
        // Taken once at the start, so the check that the start is in the future uses this moment.
        Long currentTime = System.currentTimeMillis();
        String courseName=mCourseName.getText().toString();
        String courseSubjectName=mCourseSubject.getText().toString();
        // The category text is read and discarded; the category is resolved from the stored
        // position instead.
        mCourseCategory.getText().toString();
        String courseStartTime=mCourseStartTime.getText().toString();
        String courseEndTime=mCourseEndTime.getText().toString();
        String coursePlace=mCoursePlace.getText().toString();
        String courseDescription=mCourseDescription.getText().toString();
        // Kept in a field and sent as fileIds with the rest of the course.
        mFileIds=getFileIds(mAttachmentFiles);
        Log.e("test",""+mFileIds);
        // -1 stays unless a dropdown pick recorded a position, and the place check below rejects
        // it.
        Long coursePlaceId=(long)-1;
        if(mSelectPlacePosition>=0){
            coursePlaceId=mCoursePlaceIdList.get(mSelectPlacePosition);
        }
        // mSelectCategoryPosition indexes the list that includes the placeholder at 0, so position
        // 0 yields id 0, as does a list that has not arrived yet.
        Long categoryId=mCourseCategoryIdList.isEmpty()?0L:mCourseCategoryIdList.get(mSelectCategoryPosition);
        // Checks run in order and only the first failure is shown; nothing is sent unless all
        // pass. For example, a start time an hour ago with a valid name and subject stops at the
        // start-time check.
        if("".equals(courseName)){
          Toast.makeText(getContext(),"保存失败，课程名不能为空",Toast.LENGTH_SHORT).show();
        }else if("".equals(courseSubjectName)){
            Toast.makeText(getContext(),"保存失败，课程科目不能为空",Toast.LENGTH_SHORT).show();
        }
        else if("".equals(courseStartTime)||mCourseStartDate==null||"".equals(courseEndTime)||mCourseEndDate==null){
            Toast.makeText(getContext(),"保存失败，课程开始或结束时间不能为空",Toast.LENGTH_SHORT).show();
        }
        else if(mCourseStartDate<currentTime){
            Toast.makeText(getContext(),"课程开始时间早于当前时间，请重新设置",Toast.LENGTH_SHORT).show();
        }else if(mCourseStartDate>mCourseEndDate){
            Toast.makeText(getContext(),"课程结束时间早于开始时间，请重新设置",Toast.LENGTH_SHORT).show();
        }
        else if("".equals(coursePlace)||coursePlaceId==-1){
            Toast.makeText(getContext(),"保存失败，上课地点不能为空",Toast.LENGTH_SHORT).show();
        }else{
            // Times go as epoch milliseconds and the classroom and category as server ids.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("startTime", mCourseStartDate);
                jsonObject.put("endTime", mCourseEndDate);
                jsonObject.put("classroomId" , coursePlaceId);
                jsonObject.put("courseName" , courseName);
                jsonObject.put("categoryId" , categoryId);
                jsonObject.put("subjectId", mCourseSubjectId);
                jsonObject.put("description" , courseDescription);
                jsonObject.put("fileIds" , mFileIds);
                Log.e("test", jsonObject.toString()+"............................");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyOkHttpClient.builder().post(myApp.getnetworkIp()+"/witwin-ctts-web/courseSchedules/saveCourseAndSchedule", jsonObject.toString()).
                    status(new IStatus() {
                        @Override
                        public void onRequestStart() {
                            // The dialog is kept in mDialog so the finish handler can close it.
                            mDialog = DialogTools.showProgressDialog(getContext(), "正在创建课程", false);
                        }

                        @Override
                        public void onRequestFinish(final ResponseStatus status, final String errorMessage) {
                            // If the fragment has left its activity by the time the reply arrives,
                            // no dialog or message is handled.
                            final Activity activity=getActivity();
                            if(activity==null){
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress dialog is closed first, whatever the outcome.
                                    dissmissDialog();
                                    if (status == ResponseStatus.SUCCESS) {
                                        Toast.makeText(activity, "课程创建成功", Toast.LENGTH_SHORT).show();
                                        // RESULT_OK tells the activity that launched this screen
                                        // that a course was created before it finishes.
                                        activity.setResult(Activity.RESULT_OK);
                                        activity.finish();
                                    }else if(status==ResponseStatus.SUCCESS_FAILURE){
                                        // Only the duplicate name error gets a message; other
                                        // server-side errors close the dialog silently.
                                        if ("duplicate_course_info".equals(errorMessage)) {
                                            DialogTools.showAlertDialog(activity, "课程名称重复，请修改名称");
                                        }
                                    }
                                    else if(status==ResponseStatus.FAILURE){
                                        Toast.makeText(activity,"课程创建失败，请检查网络",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).enqueue(new CallBack() {
                        @Override
                        public void onSuccess(String responseBody) throws JSONException {
                        }
                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                        }
                    }).build();

        }
    }
    //转换获取fileId
    private JSONArray getFileIds(List<AttachmentFile> fileList){
        List<Integer> list=new ArrayList<>();
        for (AttachmentFile file : fileList) {
            list.add(file.getFileId());
        }
        return CommonTools.fromListToJOSNArray(list);
    }
    //dialog 消失
    private void dissmissDialog(){
        // Guards against a dialog that was never created or is already closed.
        if (mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case RESULT_FROM_ADD_SUBJECT:
                if(resultCode==Activity.RESULT_OK){
                    mCourseSubject.setText(data.getStringExtra("courseSubjectName"));
                   mCourseSubjectId= data.getLongExtra("courseSubjectId", 0);
                    Log.e("test", "mCourseSubjectId=" + mCourseSubjectId+"............................");
                }
                break;
            case RESULT_FROM_ADD_ATTACHMENT:
                if(resultCode==Activity.RESULT_OK){
                    // Because clearFile emptied the list before launch, the list ends up holding
                    // just this batch; for example 3 returned files show 已添加附件数3.
                    mAttachmentFiles.addAll((List<AttachmentFile>) data.getSerializableExtra("responseFileList"));
                    Log.e("test","responseFiels:"+mAttachmentFiles+"...................................");
                    if(mAttachmentFiles.size()!=0){
                        mAddFileCounts.setText("已添加附件数"+mAttachmentFiles.size());
                    }else{
                        mAddFileCounts.setText("");
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
