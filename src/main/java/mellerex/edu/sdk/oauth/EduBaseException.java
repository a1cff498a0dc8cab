package mellerex.edu.sdk.oauth;

/**
 * 开放平台返回的错误 (HTTP 状态不是 200，或平台的 ret_code 不是 0)
 */
public class EduBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public EduBaseException(String message) {
		super(message);
	}
}
