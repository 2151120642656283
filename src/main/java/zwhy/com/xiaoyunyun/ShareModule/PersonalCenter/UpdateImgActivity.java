/*
 * Lets the user pick one picture and make it the account's avatar through two chained requests.
 * The choose button opens the image picker with a single-select config, and onActivityResult keeps
 * the last returned path in imgPath. Save checks that the file still exists, sets the uploading
 * flag and posts a multipart form to the files endpoint. A "succeed" reply's fileId is then sent
 * as pictureId in a PUT to the user's record. Only that second success closes the screen, and
 * every failure path goes through failed.
 */
package zwhy.com.xiaoyunyun.ShareModule.PersonalCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageLoader;
import com.jaiky.imagespickers.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;

/**
 * 修改头像：从相册选一张图片，上传到服务器（files），再设为当前用户的头像（users/{id} 的 pictureId）。
 * 学生和老师的个人中心都从这里修改，返回后个人中心在 onResume 里重新加载，显示新头像。
 */
public class UpdateImgActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same code is given to the picker config and checked again in onActivityResult.
     */
    private static final int REQUEST_CODE = 123;
    private MyApp myApp;
    private String token;
    private ImageView back;
    private Button choose;
    private Button save;
    private LinearLayout container;//选中的图片
    private String imgPath;//选中图片的路径
    /**
     * Set before upload starts and cleared only by failed. On success the activity finishes
     * instead, so the flag is never reset there.
     */
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_update_img);
        MyApp.getInstance().addActivity(this);
        myApp = (MyApp) getApplicationContext();
        token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        back = (ImageView) findViewById(R.id.back);
        choose = (Button) findViewById(R.id.choose);
        save = (Button) findViewById(R.id.save);
        container = (LinearLayout) findViewById(R.id.img_container);
        back.setOnClickListener(this);
        choose.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.choose://选择图片
                // The picker uses the title colours, allows one image and gets the container meant
                // for the chosen picture. GlideLoader draws its images.
                ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.titleBlue))
                        .titleBgColor(getResources().getColor(R.color.titleBlue))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .singleSelect()
                        .setContainer(container)
                        .requestCode(REQUEST_CODE)
                        .build();
                ImageSelector.open(this, imageConfig);
                break;
            case R.id.save://上传并设为头像
                // The file is checked again at save time because the picked path may no longer
                // exist on disk.
                if (imgPath == null || !new File(imgPath).exists()) {
                    Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                // One upload at a time, so a second tap does not upload the picture twice.
                if (!uploading) {
                    uploading = true;
                    upload(new File(imgPath));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // select_result holds the picker's paths, and the last entry is taken. A cancelled or
            // empty pick leaves the previous imgPath in place.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && !pathList.isEmpty()) {
                imgPath = pathList.get(pathList.size() - 1);
            }
        }
    }

    //上传图片
    private void upload(File file) {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/files";
        // The multipart form carries the file name, a fixed description, a public flag and the
        // file itself with a generic image MIME type.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileName", file.getName())
                .addFormDataPart("description", "头像")
                .addFormDataPart("isPublic", "true")
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        MyHttpUtils.post(url, token, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed("头像上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject responseBody = object.optJSONObject("responseBody");
                    // Both a "succeed" status and a responseBody object are required. Its fileId
                    // then starts the second request while uploading is still true.
                    if ("succeed".equals(object.optString("responseStatus")) && responseBody != null) {
                        setPicture(responseBody.optString("fileId"));
                    } else {
                        failed("头像上传失败");
                    }
                } catch (JSONException e) {
                    failed("头像上传失败");
                }
            }
        });
    }

    //把上传的图片设为头像
    private void setPicture(String fileId) {
        // The user record to update is identified by the locally stored CTTS-Studentid value.
        String id = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/users/" + id;
        JSONObject params = new JSONObject();
        try {
            params.put("pictureId", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyHttpUtils.put(url, token, MyHttpUtils.getRequestBody(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed("头像修改失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string. A body that is not JSON lands in the
                // JSONException branch and counts as a failure.
                String json = response.body().string();
                try {
                    JSONObject object = new JSONObject(json);
                    if ("succeed".equals(object.optString("responseStatus"))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UpdateImgActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        failed("头像修改失败");
                    }
                } catch (JSONException e) {
                    failed("头像修改失败");
                }
            }
        });
    }

    /**
     * UI changes from the HTTP callbacks go through runOnUiThread, either directly or through this
     * method. The flag is cleared on the UI thread, where onClick reads it, so save works again
     * after any failure.
     */
    private void failed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploading = false;
                Toast.makeText(UpdateImgActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 图片选择器显示图片用的加载器
     */
    static class GlideLoader implements ImageLoader {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            // Paths from the picker are loaded as local files and center-cropped to fill the
            // ImageView.
            Glide.with(context).load(new File(path)).centerCrop().into(imageView);
        }
    }
}
