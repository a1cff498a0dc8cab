package mellerex.edu.sdk.oauth;

/**
 * 开放平台返回的错误：说明和错误码 (HTTP 状态或平台的 ret_code)
 */
public class EduBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private int statusCode;

	public EduBaseException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
