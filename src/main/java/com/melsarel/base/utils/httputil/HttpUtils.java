/*
 * Sends one HTTP request with retries and wraps the outcome in a RetObj. conn runs request
 * attempts, waiting delay milliseconds before each retry, and returns the first body it gets as a
 * success. After the last failure it returns an error that holds the localized service-error text
 * plus the last exception's message. request builds the query string or JSON body, requires HTTP
 * 200 and reads the whole body as UTF-8 text.
 */
package com.melsarel.base.utils.httputil;

import android.content.Context;

import com.google.gson.Gson;
import com.lanveno.lwgj.parent.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 访问。POST 把参数表作为 JSON 正文发送，GET 把参数拼到地址后；返回正文文本
 */
public class HttpUtils {

	/**
	 * @param url 地址
	 * @param params 参数
	 * @param ctx 上下文
	 * @param delay 每次重试前等待的毫秒数
	 * @param connectTimeout 连接超时
	 * @param readTimeout 读取超时
	 * @param tryTimes 最多尝试次数
	 * @param method "GET" 或 "POST"
	 */
	public static RetObj conn(String url, Map<String, Object> params, Context ctx, int delay,
			int connectTimeout, int readTimeout, int tryTimes, String method) {
		Exception last = null;
		// Zero or negative tryTimes still gives one attempt; tryTimes 3 means up to three attempts
		// and two waits.
		for (int i = 0; i < Math.max(tryTimes, 1); i++) {
			try {
				// There is no wait before the first attempt, only before retries.
				if (i > 0 && delay > 0) {
					Thread.sleep(delay);
				}
				return new RetObj(RetObj.STATE_SUCCESS, request(url, params, connectTimeout, readTimeout, method));
			} catch (Exception e) {
				// Only the last failure is kept; earlier exceptions are dropped.
				last = e;
			}
		}
		// If the last message was "timeout", the error text is the service-error string followed
		// by "(timeout)".
		return new RetObj(RetObj.STATE_ERROR, ctx.getString(R.string.str_service_error)
				+ (last == null ? "" : "(" + last.getMessage() + ")"));
	}

	private static String request(String url, Map<String, Object> params, int connectTimeout,
			int readTimeout, String method) throws Exception {
		boolean isPost = "POST".equalsIgnoreCase(method);
		// For GET, each key and value is URL-encoded as UTF-8 and joined with &. Values pass
		// through String.valueOf, so a null value is sent as the text "null".
		if (!isPost && params != null && !params.isEmpty()) {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			// Uses & when the URL already has a query: "a?x=1" plus y=2 gives "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// Any method other than POST, compared case-insensitively, is sent as GET.
			connection.setRequestMethod(isPost ? "POST" : "GET");
			if (isPost) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				// Gson serializes the whole parameter map as the body; a null map gives the JSON
				// text "null".
				out.write(new Gson().toJson(params).getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, is thrown, so conn counts it
			// as a failed attempt and retries.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} finally {
			// Runs on both success and failure, so the connection is always released.
			connection.disconnect();
		}
	}
}
