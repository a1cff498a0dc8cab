package mellerex.edu.sdk.api;

import mellerex.edu.sdk.net.RequestListener;
import mellerex.edu.sdk.oauth.EduBaseException;
import mellerex.edu.sdk.oauth.EduBaseParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 开放平台接口的基类：在后台线程上访问平台，结果交给 RequestListener
 */
public class WeiboAPI {

	/**
	 * 开放平台地址的设置 (系统属性)。设置了就替代各接口给定的地址前缀
	 */
	public static final String SERVER_PROPERTY = "mellerex.edu.sdk.server";

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * 设置的平台地址，没有设置时为 defaultUrl
	 */
	public static String serverUrl(String defaultUrl) {
		return System.getProperty(SERVER_PROPERTY, defaultUrl);
	}

	/**
	 * 异步请求
	 * @param httpMethod "GET" 参数拼在地址后，"POST" 参数作为表单正文
	 */
	protected void request(final String url, final EduBaseParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(openUrl(url, httpMethod, params));
				} catch (EduBaseException e) {
					listener.onError(e);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}

	/**
	 * 同步访问平台，返回正文；HTTP 状态不是 200 时抛出 EduBaseException
	 */
	public static String openUrl(String url, String httpMethod, EduBaseParameters params)
			throws IOException, EduBaseException {
		boolean isPost = "POST".equals(httpMethod);
		String query = params.encodeUrl();
		if (!isPost && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(isPost ? "POST" : "GET");
			if (isPost) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
			if (code != HttpURLConnection.HTTP_OK) {
				throw new EduBaseException(body);
			}
			return body;
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
