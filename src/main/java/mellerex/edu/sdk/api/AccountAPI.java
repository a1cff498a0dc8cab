package mellerex.edu.sdk.api;

import mellerex.edu.sdk.net.RequestListener;
import mellerex.edu.sdk.oauth.EduBaseParameters;

/**
 * 账号接口：用授权得到的 request_id 换取 token，用 token 查询用户信息
 */
public class AccountAPI extends WeiboAPI {

	private static final String SERVER_URL_PRIX = serverUrl("http://203.0.113.10/eip-platform-openapi-server/rest");

	private static final String URL_TOKEN = SERVER_URL_PRIX + "/account/get_token";

	private static final String URL_USER_INFO = SERVER_URL_PRIX + "/account/get_user_info";

	/**
	 * 换取 token，返回 {"ret_code":0,"token":...}
	 */
	public void getToken(String request_id, String app_code, String app_key, RequestListener listener) {
		EduBaseParameters params = new EduBaseParameters();
		params.add("request_id", request_id);
		params.add("app_code", app_code);
		params.add("app_key", app_key);
		request(URL_TOKEN, params, "GET", listener);
	}

	/**
	 * 查询 token 对应的用户信息
	 */
	public void getUserInfo(String token, RequestListener listener) {
		EduBaseParameters params = new EduBaseParameters();
		params.add("token", token);
		request(URL_USER_INFO, params, "GET", listener);
	}
}
