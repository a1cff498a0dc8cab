/*
 * Shows a confirmation screen for ordering or cancelling a product, and sends the user's choice
 * through OrderAPI.order. onCreate reads six intent extras and closes the screen if any of the
 * four required ones is empty; otherwise initView picks the texts according to the accept type. A
 * button click calls order, whose listener reduces every outcome to one of four message codes and
 * posts it to handler. The handler shows a toast on the main thread and closes the screen only on
 * success.
 */
package mellerex.edu.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.lwgj.parent.R;

import mellerex.edu.sdk.api.OrderAPI;
import mellerex.edu.sdk.net.RequestListener;
import mellerex.edu.sdk.oauth.EduBaseException;
import mellerex.edu.sdk.util.Utils;

import java.io.IOException;

import org.json.JSONObject;

public class TylwOrderActivity extends Activity implements View.OnClickListener {

	
	public static final String TAG ="TylwPayActivity";
	/**
	 * Message codes sent to handler: the sign tells success (positive) from failure (negative),
	 * and the magnitude picks ordering (1) or cancellation (2).
	 */
	public static final int PAY_SUCCESS =1;
	public static final int PAY_FAIL = -1;
	public static final int CANCEL_SUCCESS =2;
	public static final int CANCES_FAIL = -2;
	
	private TextView vTitle;
	private Button vBtnOrder;
	private TextView vWelcome;
	private TextView vIntro;
	private TextView vProcess;
	private TextView vProcessValue;
	
	private String token;
	private String appCode;
	private String productCode;
	private String type;
	private String payType;
	private String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edusdk_activity_order);
		// These extra keys match the ones orderWithActivity in OrderAPI puts into its intent, and
		// getStringExtra returns null for any key that is missing.
		this.token = getIntent().getStringExtra("token");
		this.appCode = getIntent().getStringExtra("app_code");
		this.productCode = getIntent().getStringExtra("product_code");
		this.type = getIntent().getStringExtra("accept_type");
		this.payType = getIntent().getStringExtra("pay_type");
		this.mobile = getIntent().getStringExtra("pay_mobile");
		// pay_type and pay_mobile are not checked here, so they may reach the request as null or
		// empty; the other four must be non-empty, or the screen closes without building its
		// views.
		if(Utils.isEmpty(this.token) || Utils.isEmpty(this.appCode) ||
				Utils.isEmpty(this.productCode) || Utils.isEmpty(this.type))
		{
			//参数传递不正确
			Toast.makeText(this, "请正确传递参数", Toast.LENGTH_LONG).show();
			finish();
		}else
		{
			this.initView();
		}
	}
	
	public void initView()
	{
		vTitle  = (TextView) this.findViewById(R.id.tv_title);
		vWelcome = (TextView) this.findViewById(R.id.tv_welcome);
		vIntro = (TextView) this.findViewById(R.id.tv_intro);
		vProcess = (TextView) this.findViewById(R.id.tv_process);
		vProcessValue = (TextView) this.findViewById(R.id.tv_process_value);
		vBtnOrder = (Button) this.findViewById(R.id.btn_order);
		vBtnOrder.setOnClickListener(this);
		//订购
		if("1".equals(this.type))
		{
			vTitle.setText("中学生学习机-订购");
			vWelcome.setText("欢迎订购 !");
			vIntro.setText("您将订购中学生学习机基础版，资费为5元/月。");
			vProcess.setText("订购流程 : ");
			vProcessValue.setText("确认订购->对家长手机（默认为翼校通账号）进行资费的划扣->完成订购");
			vBtnOrder.setText("确认订购");
		}else
		//退订
		{
			vTitle.setText("中学生学习机-退订");
			vWelcome.setText("感谢使用 !");
			vIntro.setText("您已订购了中学生学习机基础版，资费为5元/月。");
			vProcess.setText("退订流程 : ");
			vProcessValue.setText("确认退订->等待系统响应->完成退订");
			vBtnOrder.setText("确认退订");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_order:
				this.order();
				break;
		}	
	}

	/**
	 * 订购或退订，结果交给handler
	 */
	public void order()
	{
		// This is the same test initView uses, so the texts on screen and the toast shown
		// afterwards always describe the same action.
		final boolean isOrder = "1".equals(this.type);
		new OrderAPI().order(token, appCode, productCode, type, payType, mobile, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				// OrderAPI.order turns its own network failures into a ret_code -1 completion, so
				// this fires only for network failures of the follow-up accept request, and it
				// shows the same failure toast.
				handler.sendEmptyMessage(isOrder ? PAY_FAIL : CANCES_FAIL);
			}

			@Override
			public void onError(EduBaseException e) {
				handler.sendEmptyMessage(isOrder ? PAY_FAIL : CANCES_FAIL);
			}

			@Override
			public void onComplete(String response) {
				boolean success;
				try {
					// A missing or non-numeric ret_code, or an unparseable body, throws and counts
					// as failure. For example, {"ret_code":0} with type "1" posts PAY_SUCCESS, and
					// {"ret_code":-1} with type "2" posts CANCES_FAIL.
					success = new JSONObject(response).getInt("ret_code") == 0;
				} catch (Exception e) {
					success = false;
				}
				handler.sendEmptyMessage(success ? (isOrder ? PAY_SUCCESS : CANCEL_SUCCESS) : (isOrder ? PAY_FAIL : CANCES_FAIL));
			}
		});
	}
	
	/**
	 * handler响应的结果
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// This Handler is created as a field, so it binds to the thread that constructs the
			// activity, which is the main thread; toasts and finish run there whatever thread the
			// listener calls back on.
			switch(msg.what)
			{
				case PAY_SUCCESS:
					Toast.makeText(getApplication(), "订购成功!", Toast.LENGTH_SHORT).show();
					// Only a success closes the screen; after a failure it stays open so the
					// button can be pressed again.
					finish();
					break;
				case PAY_FAIL:
					Toast.makeText(getApplication(), "订购失败,请稍后重试", Toast.LENGTH_LONG).show();
					break;
				case CANCEL_SUCCESS:
					Toast.makeText(getApplication(), "退订成功!", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case CANCES_FAIL:
					Toast.makeText(getApplication(), "退订失败,请稍后重试", Toast.LENGTH_LONG).show();
					break;
			}
		}
	}; 

}
