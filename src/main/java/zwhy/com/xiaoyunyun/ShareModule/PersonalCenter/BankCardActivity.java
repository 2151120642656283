/*
 * Shows the user's bank card number and bank branch and lets the user edit and save both. onCreate
 * reads the two values and a JSON user record from the launching Intent and replaces any missing
 * value with the placeholder 暂无. initview then displays them, passing the card number through
 * PersonalCenterActivity.HideNumber. Tapping edit swaps the read-only scroll view for an input
 * form prefilled with the current values. Save checks the card number with BankCardUtils, writes
 * both fields into the record and PUTs the whole record to the server. Only the success dialog
 * closes the activity; failures leave the form open.
 */
package zwhy.com.xiaoyunyun.ShareModule.PersonalCenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.BankCardUtils;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class BankCardActivity extends AppCompatActivity  implements View.OnClickListener{
    MyApp myApp;
    private RequestQueue requestQueue;
    private ImageView back;
    private Button edit, save;
    /**
     * Session token loaded in onCreate and sent as the CTTS-Token header. It is static, so it is
     * shared by all instances.
     */
    private static String MYCTTS_Token;
    private TextView bankCardNumber,bankOutlets;
    private EditText newbankCardNumber,newbankOutlets;
    private String strbankCardNumber,strbankOutlets;
    private LinearLayout newLin;
    /**
     * User record parsed from the data extra. It stays null if parsing fails, and putEdit sends it
     * as the whole request body.
     */
    private JSONObject data=null;
    private ScrollView scorll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_bankcard));
        MyApp.getInstance().addActivity(this);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this,"CTTS-Token");

        Intent intent =getIntent();
        strbankOutlets=intent.getStringExtra("bankOutlets");
        strbankCardNumber = intent.getStringExtra("bankCardNumber");
        // A null value, an empty string and the literal text null all become the placeholder 暂无.
        if(strbankOutlets == null||"null".equals(strbankOutlets)||TextUtils.isEmpty(strbankOutlets)){
            strbankOutlets="暂无";
        }

        if(strbankCardNumber == null||"null".equals(strbankCardNumber)||TextUtils.isEmpty(strbankCardNumber)){
            strbankCardNumber ="暂无";
        }
        getint(intent);
        initview();
    }
    private void getint(Intent intent){
        String strdata = intent.getStringExtra("data");
        try {
            // The record is sent back whole on save, so its other fields keep whatever the caller
            // passed in.
            data = new JSONObject(strdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void initview(){
        back = (ImageView) findViewById(R.id.back);
        edit = (Button) findViewById(R.id.edit);
        bankOutlets = (TextView) findViewById(R.id.bankOutlets);
        bankCardNumber=(TextView) findViewById(R.id.bankCardNumber);
        scorll = (ScrollView) findViewById(R.id.scorll);
        newLin =(LinearLayout) findViewById(R.id.new_lin);
        newLin.setVisibility(View.GONE);

        newbankOutlets =(EditText) findViewById(R.id.newbankOutlets);
        newbankCardNumber = (EditText) findViewById(R.id.newbankCardNumber);
        save = (Button) findViewById(R.id.save);

        // After onCreate a missing number already reads 暂无, so this test chooses between the
        // masked display and the placeholder.
        if(strbankCardNumber != null&& !"暂无".equals(strbankCardNumber) && !"null".equals(strbankCardNumber)&&!TextUtils.isEmpty(strbankCardNumber)) {
            PersonalCenterActivity.HideNumber(bankCardNumber, strbankCardNumber, 12);
        }else{
            bankCardNumber.setText("暂无");
        }

        if(strbankOutlets != null && !"null".equals(strbankOutlets)&&!TextUtils.isEmpty(strbankOutlets) ){
            bankOutlets.setText(strbankOutlets);
        }else{
            bankOutlets.setText("暂无");
        }
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        save.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case  R.id.save:
                // Both inputs are read before the bank-name lookup below, so the values sent are
                // the ones the user typed.
                String mybankCardNumber = newbankCardNumber.getText().toString();
                String mybankOutlets =  newbankOutlets.getText().toString();
                // The form is prefilled with 暂无 when a value is missing. If the user leaves it
                // unchanged, an empty string is sent instead of the placeholder.
                if("暂无".equals(mybankCardNumber)){
                    mybankCardNumber ="";
                }
                if("暂无".equals(mybankOutlets)){
                    mybankOutlets ="";
                }

                // Only a number that BankCardUtils.checkBankCard accepts is saved. Any other
                // number shows a warning dialog, and no request is sent.
                if (BankCardUtils.checkBankCard(mybankCardNumber)){
                    String namebank =BankCardUtils.getDetailNameOfBank(mybankCardNumber);

                    // A non-empty bank name looked up from the number replaces the branch field's
                    // text. This changes only the form, because mybankOutlets was already read.
                    if (!"".equals(namebank)) {
                        newbankOutlets.setText(namebank);
                    }
                    try {
                        // Overwrites the two bank fields in the record received from the caller.
                        data.put("bankOutlets",mybankOutlets);
                        data.put("bankCardNumber",mybankCardNumber);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    putEdit();
                }else {

                    LemonHello.getWarningHello("提示", "必须填写正确的银行卡号")
                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                    lemonHelloView.hide();
                                }
                            }))
                            .show(this);
                }
                break;
            case R.id.edit:
                // Hides the read-only view and shows the form, prefilled with the current values,
                // including any 暂无 placeholder.
                scorll.setVisibility(View.GONE);
                newLin.setVisibility(View.VISIBLE);
                newbankOutlets.setText(strbankOutlets);
                newbankCardNumber.setText(strbankCardNumber);
                break;
        }
    }


    private void putEdit(){
        // The record is saved at the users endpoint under the id stored locally as CTTS-Studentid.
        String id= CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        String url = myApp.getnetworkIp()+"/witwin-ctts-web/users/"+id;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // PUT request whose JSON body is the full user record.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url,data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String Status = response.optString("responseStatus");
                // Any status other than "failed" is treated as success. invalid_identificationNo
                // gets its own dialog; other error codes show a general failure message.
                if("failed".equals(Status)){
                    String error= response.optString("errorCode");
                    if("invalid_identificationNo".equals(error)){
                        //必须填写身份证信息
                        LemonHello.getWarningHello("必须填写身份证信息", "请先返回上一页，点击编辑按钮，补全身份信息")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        lemonHelloView.hide();
                                    }
                                }))
                                .show(BankCardActivity.this);

                    } else {
                        Toast.makeText(BankCardActivity.this, "银行信息修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    LemonHello.getSuccessHello("恭喜！", "银行信息修改成功了")
                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                    lemonHelloView.hide();
                                    // Closes the activity only after the success dialog's button
                                    // is tapped.
                                    finish();
                                }
                            }))
                            .show(BankCardActivity.this);
                }

            }
        }, new Response.ErrorListener() {
            // Network errors show a message and leave the form open.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BankCardActivity.this, "银行信息保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String,  String>();
                headers.put("User-Agent","mobile");
                headers.put("CTTS-Token",MYCTTS_Token);
                return headers;
            }
        };
        // 500 s initial timeout with one retry. The 1.0 multiplier doubles it to 1000 s for the
        // retry.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                1, 1.0f));
        requestQueue.add(tokenRequest);
    }
}
