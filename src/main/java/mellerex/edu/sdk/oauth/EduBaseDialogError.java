package mellerex.edu.sdk.oauth;

/**
 * 授权窗口访问平台失败：说明、错误码和访问的地址
 */
public class EduBaseDialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private String failingUrl;

	public EduBaseDialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getFailingUrl() {
		return failingUrl;
	}
}
