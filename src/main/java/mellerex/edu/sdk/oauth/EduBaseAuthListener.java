package mellerex.edu.sdk.oauth;

import android.os.Bundle;

/**
 * 授权结果的回调，在主线程上调用
 */
public interface EduBaseAuthListener {

	/**
	 * 授权成功，values 中有 request_id
	 */
	public void onComplete(Bundle values);

	/**
	 * 平台拒绝授权 (账号或密码错误等)
	 */
	public void onWeiboException(EduBaseException e);

	/**
	 * 访问平台失败
	 */
	public void onError(EduBaseDialogError e);

	/**
	 * 用户取消了授权
	 */
	public void onCancel();
}
