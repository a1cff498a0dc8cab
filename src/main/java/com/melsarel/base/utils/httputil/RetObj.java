/*
 * Immutable pair of a request state and its payload. HttpUtils.conn creates it and the response
 * parsers read it.
 */
package com.melsarel.base.utils.httputil;

/**
 * 一次网络请求的结果。state 为 0 时 obj 是服务器返回的文本，否则 obj 是错误说明
 */
public class RetObj {

	public static final int STATE_SUCCESS = 0;
	public static final int STATE_ERROR = -1;

	/**
	 * exceptionMessage treats any value other than STATE_SUCCESS as a failure.
	 */
	private int state;
	private Object obj;

	public RetObj(int state, Object obj) {
		this.state = state;
		this.obj = obj;
	}

	public int getState() {
		return state;
	}

	public Object getObj() {
		return obj;
	}
}
