/*
 * Demonstrates the SDK flow from login to ordering with four buttons that share the request_id and
 * token fields. The auth button runs web authorization, and its AuthDialogListener stores
 * request_id. The token button then exchanges request_id, the app code and the key for a token
 * through AccountAPI.getToken. The order and user-info buttons use whatever token is held at that
 * moment, which stays null until a token response has been parsed. Responses go to handler, which
 * writes them into mText, using message code 0 for token results and errors and code 1 for user
 * info.
 */
package mellerex.edu.sdk.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.lwgj.parent.R;

import mellerex.edu.sdk.api.AccountAPI;
import mellerex.edu.sdk.api.OrderAPI;
import mellerex.edu.sdk.net.RequestListener;
import mellerex.edu.sdk.oauth.EduBase;
import mellerex.edu.sdk.oauth.EduBaseAuthListener;
import mellerex.edu.sdk.oauth.EduBaseDialogError;
import mellerex.edu.sdk.oauth.EduBaseException;
import mellerex.edu.sdk.util.LogUtil;
import mellerex.edu.sdk.util.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class MainActivity extends Activity{

	
	private static final String APP_CODE = "YOUR_APP_CODE";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String RETURN_URL = "http://www.baidu.com";
	private EduBase mWeibo;
	
	public static final String TAG = "eipsdk";
	
	private Button authBtn;
	private TextView mText;
	private Button btnOrder;
	private Button getInfoBtn;
	private Button eipBtn;
	
	String request_id;
	String token;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edusdk_demo_main);
        mWeibo = EduBase.getInstance(APP_CODE, RETURN_URL);
        authBtn = (Button) findViewById(R.id.btn_auth);
        authBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mWeibo.authorizeByWeb(MainActivity.this, new AuthDialogListener());
			}        	
        });
        
        btnOrder = (Button)findViewById(R.id.btn_buy);
        btnOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderAPI orderApi= new OrderAPI();
				// Passes the currently held token, which is null if none has been obtained yet,
				// together with accept type "1" (order), pay type "6" and an empty pay_mobile;
				// none of these is checked before the launch.
				orderApi.orderWithActivity(MainActivity.this, token, "YOUR_ORDER_APP_CODE", "200201001001", "1", "6","");
			}
		});
        
        eipBtn = (Button)findViewById(R.id.btn_eip);
        eipBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// request_id is set only by AuthDialogListener.onComplete, so this step needs a
				// finished authorization first.
				if(Utils.isEmpty(request_id))
				{
					Toast.makeText(MainActivity.this, "请先登陆获取request_id", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(MainActivity.this, "正在获取请稍候", Toast.LENGTH_SHORT).show();
					AccountAPI eipApi = new AccountAPI();
					eipApi.getToken(request_id, APP_CODE, APP_KEY, new RequestListener() {
						
						@Override
						public void onIOException(IOException e) {
							// Failures reuse code 0, so handler shows the exception text under the
							// same token label as a successful response.
							handler.sendMessage(handler.obtainMessage(0, e.toString()));
						}
						
						@Override
						public void onError(EduBaseException e) {
							handler.sendMessage(handler.obtainMessage(0, e.toString()));
						}
						
						@Override
						public void onComplete(String response) {
							// The raw response is displayed before it is parsed, so it appears
							// even when it carries no token.
							Message msg = Message.obtain();
							msg.what = 0;
							msg.obj = response;
							handler.sendMessage(msg);
							try {
								JSONObject result = new JSONObject(response);
								// getString throws if the token key is missing; the earlier token
								// then stays in place and the exception is only logged.
								token = result.getString("token");
								LogUtil.Log("返回token", "已获取");
							} catch (Exception e) {
								StringWriter sw = new StringWriter();
								e.printStackTrace(new PrintWriter(sw, true));
								LogUtil.Log(TAG, "返回token报错:" + sw.toString());
							}
						}
					});
				}
			}
        });
        
        mText = (TextView)findViewById(R.id.account_result);
        
        getInfoBtn = (Button)findViewById(R.id.btn_info);
        getInfoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AccountAPI().getUserInfo(token, new RequestListener() {
					// Failures of the user-info request are ignored, so the text view simply does
					// not change.
					public void onIOException(IOException e) {}
					public void onError(EduBaseException e) {}
					public void onComplete(String response) {
						handler.sendMessage(handler.obtainMessage(1, response));
					}
				});
			}
		});
    }
	
	class AuthDialogListener implements EduBaseAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // A Bundle without request_id gives null here, which leaves the token step unusable
            // until authorization succeeds.
            request_id = values.getString("request_id");
            LogUtil.Log("获取request_id成功", "request_id="+request_id);
            Toast.makeText(MainActivity.this, "获取request_id成功", Toast.LENGTH_SHORT).show();
            mText.setText("获取request_id成功: " + "\r\n request_id: " + request_id);
        }

        @Override
        public void onWeiboException(EduBaseException e) {
            Toast.makeText(getApplicationContext(), 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(EduBaseDialogError e) {
            Toast.makeText(getApplicationContext(), 
                    "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "Auth cancel", 
                    Toast.LENGTH_LONG).show();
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
			// Codes 0 and 1 are the only ones this activity sends; any other what value is
			// ignored.
			switch(msg.what)
			{
				case 0:
					String tokenInfo = (String)msg.obj;
					mText.setText("返回token" + tokenInfo);
					break;
				case 1:
					String info = (String)msg.obj;
					mText.setText("返回用户信息" + info);
					break;
			}
		}
	}; 
    
}
