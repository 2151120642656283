/*
 * A teacher fills in this form to create a course schedule, and it posts the result to the server.
 * The course comes back from CourseActivity through onActivityResult. Times come from a date-time
 * picker through chooseTime, the room from a list fetched from the server, and the type from a
 * fixed dropdown. The views are bound in onCreateView, and initData then loads the stored token
 * and user id, starts the room fetch and attaches every listener. Listeners and results write into
 * the shared fields, and the public saveCourse reads those fields back, checks them in order and
 * sends a single POST.
 */
package zwhy.com.xiaoyunyun.TeacherModule.AddCourseFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CourseActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;

public class ChooseCourseFragment extends Fragment implements View.OnClickListener, RadioButton.OnCheckedChangeListener{
    /**
     * Request code passed to CourseActivity; onActivityResult only reads the course name and id
     * when the result carries this code.
     */
    private static final int FROM_CHOOSE_COURSE =1100;

    private EditText mCourseNameEt;
    private TextView mCourseStartTimeTv;
    private TextView mCourseEndTimeTv;
    private AutoCompleteTextView mCoursePlaceActv;
    private AutoCompleteTextView mCourseTypeActv;
    private RadioButton mRatioOne;
    private RadioButton mRatioTwo;
    private LinearLayout mRatioOneLayout;
    private RadioGroup mRatioTwoLayout;
    private TextView mEnrollNumberTv;
    private TextView mEnrollStartTimeTv;
    private TextView mEnrollEndTimeTv;
    private RadioButton mPublic;
    private RadioButton mPrivate;

    private MyApp myApp;
    /**
     * Parallel to mCoursePlaceIdList: the name at index i belongs to the id at index i. Both lists
     * are replaced together on the UI thread, and the place adapter is backed directly by this
     * list.
     */
    private List<String> mCoursePlaceList;
    private List<Long> mCoursePlaceIdList;
    private List<String> mCourseTypeList;
    private ArrayAdapter<String> mPlaceAdapter;
    /**
     * -1 means no room has been picked; saveCourse rejects any value of 0 or below.
     */
    Long mCoursePlaceId = -1l;
    String mCoursePlaceName;
    private Dialog mDialog;

    /**
     * Stays -1 until a course is returned from CourseActivity; saveCourse refuses to save while it
     * is 0 or below.
     */
    private long mCourseId =-1;
    /**
     * Sent as scheduleType. It is replaced only when an item is picked from the type dropdown, so
     * typing a label without picking keeps this default.
     */
    private String mCourseType ="classroom_course";

    private String mToken;
    private String mUserId;
    /**
     * All four times are epoch milliseconds from the picker, and 0 means unset. The enrollment
     * pair may also be null after a required course was saved, which is why saveCourse checks both
     * null and 0.
     */
    private Long mCourseStartTime=0l;
    private Long mCourseEndTime =0l;
    private Long mEnrollStartTime =0l;
    private Long mEnrollEndTime =0l;

    /**
     * Capacity sent to the server; also the upper bound allowed and the value used when the field
     * is left empty.
     */
    private int mEnrollNum = 10000;
    private boolean isRequired = false;
    private boolean isCoursePublic = true;

    private String mCourseName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application object supplies the server base address for both requests.
        myApp = (MyApp) context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_course,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs both getContext and the views bound in initView, so it runs here, after
        // onCreateView.
        initData();
    }

    private void initView(View view) {
        mCourseNameEt = (EditText) view.findViewById(R.id.course_name);
        mCourseStartTimeTv = (TextView) view.findViewById(R.id.course_start_time);
        mCourseEndTimeTv = (TextView) view.findViewById(R.id.course_end_time);
        mCoursePlaceActv = (AutoCompleteTextView) view.findViewById(R.id.course_place);
        mCourseTypeActv = (AutoCompleteTextView) view.findViewById(R.id.course_type);
        mRatioOne = (RadioButton) view.findViewById(R.id.ratio1);
        // Checked before setListener runs, so onCheckedChanged does not fire; the defaults
        // (isRequired false, layout one visible) are set by hand to match.
        mRatioOne.setChecked(true);
        mRatioTwo = (RadioButton) view.findViewById(R.id.ratio2);
        mRatioOneLayout = (LinearLayout) view.findViewById(R.id.ratio1_layout);
        mRatioOneLayout.setVisibility(View.VISIBLE);
        mRatioTwoLayout = (RadioGroup) view.findViewById(R.id.ratio2_layout);
        mEnrollNumberTv = (TextView) view.findViewById(R.id.enroll_number);
        mEnrollStartTimeTv = (TextView) view.findViewById(R.id.enroll_start_time);
        mEnrollEndTimeTv = (TextView) view.findViewById(R.id.enroll_end_time);
        mPublic = (RadioButton) view.findViewById(R.id.ratio_public);
        mPublic.setChecked(true);
        mPrivate = (RadioButton) view.findViewById(R.id.ratio_private);

    }

    private void setListener(){
        // Tapping the course name opens CourseActivity instead of accepting typed text; the name
        // is filled in from the result.
        mCourseNameEt.setOnClickListener(this);
        mCourseStartTimeTv.setOnClickListener(this);
        mCourseEndTimeTv.setOnClickListener(this);
        mCoursePlaceActv.setOnClickListener(this);
        mCourseTypeActv.setOnClickListener(this);
        mCourseTypeActv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the field text rather than position i, because i indexes the filtered
                // dropdown and not mCourseTypeList.
                String name = mCourseTypeActv.getText().toString();
                mCourseType=  CommonTools.transformScheduleType(name);
            }
        });
        mRatioOne.setOnCheckedChangeListener(this);
        mRatioTwo.setOnCheckedChangeListener(this);
        mPublic.setOnCheckedChangeListener(this);
        mPrivate.setOnCheckedChangeListener(this);
        mEnrollStartTimeTv.setOnClickListener(this);
        mEnrollEndTimeTv.setOnClickListener(this);
    }
    private void initData(){
        // The user id stored under this key is later sent as teacherId.
        mToken = CommonTools.loadDataFromLocalXML(getContext(),"CTTS-Token");
        mUserId = CommonTools.loadDataFromLocalXML(getContext(),"CTTS-Studentid");
        mCoursePlaceList = new ArrayList<>();
        mCoursePlaceIdList = new ArrayList<>();
        // The adapter is attached to empty lists first; the rooms arrive asynchronously and fill
        // the same lists.
        setCoursePlaceDatas();

        mCourseTypeList = new ArrayList<>();
        mCourseTypeList.add("理论课程");
        mCourseTypeList.add("网络课程");
        mCourseTypeList.add("实训课程");
        mCourseTypeList.add("教学查房");
        mCourseTypeList.add("病例讨论");
        mCourseTypeActv.setAdapter(new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1,mCourseTypeList));
        // The hint shows only while the field is empty and records nothing: mCourseType keeps its
        // default until an item is picked.
        mCourseTypeActv.setHint("理论课程");

        setListener();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.course_name:
                startToChooseCourse();
                break;
            case R.id.course_start_time:
                // Each time field passes a listener that stores the picked milliseconds into its
                // own field, plus a display pattern. The end time shows only HH:mm, but it still
                // stores the full picked date and time.
                chooseTime(mCourseStartTimeTv, new OnTimeGetListener() {
                    @Override
                    public void setTime(Long time) {
                        mCourseStartTime = time;
                    }
                },"yyyy.MM.dd     HH:mm");
                break;
            case R.id.course_end_time:
                chooseTime(mCourseEndTimeTv, new OnTimeGetListener() {
                    @Override
                    public void setTime(Long time) {
                        mCourseEndTime = time;

                    }
                },"HH:mm");
                break;
            case R.id.course_place:
                // Hides the keyboard so the dropdown is not covered. The place field's window
                // token serves both dropdowns because they share one window.
                hideInputWindow();
                mCoursePlaceActv.showDropDown();
                break;
            case R.id.course_type:
                hideInputWindow();
                mCourseTypeActv.showDropDown();
                break;
            case R.id.enroll_start_time:
                chooseTime(mEnrollStartTimeTv, new OnTimeGetListener() {
                    @Override
                    public void setTime(Long time) {
                        mEnrollStartTime = time;
                    }
                },"yy.MM.dd  HH:mm");
                break;
            case R.id.enroll_end_time:
                chooseTime(mEnrollEndTimeTv, new OnTimeGetListener() {
                    @Override
                    public void setTime(Long time) {
                        mEnrollEndTime = time;
                    }
                },"yy.MM.dd  HH:mm");
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Calls with isChecked false are ignored, so each change is handled once, by the button
        // that became checked.
        if (isChecked)
            switch (compoundButton.getId()) {
                case R.id.ratio1:
                    isRequired = false;
                    mRatioOneLayout.setVisibility(View.VISIBLE);
                    mRatioTwoLayout.setVisibility(View.GONE);
                    break;
                case R.id.ratio2:
                    // Choosing ratio2 hides layout one and shows the ratio2_layout group.
                    // saveCourse then skips the capacity and enrollment checks.
                    isRequired = true;
                    mRatioOneLayout.setVisibility(View.GONE);
                    mRatioTwoLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.ratio_public:
                    isCoursePublic = true;
                    break;
                case R.id.ratio_private:
                    isCoursePublic = false;
                    break;
                default:
                    break;
            }
    }

    //课程地点
    private void setCoursePlaceDatas() {
        mPlaceAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mCoursePlaceList);
        mCoursePlaceActv.setAdapter(mPlaceAdapter);
        getCoursePlaceList();
        mCoursePlaceActv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0) {
                    // The field already holds the picked name; i counts rows of the filtered list.
                    String name = mCoursePlaceActv.getText().toString();
                    // The two lists are parallel, so the id at the same position as the first
                    // matching name is taken. Rooms with duplicate names therefore resolve to the
                    // first one's id.
                    int index = mCoursePlaceList.indexOf(name);
                    mCoursePlaceId = mCoursePlaceIdList.get(index);
                    mCoursePlaceName = name;
                }

            }
        });
    }

    //获得课程地点列表
    private void getCoursePlaceList() {
        // An empty roomName and a pageSize of 999 request the whole room list in a single page.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/rooms?roomName=&pageSize=999";
        MyHttpUtils.get(url, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On failure the same request is sent again right away, and again on each later
                // failure.
                getCoursePlaceList();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.optJSONObject("responseBody").optJSONArray("result");
                    // The rooms are collected into local lists on the network thread and only
                    // swapped into the adapter's lists on the UI thread, so the dropdown never
                    // sees a half-filled list.
                    final List<Long> idList = new ArrayList<>();
                    final List<String> nameList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject roomJson = jsonArray.optJSONObject(i);
                        // optInt returns 0 when roomId is missing; that id would then fail
                        // saveCourse's "choose a room" check.
                        long roomId = roomJson.optInt("roomId");
                        String coursePlaceName = roomJson.optString("roomName");
                        idList.add(roomId);
                        nameList.add(coursePlaceName);
                    }
                    // onResponse runs off the main thread, so the lists are refilled and the
                    // adapter notified on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCoursePlaceIdList.clear();
                            mCoursePlaceList.clear();
                            mCoursePlaceIdList.addAll(idList);
                            mCoursePlaceList.addAll(nameList);
                            mPlaceAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //选择时间
    private void chooseTime(final TextView textView, final OnTimeGetListener listener, final String formatType) {
        // The listener receives the milliseconds before the text view is updated with the given
        // pattern, formatted in the default time zone.
        DialogTools.showDatePicker(getFragmentManager(),new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                if(listener!=null){
                    listener.setTime(date.getTime());
                }
                SimpleDateFormat format =new SimpleDateFormat(formatType);
                textView.setText(format.format(date));

            }
        });
    }

    /**
     * Lets chooseTime stay generic: each caller decides which field the picked milliseconds go to.
     */
    private interface OnTimeGetListener{
        void setTime(Long time);
    }
    //隐藏软键盘
    private void hideInputWindow(){
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        if(imm!=null){
            imm.hideSoftInputFromWindow(mCoursePlaceActv.getWindowToken(),0);
        }
    }
    //跳转至课程界面
    private void startToChooseCourse() {
        // The result returns to this fragment's onActivityResult under FROM_CHOOSE_COURSE.
        CourseActivity.startCourseActivity(this,true, FROM_CHOOSE_COURSE);
    }

    /**
     * Validates the form in order, stopping at the first failure with a toast, then posts the
     * schedule. Enrollment fields may be rewritten along the way: they are cleared for required
     * courses, and defaults fill empty enrollment times for the current attempt only.
     */
    public void saveCourse(){
        if(mCourseId <= 0l){
            Toast.makeText(getContext(),"请选择教案",Toast.LENGTH_SHORT).show();
            return;
        }
        if(mCourseStartTime ==0l|| mCourseEndTime ==0l){
            Toast.makeText(getContext(),"课程开始时间或结束时间不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        // The start must be strictly later than now, so a start equal to the current millisecond
        // is rejected.
        if(mCourseStartTime <= System.currentTimeMillis()){
            Toast.makeText(getContext(),"课程开始时间不能早于当前时间",Toast.LENGTH_SHORT).show();
            return;
        }
        if(mCourseEndTime <= mCourseStartTime){
            Toast.makeText(getContext(),"课程结束时间不能早于课程开始时间",Toast.LENGTH_SHORT).show();
            return;
        }
        if(mCoursePlaceId <= 0l){
            Toast.makeText(getContext(),"请选择上课地点",Toast.LENGTH_SHORT).show();
            return;
        }
        // Local copies, so defaults filled in below are sent only this time. The fields stay 0 and
        // are recomputed on the next attempt, for example after the course start changes.
        Long enrollStartTime = mEnrollStartTime;
        Long enrollEndTime = mEnrollEndTime;
        if(!isRequired){//非强制
            // Non-required courses are always sent as live true, whatever the public/private
            // buttons show.
            isCoursePublic = true;
            if("".equals(mEnrollNumberTv.getText().toString())){
                mEnrollNum = 10000;
            }else{
                try {
                    // Text that does not parse as an int, such as 99999999999, gets the same
                    // over-10000 message as 10001 would.
                    mEnrollNum = Integer.valueOf(mEnrollNumberTv.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(),"报名上限不能超过10000人",Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Accepted range is 1 to 10000 inclusive; an empty field was already turned into
            // 10000.
            if(mEnrollNum>10000){
                Toast.makeText(getContext(),"报名上限不能超过10000人",Toast.LENGTH_SHORT).show();
                return;
            }else if(mEnrollNum<1){
                Toast.makeText(getContext(),"报名上限不能小于1人",Toast.LENGTH_SHORT).show();
                return;
            }
            if(enrollStartTime==null||  enrollStartTime ==0l){
                // Default window: enrollment opens 50 s from now and closes 50 s before the course
                // starts. For example, a course starting 10 min from now gets 50 s to 9 min 10 s.
                // If the course starts within 100 s of now, the default start is after the default
                // end and the check below rejects it.
                enrollStartTime = System.currentTimeMillis()+50000;
            }
            if(enrollEndTime ==null|| enrollEndTime ==0l){
                enrollEndTime = mCourseStartTime - 50000;
            }
            if(enrollStartTime > enrollEndTime ){
                Toast.makeText(getContext(),"报名开始时间不能晚于报名结束时间",Toast.LENGTH_SHORT).show();
                return;
            }

            // Compared with a fresh clock reading; the default start of now plus 50 s passes
            // unless more than 50 s have gone by.
            if(enrollStartTime < System.currentTimeMillis()){
                Toast.makeText(getContext(),"报名开始时间不能早于当前时间",Toast.LENGTH_SHORT).show();
                return;
            }
            // The enrollment end may equal the course start but not be later.
            if(enrollEndTime>mCourseStartTime){
                Toast.makeText(getContext(),"报名结束时间不能迟于课程开始时间",Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            // Required courses send capacity 10000 and no enrollment window. Putting null into
            // Android's JSONObject removes the key, so both register times are left out of the
            // body. The fields become null, which the null checks above handle on a later attempt.
            mEnrollNum =10000;
            mEnrollStartTime =null;
            mEnrollEndTime =null;
            enrollStartTime = null;
            enrollEndTime = null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courseId", mCourseId);
            jsonObject.put("courseName", mCourseName);
            // teacherId is the id loaded from local storage in initData.
            jsonObject.put("teacherId", mUserId);
            jsonObject.put("startTime", mCourseStartTime);
            jsonObject.put("endTime", mCourseEndTime);
            jsonObject.put("scheduleType", mCourseType);

            jsonObject.put("capacity", mEnrollNum);
            jsonObject.put("classroomId", mCoursePlaceId);
            jsonObject.put("classroomName", mCoursePlaceName);
            jsonObject.put("courseDescription", "");
            jsonObject.put("registerStartTime",enrollStartTime);
            jsonObject.put("registerEndTime", enrollEndTime);
            jsonObject.put("live", isCoursePublic);
            jsonObject.put("required", isRequired);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules";
        // Kept in mDialog so every callback path can close it through dissmissDialog.
        mDialog = DialogTools.showProgressDialog(getContext(),"正在创建课程",false);
        RequestBody body = MyHttpUtils.getRequestBody(jsonObject);
        MyHttpUtils.post(url, mToken, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // OkHttp callbacks run off the main thread, so the dialog and toast are handled on
                // the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissmissDialog();
                        Toast.makeText(getContext(),"保存失败，请检查网络",Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.e("test","json:"+json);
                try {
                    JSONObject responseJson = new JSONObject(json);
                    final String responseStatus = responseJson.optString("responseStatus");
                    final String errorCode = responseJson.optString("errorCode");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the host activity gets RESULT_OK and is finished, ending
                            // this form.
                            if ("succeed".equals(responseStatus)) {
                                Toast.makeText(getContext(), "课程创建成功", Toast.LENGTH_SHORT).show();
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                // Only the room-already-booked error shows a message; any other
                                // error code is just logged, and the dialog still closes below.
                                if("duplicate_room_in_course_schedule".equals(errorCode)){

                                    Toast.makeText(getContext(), "课程创建失败，该教室在课程时间段已被预约使用，无法创建课程", Toast.LENGTH_LONG).show();
                                }
                                Log.e("test","ChooseCourseFragment errorCode : "+ errorCode+"......................");
                            }
                            // Runs after both branches, so the progress dialog closes whether the
                            // save succeeded or not.
                            dissmissDialog();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dissmissDialog();
                            Toast.makeText(getContext(),"保存失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
   private void dissmissDialog(){
       // Does nothing if no dialog was created or it is already closed.
       if(mDialog!=null&& mDialog.isShowing()){
           mDialog.dismiss();
       }
   }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier course choice in place.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode) {
                case FROM_CHOOSE_COURSE:
                    mCourseName = data.getStringExtra("courseName");
                    mCourseNameEt.setText(mCourseName );
                    // A missing extra gives 0, which saveCourse treats the same as the initial -1:
                    // no course chosen.
                    mCourseId = data.getLongExtra("courseId",0l);
                    break;
                default:
                    break;
            }
        }
    }
}
