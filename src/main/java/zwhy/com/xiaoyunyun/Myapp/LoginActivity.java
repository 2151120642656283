/*
 * This screen logs a user in against a hospital server and sends them to the main screen. onCreate
 * reads the first saved hospital entry and passes it to seturlcode, which sets the server address
 * and the organization code that loginAction requires before it will send anything. A successful
 * login stores the server's token header in parseNetworkResponse, saves the user id and full name,
 * then queues two token-bearing GET requests: loginSerIM fetches instant-messaging credentials for
 * loginIM, and getUsertype reads the roles and opens MainFragmentActivity with a student or
 * teacher flag. onPause saves or clears the remembered credentials that onCreate uses to log in
 * automatically.
 */
package zwhy.com.xiaoyunyun.Myapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_Ipuser;
import zwhy.com.xiaoyunyun.Bean.Bean_login;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ListDataSave;


/**
 * Single click handler for the hospital link, clear, show-password and forgot-password views; the
 * login button has its own throttled listener. The public static fields belong to the class rather
 * than to an instance, so they keep their values after this activity finishes and any class can
 * reach them.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
	private EditText userId;
	private EditText userSwd;
	private TextView yiyuan;
	private ImageButton seepwd;
	private ImageButton deleteEdt;
	/**
	 * False while the password is masked; each press of seepwd flips it after swapping the
	 * transformation method.
	 */
	private boolean mbDisplayFlg = false;
	private TextView addip;
	private Button login;
	private TextView forgetpwd;
	private CheckBox cbflag;
	/**
	 * Set only from the saved remember flag in onCreate and used only to preset the checkbox;
	 * onPause reads the checkbox directly instead.
	 */
	private boolean checked;
	/**
	 * Created lazily by whichever of the three request methods runs first, then shared by all
	 * later requests.
	 */
	private RequestQueue requestQueue;
	Context mContext;
	/**
	 * Saved hospital entries; only the first one is ever applied.
	 */
	private List<Bean_Ipuser> ipList = new ArrayList<Bean_Ipuser>();
	public static ListDataSave dataSave;
	public static String studentid;
	private String fileurl;
	// 按两次退出
	private long exitTime;
	private InputMethodManager imm;
	MyApp myApp;
	private Bean_Ipuser urlcode;
	/**
	 * Organization code taken from the saved hospital URL; it stays null until seturlcode runs,
	 * and loginAction refuses to send while it is null or the text "null".
	 */
	private String Code;

	/**
	 * Replaced on every loginIM call with a kit bound to the latest IM user id.
	 */
	public static YWIMKit mIMKit;

	public static final String AUTO_LOGIN_STATE_ACTION = "com.openim.autoLoginStateActionn";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		MyApp.getInstance().addActivity(this);
		mContext = this.getApplicationContext();
		myApp = (MyApp) this.getApplicationContext();
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		userId = (EditText) findViewById(R.id.user_id);
		userSwd = (EditText) findViewById(R.id.user_swd);
		yiyuan = (TextView) findViewById(R.id.yiyuan);
		seepwd = (ImageButton) findViewById(R.id.seepwd);
		deleteEdt = (ImageButton) findViewById(R.id.deleteEdt);
		cbflag = (CheckBox) findViewById(R.id.box);
		login = (Button) findViewById(R.id.login);
		forgetpwd = (TextView) findViewById(R.id.forgetpwd);
		addip = (TextView) findViewById(R.id.addip);

		addip.setOnClickListener(this);
		forgetpwd.setOnClickListener(this);
		seepwd.setOnClickListener(this);
		deleteEdt.setOnClickListener(this);
		//防止按钮被重复点击
		login.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The login request is sent only when a connected network exists; the throttled
				// listener has already dropped any click within 3 seconds of the last accepted
				// one.
				if (isNetworkAvailable() == true) {
					String userName = userId.getText().toString();
					String userPwd = userSwd.getText().toString();

					Toast.makeText(LoginActivity.this, "正在登录，请稍后。。。",
							Toast.LENGTH_SHORT).show();

					 // Sends the field text untrimmed, whereas onPause trims it before saving.
					 loginAction(userName, userPwd);
				} else {
					Toast.makeText(LoginActivity.this,
							"网络当前不可用，请检查设置！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
			// 添加文本框改变事件
		userId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 有内容时显示清除按钮
				if (s.length() < 1) {
					deleteEdt.setVisibility(View.GONE);
				} else {
					deleteEdt.setVisibility(View.VISIBLE);
				}

			}
		});

		// Both fields share a listener that swallows hardware Enter presses.
		userId.setOnEditorActionListener(meditoractionListener);
		userSwd.setOnEditorActionListener(meditoractionListener);

		Gson gson = new Gson();
		dataSave = new ListDataSave(mContext, "baiyu");
		String listbean = gson.toJson(dataSave.getDataList("javaBean"));

		ipList = gson.fromJson(listbean,
				new TypeToken<List<Bean_Ipuser>>() {
				}.getType());

		if (ipList == null || "[]".equals(listbean)) {
			yiyuan.setText("");
		} else {

			System.out.println("Json转为简单list===" + listbean);

			// Only the first entry is applied; seturlcode must run here, before any auto-login
			// below, so that Code and the server address exist.
			Bean_Ipuser ip = ipList.get(0);
			seturlcode(ip);
		}
		// Auto-login runs only when the stored flag is exactly "true"; a missing value takes the
		// else branch. With no hospital set, loginAction shows the hospital warning instead of
		// sending.
		String isExists = CommonTools.loadDataFromLocalXML(this,
				"CTTS-isExists");
		if ("true".equals(isExists)) {
			checked = true;
			String username = CommonTools.loadDataFromLocalXML(this,
					"CTTS-username");
			String userPwd = CommonTools.loadDataFromLocalXML(this,
					"CTTS-userSwd");
			userId.setText(username);
			userSwd.setText(userPwd);

			Toast.makeText(this, "正在登录，请稍后。。。", Toast.LENGTH_SHORT)
					.show();
			loginAction(username, userPwd);
		} else {
			checked = false;
		}
		cbflag.setChecked(checked);
	}

	// 拦截软键盘回车
	TextView.OnEditorActionListener meditoractionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Enter键的id:KeyEvent.KEYCODE_ENTER
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				return true;
			}
			return false;
		}
	};

	/**
	 * 即时通讯二次登录
	 */
	private void loginSerIM(String id) {
		// A null request body makes Volley's JsonObjectRequest use GET here.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		// The token is read when the request is built; loginAction saved it in
		// parseNetworkResponse, which runs before its listener calls this method.
		final String MYCTTS_Token = CommonTools.loadDataFromLocalXML(this,
				"CTTS-Token");
		String url = myApp.getnetworkIp() + "/witwin-ctts-web/instantMessaging/login/" + id;

		JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONObject data = response
								.optJSONObject("responseBody");
						String responseStatus = response
								.optString("responseStatus");
						if ("succeed".equals(responseStatus)) {
							// The IM user name and password are stored locally and then used
							// immediately to log into instant messaging.
							String IMName = data.optString("userName");
							String IMpassword = data.optString("password");
							//保存即时通讯帐号密码
							CommonTools.saveDataToLocalXML(
									LoginActivity.this, "CTTS-IMName", IMName);
							CommonTools.saveDataToLocalXML(
									LoginActivity.this, "CTTS-IMPW", IMpassword);
							System.out.println("rr="+IMName);
							loginIM(IMName,IMpassword);
							
						} else {

							LemonHello.getErrorHello("发生错误", "IM账号获取失败")
									.addAction(
											new LemonHelloAction("关闭",
													new LemonHelloActionDelegate() {
														@Override
														public void onClick(
																LemonHelloView helloView,
																LemonHelloInfo helloInfo,
																LemonHelloAction helloAction) {
															helloView.hide();
														}
													})).show(LoginActivity.this);
						}
						System.out.println("rrrrrrrrrrrrre=" + responseStatus);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error);

					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", "mobile");
				headers.put("CTTS-Token", MYCTTS_Token);
				return headers;
			}

		};
		// 设置超时及重发机制
		tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		// 将请求加入全局队列中
		requestQueue.add(tokenRequest);

	}

	/**
	 * 即时通迅登录
	 */
	private void loginIM(String IMName,String IMpassword) {
		final String userid = IMName;
		// Each call builds a kit for the given IM user and keeps it in the static field for other
		// screens.
		mIMKit = YWAPI.getIMKitInstance(userid,"YOUR_APP_KEY");
		String password = IMpassword;
		//调用登录服务
		IYWLoginService loginService = mIMKit.getLoginService();
		YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, password);
		// Success and progress callbacks do nothing; error code 1 is only recorded in Data, while
		// any other code is shown in a toast.
		loginService.login(loginParam, new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {

			}

			@Override
			public void onProgress(int arg0) {

			}

			@Override
			public void onError(int errCode, String description) {
				//如果登录失败，errCode为错误码
				if (errCode == 1) {
					Data.setErrCode("1");
					System.out.println("data=="+Data.getErrCode());
				}else{
					Toast.makeText(LoginActivity.this, "即时通讯登录错误码IM="+errCode, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.addip:
			intent = new Intent(this, LoginHelpActivity.class);
			// Opens the hospital help screen with request code 0.
			startActivityForResult(intent, 0);
			break;
		case R.id.deleteEdt:
			// Clears both fields, although the clear button's visibility follows only the user id
			// field.
			userId.setText("");
			userSwd.setText("");
			break;
		case R.id.seepwd:
			if (!mbDisplayFlg) {
				// 设置EditText的密码可见
				userSwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				// 设置EditText的密码隐藏
				userSwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			mbDisplayFlg = !mbDisplayFlg;
			// Forces a redraw so the new transformation shows at once.
			userSwd.postInvalidate();
			break;

		// 密码找回
		case R.id.forgetpwd:
			LemonHello.getWarningHello("忘记密码", "请尽快联系管理员为您重置密码")
					.addAction(
							new LemonHelloAction("了解",
									new LemonHelloActionDelegate() {
										@Override
										public void onClick(
												LemonHelloView helloView,
												LemonHelloInfo helloInfo,
												LemonHelloAction helloAction) {
											helloView.hide();
										}
									})).show(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a JSON POST with user name, password and organization code; the follow-up requests are
	 * queued only from its success listener.
	 */
	public void loginAction(String userName, String userPwd) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		Map<String, String> pamas = new HashMap<String, String>();
		pamas.put("userName", userName);
		pamas.put("userPwd", userPwd);
		pamas.put("organizationCode", Code);

		System.out.println(Code);

		// Both a real null and the literal text "null" count as no hospital.
		if(Code != null && !"null".equals(Code)){
			// 登录接口
			String url = myApp.getnetworkIp();
			Data.setNetIp(url);

			// 以post方式发送消息
			JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
					myApp.getnetworkIp() + "/witwin-ctts-web/accounts/login?",
					new JSONObject(pamas),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							System.out.println("response=" + response);
							try {
								// getString throws when responseStatus is absent; the catch below
								// only prints, so the user sees no dialog in that case.
								if ("succeed".equals(response.getString("responseStatus"))) {
									Gson gson = new Gson();
									// Parses the whole response a second time into Bean_login
									// through its string form to read the user id and full name.
									Bean_login bean_login = gson.fromJson(String.valueOf(response), Bean_login.class);
									System.out.println("-------------------------------------");

									int idstudent = bean_login.getResponseBody().getUserId();
									studentid = String.valueOf(idstudent);
									System.out.println("studentid=====" + studentid);
									//获取用户姓名
									String userfullname = bean_login.getResponseBody().getFullName();
									//保存登陆id
									CommonTools.saveDataToLocalXML(LoginActivity.this, "CTTS-Studentid", studentid);
									//保存全名
									CommonTools.saveDataToLocalXML(LoginActivity.this, "CTTS-UserFullName", userfullname);

									// Both requests are queued one after the other and their
									// responses can arrive in any order, so the screen change in
									// getUsertype does not wait for the IM login.
									loginSerIM(studentid);
									//根据登录返回的id获取角色编号并判断
									getUsertype(studentid);
								}else{
									LemonHello.getErrorHello("发生错误", "账户名或密码不正确")
											.addAction(
													new LemonHelloAction("关闭",
															new LemonHelloActionDelegate() {
																@Override
																public void onClick(
																		LemonHelloView helloView,
																		LemonHelloInfo helloInfo,
																		LemonHelloAction helloAction) {
																	helloView.hide();
																}
															})).show(LoginActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A ParseError comes from parseNetworkResponse when the body is not valid
					// JSON; any other failure, such as a timeout or an HTTP error status, shows
					// the wrong-credentials message.
					String message = error instanceof ParseError
							? "服务器返回的数据无法识别，请检查医院地址"
							: "您输入的账户名和密码不正确，请重新输入";
					LemonHello.getErrorHello("发生错误", message)
							.addAction(
									new LemonHelloAction("关闭",
											new LemonHelloActionDelegate() {
												@Override
												public void onClick(
														LemonHelloView helloView,
														LemonHelloInfo helloInfo,
														LemonHelloAction helloAction) {
													helloView.hide();
												}
											})).show(LoginActivity.this);
				}
			}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("User-Agent", "mobile");

					return headers;
				}

				// 将token存储
				@Override
				protected Response<JSONObject> parseNetworkResponse(
						NetworkResponse response) {
					// Runs on Volley's worker thread before JSON parsing, so the header is saved
					// even when parsing then fails; a response without the header stores null.
					Map<String, String> responseHeaders = response.headers;
					CommonTools.saveDataToLocalXML(LoginActivity.this,
							"CTTS-Token", responseHeaders.get("Set-CTTS-Token"));
					try {
						// The body is decoded as UTF-8 and the cache headers are kept so Volley
						// can apply them.
						String dataString = new String(response.data, "UTF-8");
						JSONObject dataObj = null;
						dataObj = new JSONObject(dataString);
						return Response.success(dataObj,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (JSONException e) {
						e.printStackTrace();
						return Response.error(new ParseError(e));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return Response.error(new ParseError(e));
					}
				}
			};
			// 将请求加入全局队列中
			requestQueue.add(tokenRequest);
		}else
		{
			// Reached whenever Code is missing, including the auto-login path in onCreate.
			LemonHello.getWarningHello("请设置医院地址", "打开网站扫描网站首页二维码")
					.addAction(
							new LemonHelloAction("明白了",
									new LemonHelloActionDelegate() {
										@Override
										public void onClick(
												LemonHelloView helloView,
												LemonHelloInfo helloInfo,
												LemonHelloAction helloAction) {
											helloView.hide();
										}
									})).show(this);
		}

	}
	
	/**
	 * 根据登录返回的id获取角色编号并验证是否有角色
	 */

	private void getUsertype(String studentid){
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		final String MYCTTS_Token = CommonTools.loadDataFromLocalXML(this,
				"CTTS-Token");
		String getUserInfo = myApp.getnetworkIp() + "/witwin-ctts-web/users/"
				+ studentid + "/byApp";
		
		JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(getUserInfo, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if("succeed".equals(response.getString("responseStatus"))){
								JSONObject data = response.optJSONObject("responseBody");
								//获取姓名
								String fullname = data.optString("fullName");
								// fileurl keeps any previous value when the user has no picture.
								JSONObject flie = data.optJSONObject("picture");
								if (flie != null) {
                                    fileurl = flie.optString("fileUrl");
								}

								JSONArray result = data.optJSONArray("roles");

									if (result.length() == 0) {
										LemonHello.getErrorHello("发生错误", "该账户没有身份，请联系管理员")
												.addAction(
														new LemonHelloAction("关闭",
																new LemonHelloActionDelegate() {
																	@Override
																	public void onClick(
																			LemonHelloView helloView,
																			LemonHelloInfo helloInfo,
																			LemonHelloAction helloAction) {
																		helloView.hide();
																	}
																})).show(LoginActivity.this);

									}else{
										// The break at the end of the loop body means only the
										// first role decides; roles of teacher then student open
										// the teacher screen.
										for (int i = 0; i < result.length(); i++) {
											//获取角色编号
											String rolecode = result.optJSONObject(i).optString("roleCode");

											if ("student".equals(rolecode)) {
												//进入学生界面
												System.out.println("111111111111111111111111111111111111112222222");
												Data.setSorT(true);
												Intent intent = new Intent(LoginActivity.this,MainFragmentActivity.class);
												// The student flag is passed both in Data and as the
												// string extra "true" or "false"; only the teacher
												// intent also carries name and picture.
												intent.putExtra("SorT", "true");
												startActivity(intent);
												finish();
											}else
												{
												//进入老师界面
												Data.setSorT(false);
												Intent intent = new Intent(LoginActivity.this, MainFragmentActivity.class);
												intent.putExtra("fullname", fullname);
												intent.putExtra("fileurl", fileurl);
												intent.putExtra("SorT", "false");
												startActivity(intent);
												finish();
											}
											break;
										}

									}
							}else
							{
								LemonHello.getErrorHello("抱歉", "无法确认您的用户权限\n请联系管理员及时处理！")
										.addAction(
												new LemonHelloAction("关闭",
														new LemonHelloActionDelegate() {
															@Override
															public void onClick(
																	LemonHelloView helloView,
																	LemonHelloInfo helloInfo,
																	LemonHelloAction helloAction) {
																helloView.hide();
															}
														})).show(LoginActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error);

					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", "mobile");
				headers.put("CTTS-Token", MYCTTS_Token);

				return headers;
			}

		};
		// 设置超时及重发机制
		tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		// 将请求加入全局队列中
		requestQueue.add(tokenRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void seturlcode(Bean_Ipuser urlcode) {
		// 把医院地址赋值给本地变量和全局变量
		this.urlcode = urlcode;
		String url = urlcode.geturl();
		String name = urlcode.getorganizationName();
		String myurl = url.split("[?]")[0];

		System.out.println(myurl);

		Code = url.split("[?]")[1].split("=")[1];
		// Code is persisted, and the address is set on the application object, where every request
		// builder reads it.
		CommonTools.saveDataToLocalXML(this, "CTTS-Code", Code);
		myApp.setnetworkIp(myurl);
		yiyuan.setText("欢迎进入" + name + "系统");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The checkbox state at pause time decides the saved flag; when it is unchecked, the name
		// and password are overwritten with null.
		boolean checked = cbflag.isChecked();
		if (checked == true) {
			System.out.println("保存");
			CommonTools.saveDataToLocalXML(this, "CTTS-isExists",
					"true");
			CommonTools.saveDataToLocalXML(this, "CTTS-username",
					userId.getText().toString().trim());
			CommonTools.saveDataToLocalXML(this, "CTTS-userSwd",
					userSwd.getText().toString().trim());
			System.out.println("---->" + userId.getText().toString().trim());
		} else {
			CommonTools.saveDataToLocalXML(this, "CTTS-isExists",
					"false");
			CommonTools.saveDataToLocalXML(this, "CTTS-username",
					null);
			CommonTools.saveDataToLocalXML(this, "CTTS-userSwd",
					null);
		}
	}

	// 判断网络是否可用
	public boolean isNetworkAvailable() {
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// unavailable.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean available = false;
		if (info != null && info.isConnected()) {
			available = true;
		}

		return available;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// exitTime starts at 0, so the first press always shows the hint; a second press
			// within 2000 ms exits the app.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				MyApp.getInstance().exit();
			}

			// Consuming the back key stops the default handling from finishing only this activity.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 判断点击事件，增加控件间隔
	public abstract static class NoDoubleClickListener implements
			android.view.View.OnClickListener {

		/**
		 * Clicks closer together than 3000 ms to the last accepted click are dropped.
		 */
		public static final int MIN_CLICK_DELAY_TIME = 3000;
		/**
		 * Updated only by accepted clicks: one accepted at t, one at t+2000 is ignored, one at
		 * t+3001 is accepted.
		 */
		private long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			// Uses the wall clock, so changing the device time can shift the throttle window.
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onNoDoubleClick(v);
			}
		}

		public abstract void onNoDoubleClick(View v);
	}

}
