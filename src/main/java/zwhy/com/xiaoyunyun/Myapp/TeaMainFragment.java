/*
 * Builds the teacher's home screen: it inflates the tile layout, reads the saved session token,
 * binds the views, asks the server for the signed-in user's profile and then wires every tile to
 * this fragment's click handler. The profile request is asynchronous, and its listener writes the
 * avatar and full name into views found by initview, so initview must run before getUsertype.
 * onClick maps each tile's view id to the activity it opens. The static token is shared by the
 * request headers and the avatar image URL.
 */
package zwhy.com.xiaoyunyun.Myapp;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.DepartmentRotationTeaActivity;
import zwhy.com.xiaoyunyun.ShareModule.Leave_Activity.LeaveTeaHistory;
import zwhy.com.xiaoyunyun.ShareModule.PersonalCenter.PersonalCenter2Activity;
import zwhy.com.xiaoyunyun.TeacherModule.SkillScore.TeaTestActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CourseActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.NewTeaScheduleActivity3;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.GlideCircleTransform;

public class TeaMainFragment extends Fragment implements View.OnClickListener {

    private LinearLayout Rel1;

    private LinearLayout mCourseManage;
    private LinearLayout Rel3;
    private LinearLayout Rel4;
    private LinearLayout Rel5;

    MyApp myApp;
    private ImageView PersonalCenter;
    private ImageView user_img;
    private TextView userallname;
    /**
     * Avatar path from the profile reply; if the reply has no picture object, the value from an
     * earlier reply in this instance is kept, or null on the first load.
     */
    private String fileurl;
    private RequestQueue requestQueue;
    /**
     * Static, so every instance shares one value; each onCreateView overwrites it, and both the
     * request headers and the avatar URL read it later.
     */
    private static String MYCTTS_Token;
    private String fullname;
    private String imgurl;
    private LinearLayout rotation;
    private long exitTime;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_main2,container,false);
        // The application object supplies getnetworkIp, the server base address that every URL in
        // this fragment is built on.
        myApp = (MyApp) getActivity().getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Token");
        // initview must run first, because getUsertype's reply and setmyonclick both use the view
        // fields it fills in.
        initview(view);
        getUsertype();
        setmyonclick();
       return view ;
    }


    private void initview(View view) {
        PersonalCenter = (ImageView) view.findViewById(R.id.PersonalCenter);//个人中心图标跳转
        user_img = (ImageView) view.findViewById(R.id.user_img);//个人中心头像图标
        userallname = (TextView) view.findViewById(R.id.userallname);//个人中心名字
        Rel1 = (LinearLayout) view.findViewById(R.id.Rel1);//日程表
        mCourseManage = (LinearLayout) view.findViewById(R.id.layout_course_manage);// 课程管理
        Rel3 = (LinearLayout) view.findViewById(R.id.Rel3);//学生能力评估
        Rel4 = (LinearLayout) view.findViewById(R.id.Rel4);//请假记录
        Rel5 = (LinearLayout) view.findViewById(R.id.Rel5);//指导日志
        rotation = (LinearLayout) view.findViewById(R.id.rotation);//部门轮训
    }
    private void setmyonclick() {
        PersonalCenter.setOnClickListener(this);//个人中心图标跳转
        user_img.setOnClickListener(this);//个人中心头像图标
        userallname.setOnClickListener(this);//个人中心名字
        Rel1.setOnClickListener(this);//日程表
        mCourseManage.setOnClickListener(this);// 课程管理
        Rel3.setOnClickListener(this);//学生能力评估
        Rel4.setOnClickListener(this);//请假记录
        Rel5.setOnClickListener(this);//指导日志
        rotation.setOnClickListener(this);//部门轮训
    }
    @Override
    public void onClick(View v) {
        // Dispatch is by view id; ids with no case here, such as user_img and userallname, reach
        // this switch but start nothing.
        switch (v.getId()){
            case R.id.Rel1://日程表
            {
                Intent i = new Intent(getActivity(), NewTeaScheduleActivity3.class);
                startActivity(i);
            }
                break;
            case R.id.PersonalCenter:
            {
                Intent gintent = new Intent();
                gintent.setClass(getActivity(),PersonalCenter2Activity.class);
                startActivity(gintent);
                // The host activity is closed after the personal center opens, so pressing back
                // there does not return to this screen.
                getActivity().finish();
            }
                break;
            case R.id.Rel3:
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TeaTestActivity.class);
                // Rel3 and Rel5 open the same activity; only the value passed to Data.setMARK
                // before launch tells the two entries apart.
                Data.setMARK("false");
                startActivity(intent);
            }
            break;
            case R.id.Rel4:
            {
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), LeaveTeaHistory.class);
                // Started with request code 0, so a result can come back to this fragment.
                startActivityForResult(intent3,0);
            }
            break;
            case R.id.Rel5:
            {
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), TeaTestActivity.class);
                Data.setMARK("true");
                startActivity(intent1);
            }
            break;
            case R.id.rotation://部门轮换
            {
                Intent rintent = new Intent(getActivity(), DepartmentRotationTeaActivity.class);
                startActivity(rintent);
            }
            break;
            case R.id.layout_course_manage:
            {
                Intent courseIntent = new Intent(getActivity(), CourseActivity.class);
                startActivity(courseIntent);
            }
            break;
        }
    }
    /**
     * 获取图像
     * uRI地址
     */
    private void getUsertype() {
        // The queue is created on the first call and then reused by this fragment instance.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());

        }
        // The id stored under "CTTS-Studentid" becomes the path segment of the users endpoint.
        String id =  CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Studentid");
        JsonRequest<JSONObject> tokenRequest ;
        // A null body makes this JsonObjectRequest a GET for users/{id} under the server base
        // address.
        tokenRequest = new JsonObjectRequest(myApp.getnetworkIp() + "/witwin-ctts-web/users/" + id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply that comes after the user has left the screen has nowhere to show.
                if (!isAdded()) {
                    return;
                }
                try {
                    // getString throws JSONException when "responseStatus" is missing, and the
                    // catch below handles it; any status other than "succeed" shows the error
                    // dialog instead.
                    if ("succeed".equals(response.getString("responseStatus"))) {
                        JSONObject data = response.optJSONObject("responseBody");
                        String fullname = data.optString("fullName");//用户名
                        JSONObject flie = data.optJSONObject("picture");
                        if (flie != null) {
                            fileurl = flie.optString("fileUrl");//头像路径
                        }
                        JSONArray result = data.optJSONArray("roles");
                        // Every role is visited in order; only "teacher" loads the avatar and
                        // name. For roles [student, teacher] the loop prints once and then fills
                        // the views.
                        for (int i = 0; i < result.length(); i++) {
                            String rolecode = result.optJSONObject(i).optString("roleCode");
                            if ("teacher".equals(rolecode)) {
                                 // The token goes in the query string because Glide fetches the
                                 // image itself, without the Volley headers. For example, base +
                                 // "/files/a.png" becomes base/files/a.png?CTTS-Token=token.
                                 String imgurl = myApp.getnetworkIp() + fileurl + "?CTTS-Token=" + MYCTTS_Token;
                                // Glide.with(this fragment) ties the load to the fragment's
                                // lifecycle. Memory caching stays on, the original download is
                                // cached on disk, a tenth-size thumbnail shows first, then
                                // centerCrop and the circle transform are applied; the error
                                // drawable replaces a failed load.
                                Glide.with(TeaMainFragment.this).load(imgurl).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                        error(R.drawable.witwin_chacha_x).centerCrop().transform(new GlideCircleTransform(getActivity())).thumbnail(0.1f).into(user_img);
                                userallname.setText(fullname);
                            } else if ("student".equals(rolecode)) {
                                System.out.println("是学生");
                            } else {
                                System.out.println("是管理员");
                            }
                        }


                    } else {
                        // The dialog has one "close" action, and that action only hides the
                        // dialog.
                        LemonHello.getErrorHello("发生错误", "对不起，无法确认您的头像信息").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        })).show(getActivity());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only printed, so the avatar and name keep their layout
                // defaults.
                System.out.println(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These headers are sent with every attempt of this request, so the token must
                // already be loaded before the queue sends it.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }

        };
        // 50000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(tokenRequest);
    }
}
