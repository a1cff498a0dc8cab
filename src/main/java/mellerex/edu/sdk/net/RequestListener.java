package mellerex.edu.sdk.net;

import mellerex.edu.sdk.oauth.EduBaseException;

import java.io.IOException;

/**
 * 开放平台接口请求的回调，在请求线程上调用
 */
public interface RequestListener {

	/**
	 * 平台返回的正文
	 */
	public void onComplete(String response);

	/**
	 * 连接或读写失败
	 */
	public void onIOException(IOException e);

	/**
	 * 平台返回了错误的 HTTP 状态
	 */
	public void onError(EduBaseException e);
}
