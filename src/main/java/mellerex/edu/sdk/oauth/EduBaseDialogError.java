package mellerex.edu.sdk.oauth;

/**
 * 授权窗口访问平台失败
 */
public class EduBaseDialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public EduBaseDialogError(String message) {
		super(message);
	}
}
