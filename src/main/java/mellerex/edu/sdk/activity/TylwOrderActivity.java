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

import mellerex.edu.sdk.util.Utils;

public class TylwOrderActivity extends Activity implements View.OnClickListener {

	
	public static final String TAG ="TylwPayActivity";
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edusdk_activity_order);
		this.token = getIntent().getStringExtra("token");
		this.appCode = getIntent().getStringExtra("app_code");
		this.productCode = getIntent().getStringExtra("product_code");
		this.type = getIntent().getStringExtra("accept_type");
		if(Utils.isEmpty(this.token) || Utils.isEmpty(this.appCode) ||
				Utils.isEmpty(this.productCode) || Utils.isEmpty(this.type))
		{
			//参数传递不正确
			Toast.makeText(this, "请正确传递参数", 1).show();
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
			
		}	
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
			switch(msg.what)
			{
				
			}
		}
	}; 

}
