/*
 * Shows a confirmation screen for subscribing to (accept_type "1") or unsubscribing from
 * (accept_type "3") a product, built from intent extras. Missing extras close the screen. Pressing
 * the button shows a progress dialog and sends the request through OrderAPI. The request listener
 * turns the server response into handler message codes. The handler then dismisses the dialog and
 * shows a toast. On success, the raw response is broadcast within this app's package and the
 * activity finishes.
 */
package mellerex.edu.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import mellerex.edu.sdk.api.OrderAPI;
import mellerex.edu.sdk.net.RequestListener;
import mellerex.edu.sdk.oauth.EduBaseException;
import mellerex.edu.sdk.util.LogUtil;
import mellerex.edu.sdk.util.MResource;
import mellerex.edu.sdk.util.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * 订购/退订页面
 */
public class OrderActivity extends Activity {

	public static final String TAG = "OrderActivity";

	/**
	 * Values used as Message.what for the handler below.
	 */
	public static final int TOKEN_FAIL = 0;
	public static final int PAY_FAIL = -1;
	public static final int CANCES_FAIL = -2;
	public static final int PAY_SUCCESS = 1;
	public static final int CANCEL_SUCCESS = 2;

	private TextView vTitle;
	private TextView vWelcome;
	private TextView vIntro;
	private TextView vProcess;
	private TextView vProcessValue;
	private Button vBtnOrder;

	private String token;
	private String appCode;
	private String productCode;
	private String acceptType;
	private String payType;
	private String mobile;
	private String price;
	private String name;
	
	/**
	 * Prefix for the handler's toasts; initView switches it to the unsubscribe word when
	 * acceptType is "3", so the messages match the operation.
	 */
	String notice = "订购";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		// The layout is looked up by resource name at runtime through MResource rather than
		// through a generated constant.
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"edusdk_activity_order"));
		token = getIntent().getStringExtra("token");
		appCode = getIntent().getStringExtra("app_code");
		productCode = getIntent().getStringExtra("product_code");
		acceptType = getIntent().getStringExtra("accept_type");
		payType = getIntent().getStringExtra("pay_type");
		mobile = getIntent().getStringExtra("pay_mobile");
		// payType and mobile are not checked and may be null when passed to the API.
		if(Utils.isEmpty(token) || Utils.isEmpty(appCode) || Utils.isEmpty(productCode) || Utils.isEmpty(acceptType)) {
			Toast.makeText(this, "请正确传递参数", Toast.LENGTH_LONG).show();
			// finish() does not end onCreate, so the else branch is what keeps initView from
			// running on bad input.
			finish();
		}else{
			// Any other product code leaves name and price null, and string concatenation in
			// initView then prints the literal text null.
			if("200201001001".equals(productCode)){
				name = "学生手机管理(增强版)";
				price = "10";
			}else if("200201001002".equals(productCode)){
				name = "学生手机管理(标准版)";
				price = "5";
			}
			initView();
		}
	}

	public void initView() {
		vTitle = (TextView) findViewById(MResource.getIdByName(getApplication(),
				"id", "tv_title"));
		vWelcome = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "tv_welcome"));
		vIntro = (TextView) findViewById(MResource.getIdByName(getApplication(),
				"id", "tv_intro"));
		vProcess = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "tv_process"));
		vProcessValue = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "tv_process_value"));
		vBtnOrder = (Button) findViewById(MResource.getIdByName(
				getApplication(), "id", "btn_order"));
		vBtnOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order();
			}
		});
		if("1".equals(acceptType)){
			vTitle.setText(name+"-订购");
			vWelcome.setText("欢迎订购 !");
			vIntro.setText("您将订购"+name+"，资费为 "+price+" 元/月。");
			vProcess.setText("订购流程 : ");
			vProcessValue.setText("确认订购->对家长手机（默认为翼校通绑定手机）进行资费的划扣->完成订购");
			vBtnOrder.setText("确认订购");
		}else if("3".equals(acceptType)){
			notice = "退订";
			vTitle.setText(name+"-退订");
			vWelcome.setText("感谢使用 !");
			vIntro.setText("您已订购了"+name+"，资费为 "+price+" 元/月。");
			vProcess.setText("退订流程 : ");
			vProcessValue.setText("确认退订->等待系统响应->完成退订");
			vBtnOrder.setText("确认退订");
		}else{
			// Any accept_type other than "1" or "3" closes the screen after the toast.
			Toast.makeText(this, "请正确传递订购/退订参数", Toast.LENGTH_LONG).show();
			finish();
		}
		
	}

	public void order() {
		// The handler dismisses this dialog on every message it receives, whatever the outcome.
		showProgressDialog("正在操作...");
		OrderAPI api = new OrderAPI();
		api.order(token, appCode, productCode, acceptType, payType, mobile,
				new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						// These failures carry no obj, so the handler falls back to the generic
						// failure text.
						handler.sendEmptyMessage(PAY_FAIL);
					}

					@Override
					public void onError(EduBaseException e) {
						handler.sendEmptyMessage(PAY_FAIL);
					}

					@Override
					public void onComplete(String response) {
						try {
							JSONObject j = new JSONObject(response);
							// A missing or non-integer ret_code throws, and the catch below
							// reports it as PAY_FAIL.
							int reCode = j.getInt("ret_code");
							String reMsg = j.optString("ret_msg", "操作失败!");
							System.out.println("---response---"+response);
							if (reCode == 0) {
								Intent i = new Intent();
								i.setAction("acticon_order_success");
								// Restricting the broadcast to this package keeps other apps from
								// receiving the response.
								i.setPackage(getPackageName());
								i.putExtra("response", response);
								sendBroadcast(i);
								handler.sendEmptyMessage(PAY_SUCCESS);
								// The success toast still appears after finish(), because the
								// handler shows it with the application context.
								finish();
							} else if(reCode == -201 || reCode == -202){
								handler.sendEmptyMessage(TOKEN_FAIL);
								finish();
							} else {
								// Unlike the other failures, this message carries the server's
								// ret_msg, so the toast shows the server text.
								Message msg = new Message();
								msg.what = PAY_FAIL;
								msg.obj = reMsg;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							StringWriter sw = new StringWriter();
							e.printStackTrace(new PrintWriter(sw, true));
							LogUtil.Log(TAG, "返回token报错:" + sw.toString());
							handler.sendEmptyMessage(PAY_FAIL);
						}
					}
				});
	}

	/**
	 * Confirms an existing order by id and handles the response like order(), except that failures
	 * never pass ret_msg on. No progress dialog is shown here, so the handler's dismiss call does
	 * nothing unless one is already open.
	 */
	public void newAccept(String order_id) {
		OrderAPI api = new OrderAPI();
		api.newAccept(token, order_id,
				new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						handler.sendEmptyMessage(PAY_FAIL);
					}

					@Override
					public void onError(EduBaseException e) {
						handler.sendEmptyMessage(PAY_FAIL);
					}

					@Override
					public void onComplete(String response) {
						try {
							JSONObject j = new JSONObject(response);
							int reCode = j.getInt("ret_code");
							System.out.println("----"+response);
							if (reCode == 0) {
								Intent i = new Intent();
								i.setAction("acticon_order_success");
								i.setPackage(getPackageName());
								i.putExtra("response", response);
								sendBroadcast(i);
								handler.sendEmptyMessage(PAY_SUCCESS);
								finish();
							} else if(reCode == -201 || reCode == -202){
								handler.sendEmptyMessage(TOKEN_FAIL);
								finish();
							} else {
								handler.sendEmptyMessage(PAY_FAIL);
							}
						} catch (Exception e) {
							StringWriter sw = new StringWriter();
							e.printStackTrace(new PrintWriter(sw, true));
							LogUtil.Log(TAG, "返回token报错:" + sw.toString());
							handler.sendEmptyMessage(PAY_FAIL);
						}
					}
				});
	}

	
	/**
	 * The Handler is created during field initialisation, which binds it to the thread that builds
	 * the activity; listener callbacks that post to it are therefore handled on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDislog();
			switch (msg.what) {
			case TOKEN_FAIL:
				Toast.makeText(getApplication(), "用户身份认证过期,请重新启动学习机",
						Toast.LENGTH_LONG).show();
				break;
			case PAY_FAIL:
				// obj is null for messages sent with sendEmptyMessage, so the text becomes, for
				// example, "订购失败,请稍后重试".
				String retMsg = (String) msg.obj;
				if (Utils.isEmpty(retMsg))
					Toast.makeText(getApplication(),
							notice + "失败,请稍后重试",
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getApplication(),retMsg, Toast.LENGTH_LONG)
							.show();
				break;
			case PAY_SUCCESS:
				// For example, this shows "退订成功!" when the screen is in unsubscribe mode.
				Toast.makeText(getApplication(), notice + "成功!", Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}
		}
	};
	ProgressDialog progressDialog;


	/**
	 * 显示进度框，点击外部不取消
	 */
	public void showProgressDialog(String message) {
		// Closing any open dialog first keeps repeated button presses from stacking dialogs.
		dismissProgressDislog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		// The back key can close the dialog, but the request keeps running and its result is still
		// toasted.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 取消进度条
	 */
	public void dismissProgressDislog() {
		// progressDialog is null until the first showProgressDialog call.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
