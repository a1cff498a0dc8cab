/*
 * Builds the order requests for the product-accept service and also offers an entry point that
 * opens an activity. order sends the order request, and when the server answers ret_code 0 with a
 * non-empty order.order_id, it chains newAccept with the same token. It hands the caller's
 * listener straight to newAccept, so the caller then receives the accept response instead of the
 * order response. Every other outcome, network failures included, reaches the caller's listener as
 * a completion or an error from the order step itself.
 */
package mellerex.edu.sdk.api;

import android.content.Context;
import android.content.Intent;

import mellerex.edu.sdk.activity.OrderActivity;
import mellerex.edu.sdk.net.RequestListener;
import mellerex.edu.sdk.oauth.EduBaseException;
import mellerex.edu.sdk.oauth.EduBaseParameters;
import mellerex.edu.sdk.util.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订购接口
 *
 */
public class OrderAPI extends WeiboAPI {

	private static final String SERVER_URL_PRIX = serverUrl("http://203.0.113.10/eip-platform-openapi-server/rest");
	
	/**
	 * Both endpoints share the prefix returned by serverUrl, so changing that prefix moves both.
	 */
	private static final String NEW_ACCEPT = SERVER_URL_PRIX + "/productaccept/new_accept";

	private static final String URL_ORDER = SERVER_URL_PRIX + "/productaccept/order_v2";

	
	/**
	 * 订购后发最终受理请求
	 * @param token  认证
	 * @param order_id订购返回的订单id
	 */
	public void newAccept(String token,String order_id,
			final RequestListener listener) 
	{
		
		EduBaseParameters params = new EduBaseParameters();
		params.add("token", token);
		params.add("order_id", order_id);
		request(NEW_ACCEPT,params,"GET",listener);
		
	}
	
	/**
	 * 订单
	 * @param token  认证
	 * @param app_code 产品
	 * @param product_code 商品
	 * @param accept_type 1 订购，2退订，3变更------非空
	 * @param pay_type 支付方式1支付宝、移动支付，2翼校通翼币、预付费，3套餐内资源、套餐外资源，4微信支付，5手机短信，6免付费暂时
	 * @param pay_mobile 支付号码 ---非空
	 */
	public void order(String token,String app_code,String product_code,
			String accept_type,String pay_type,String pay_mobile,
			final RequestListener listener) 
	{
		
		EduBaseParameters params = new EduBaseParameters();
		params.add("token", token);
		params.add("app_code", app_code);
		params.add("product_code",product_code);
		params.add("accept_type", accept_type);
		params.add("pay_type",pay_type);
		params.add("pay_mobile", pay_mobile);
		// order_source is always sent as "3"; callers cannot change it.
		params.add("order_source","3");
		request(URL_ORDER, params, "GET", new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				// The network failure is reported as a completed response
				// {"ret_code":-1,"ret_msg":...} rather than through onIOException, so callers
				// judge it by ret_code, just like a failure reported by the server.
				JSONObject result = new JSONObject();
				try {
					result.put("ret_code", -1);
					result.put("ret_msg", "网络异常");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				listener.onComplete(result.toString());
			}
			
			@Override
			public void onError(EduBaseException e) {
				listener.onError(e);
			}
			@Override
			public void onComplete(String response) {
				try {
					JSONObject result = new JSONObject(response);
					if(result.getInt("ret_code") == 0)
					{	
						JSONObject order = result.optJSONObject("order");
						if(null != order)
						{
							String orderId = order.optString("order_id");
							if(!Utils.isEmpty(orderId))
							{
								// From here on the caller's listener receives newAccept's result
								// directly, including its onIOException, which is not converted
								// the way the order step's failure is.
								newAccept(token, orderId, listener);
							}else{
								listener.onComplete(response);
							}		
						}else{
							listener.onComplete(response);
						}
					}else{
						listener.onComplete(response);
					}
				}catch (Exception e)
				{
					// Unparseable JSON or a missing ret_code ends up here, and the raw response is
					// forwarded unchanged.
					listener.onComplete(response);
				}
			}
		});
	}
	
	/**
	 * 订单
	 * @param context
	 * @param token 认证
	 * @param app_code 产品
	 * @param product_code 商品
	 * @param accept_type 1 订购，2退订，3变更------非空，中学生学习机
	 * @param pay_type 支付方式1支付宝、移动支付，2翼校通翼币、预付费，3套餐内资源、套餐外资源，4微信支付，5手机短信，6免付费暂时
	 * @param pay_mobile 支付号码 ---非空
	 */
	public void orderWithActivity(Context context,String token,String app_code,String product_code,String accept_type,String pay_type,String pay_mobile) {
		// Starts OrderActivity with the arguments as string extras, under the same key names order
		// sends to the server; nothing is validated before the launch.
		Intent intent = new Intent(context, OrderActivity.class);
		intent.putExtra("token", token);
		intent.putExtra("app_code", app_code);
		intent.putExtra("product_code", product_code);
		intent.putExtra("accept_type", accept_type);
		intent.putExtra("pay_type", pay_type);
		intent.putExtra("pay_mobile", pay_mobile);
		context.startActivity(intent);
	}
	
}
