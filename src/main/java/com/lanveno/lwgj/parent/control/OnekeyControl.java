/*
 * Sends a one-key lock, unlock, connect or disconnect command for one device and falls back to a
 * text message when the push fails. sendOnekeyCmd decides whether the server may relay by SMS and
 * calls sendOnekey, which posts the push in the background and then branches on the result. A
 * failure may open a phone-number dialog, whose upload leads to a confirm dialog or a resend, or
 * open a confirm dialog that sends a 12-byte signed SMS itself. The mode and command type are kept
 * in fields across these async steps and dialogs, and each path ends in one SendOnekeyHandle
 * callback.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.PushSendResultEntity;
import com.lanveno.lwgj.parent.factory.PhoneInfoFactory;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.rsautil.Coder;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.SmsSendUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

/**
 * 一健操作control（锁定，解锁，联网，断网）
 * 
 */
public class OnekeyControl {

	/**
	 * Must be a live Activity, because it hosts the dialogs and gets finished when no device was
	 * given.
	 */
	private Activity mContext;

	// 一键发送监听
	private SendOnekeyHandle mSendOnekeyHandle;

	// 判断是高效（true）还是普通(false)
	private boolean mEfficient;

	// 对话框进度条
	private ProgressDialog mProgressDialog;

	// 确认对话框
	private DialogConfirm mEfficientConfirmDialog;

	// 输入对话框
	private DialogEdit mDialogEditPhoneNumber;

	// 指令类型
	private int mType;

	// 一键短信有效时间
	private final int ONEKEY_SMS_TIMEOUT = 10;

	// 一健设备
	private DeviceEntity entity;

	/**
	 * Keeps the device for the whole flow; uploadPhoneNumber later writes the entered number into
	 * it.
	 */
	public OnekeyControl(Activity context, DeviceEntity deviceEntity) {
		mContext = context;
		entity = deviceEntity;
	}

	/**
	 * 视图单击监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		// One listener serves both dialogs, which are told apart by the id of the left button.
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_dialog_edit_left) {
				// The number is checked for emptiness first and then for cellphone format; only a
				// number that passes both is uploaded.
				String strChildPhoneNumber = mDialogEditPhoneNumber.getNewInputText();
				// 孩子手机号码为空
				if (StringUtil.isEmpty(strChildPhoneNumber)) {
					ToastUtil.ToastLengthShort(v.getContext(), v.getContext().getString(
							R.string.str_input_phone_null));
				} else if (!StringUtil.isCellphone(strChildPhoneNumber)) {
					ToastUtil.ToastLengthShort(v.getContext(), v.getContext().getString(
							R.string.str_input_phone_not_right));
				} else {
					// Closes the input dialog before the upload, so a second tap can't start
					// another upload.
					DialogUtil.dismissProgressDialog(mContext, mDialogEditPhoneNumber);
					uploadPhoneNumber(strChildPhoneNumber);
				}
			} else if (v.getId() == R.id.btn_dialog_confirm_left) {
				// Confirming efficient mode skips the server and texts the stored number straight
				// from this phone, using the current mType.
				DialogUtil.dismissProgressDialog(mContext, mEfficientConfirmDialog);
				sendOnekeySms(mContext, entity.getPhoneNo());
			}
		}
	};

	/**
	 * 设置一键发送操作监听
	 * 
	 * @param sendOnekeyHandle
	 */
	public void setSendOnekeyHandle(SendOnekeyHandle sendOnekeyHandle) {
		// May stay null; every callback site checks it first, so without a handler the results are
		// dropped.
		this.mSendOnekeyHandle = sendOnekeyHandle;
	}

	/**
	 * 操作
	 * 
	 * @param efficient
	 *            true:高效 false:普通
	 * @param type
	 *            0:断网， 1:锁定 3:解锁 4:联网
	 */
	public void sendOnekeyCmd(boolean efficient, int type) {
		// Stored before the null check so later dialogs and callbacks read the same mode and type.
		mEfficient = efficient;
		mType = type;

		// With no device there is nothing to target, so the hosting Activity is closed instead.
		if (entity == null) {
			if (mContext != null && !mContext.isFinishing()) {
				mContext.finish();
			}
		} else {
			// The server may relay by SMS only in normal mode and only when the device has a
			// number; for example, efficient mode or an empty number gives false.
			boolean serviceSms = !efficient && !StringUtil.isEmpty(entity.getPhoneNo()) ? true
					: false;
			
			sendOnekey(efficient, serviceSms, type);
		}
	}
	
	/**
	 * 发送一健操作
	 */
	public void sendOnekey(final boolean efficient, final boolean serviceSms, final int type){
		// Without a network nothing is sent and no callback fires; only a toast is shown.
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_no_network_is_currently));
			return;
		}
		
		mEfficient = efficient;
		mType = type;
		// The dialog can't be cancelled, so it stays up until the post step closes it.
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mContext, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener iProgressListener) {
				// The command name comes from getMessageType; with a null prefix argument it is
				// one of the four plain words.
				PushSendControl control = new PushSendControl();
				return control.sendCmdMsg(mContext, getMessageType(type,
						null), serviceSms);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				// Runs on every result, before the branches, so no path leaves the spinner
				// showing.
				DialogUtil.dismissProgressDialog(mContext, mProgressDialog);
				// A null or malformed result counts as failure, which sends control into the
				// fallback branches below.
				boolean success = getOperateRet(result);
				
				if (success) {
					// 成功回调
					if (mSendOnekeyHandle != null) {
						mSendOnekeyHandle.onSuccess(mType);
					}
				} else {
					// 一健失败
					if (entity.getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER) {
						// A computer client has no SMS fallback, so failure is reported at once.
						if (mSendOnekeyHandle != null) {
							mSendOnekeyHandle.onFailure(mType, getMessage(result));
						}
					} else {
						// 判断是否用短信指令
						if (serviceSms) {
							// The server was already allowed to send the SMS, so no second route
							// is tried.
							if (mSendOnekeyHandle != null) {
								mSendOnekeyHandle.onFailure(mType, getMessage(result));
							}
						} else {
							if (mEfficient) {
								// Sending the SMS locally needs a SIM; without one the failure is
								// reported and the flow stops.
								if (!PhoneInfoUtil.isSimExist(mContext)) {
									if (mSendOnekeyHandle != null) {
										mSendOnekeyHandle.onFailure(mType, getMessage(result));
									}
									return;
								}

								// The SMS needs the child's number; once entered it is uploaded,
								// and the upload then opens the confirm dialog.
								if (StringUtil.isEmpty(entity.getPhoneNo())) {
									showEditPhoneNumber(mType, mEfficient);
								} else {
									// Checked again because time has passed while the push ran.
									if (!NetWorkUtil.isNetworkAvailable(mContext)) {
										ToastUtil.ToastLengthShort(
												mContext,
												mContext.getString(R.string.str_no_network_is_currently));
										return;
									}

									showEfficientConfirmDialog(mType);
								}
							} else {
								
								// With a number already known, normal mode ends here with no
								// callback.
								if (StringUtil.isEmpty(entity.getPhoneNo())) {
									showEditPhoneNumber(mType, mEfficient);
								}
							}
						}
					}
				}
			}
		}, null);
	}

	/**
	 * 上传电话号码
	 */
	private void uploadPhoneNumber(final String phoneNumber) {
		// A new dialog replaces mProgressDialog, which the push flow has already closed.
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(mContext, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener iProgressListener) {
				// The device id comes from the shared chosen device, not from entity.
				Map<String, Object> map = LibCommonUtil.getHttpMapParameter(mContext);
				map.put("phone1", phoneNumber);
				map.put("device_id", ParentTemporaryData.getInstance().getChooseDeviceEntity()
						.getDeviceId());
				PhoneInfoFactory factory = new PhoneInfoFactory();
				return factory.uploadPhoneInfo(mContext, map);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// A nonzero "ret" means the upload was rejected, and the server's "msg" is shown
				// as it is.
				if (Integer.parseInt(result.get("ret").toString()) != 0) {
					DialogUtil.dismissProgressDialog(mContext, mProgressDialog);
					ToastUtil.ToastLengthShort(mContext, result.get("msg").toString());
				} else {
					DialogUtil.dismissProgressDialog(mContext, mProgressDialog);
					
					// 设置内存电话 (the page may have refreshed the chosen device since this control
					// took it, so the number goes on both)
					ParentTemporaryData.getInstance().getChooseDeviceEntity()
							.setPhoneNo(phoneNumber);
					entity.setPhoneNo(phoneNumber);
					
					// Efficient mode goes on to the local-SMS confirmation; normal mode resends
					// the push with server SMS now allowed, since a number exists.
					if (mEfficient) {
						showEfficientConfirmDialog(mType);
					} else {
						sendOnekey(mEfficient, true, mType);
					}
				}
			}
		}, null);
	}

	/**
	 * 高效模式确定对话框
	 */
	public void showEfficientConfirmDialog(int type) {
		// Dialogs can't be shown on a finishing Activity, so the call quietly does nothing.
		if(mContext == null || mContext.isFinishing()){
			return;
		}
		
		// Saved so the confirm click sends the SMS for this type.
		mType = type;
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				mContext.getString(R.string.str_tip), mContext.getString(R.string.str_efficient_tip), onClickListener);
		mEfficientConfirmDialog = new DialogConfirm(mContext, config);
		mEfficientConfirmDialog.show();
	}

	/**
	 * 普通和高效对话框
	 * 
	 * @param type
	 *            0:断网， 1:锁定 3:解锁 4:联网
	 * @param efficient
	 *            true:高效 false:普通
	 */
	public void showEditPhoneNumber(int type, boolean efficient) {
		if(mContext == null || mContext.isFinishing()){
			return;
		}
		
		// Saved so the upload result can choose between confirm and resend.
		mType = type;
		mEfficient = efficient;
		DialogEdit.DialogEditConfig configDialogEdit = new DialogEdit.DialogEditConfig(
				mContext.getString(R.string.str_input_child_phone_number), null, null,
				onClickListener);
		mDialogEditPhoneNumber = new DialogEdit(mContext, configDialogEdit);
		mDialogEditPhoneNumber.show();
	}

	/**
	 * 发送短信
	 */
	private void sendOnekeySms(Context context, String phoneNumber) {
		// The toast shows only that sending started; the outcome arrives through
		// smsSendResultInterface.
		ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_sms_sending));
		SmsSendUtil sendUtil = new SmsSendUtil();
		sendUtil.setSmsSendResultInterface(smsSendResultInterface);
		// The payload is built from mType at the moment of the tap.
		sendUtil.sendSms(context, phoneNumber, createOneKeySms(context, mType));
	}

	/**
	 * 短信发送结果回调
	 */
	private SmsSendUtil.SmsSendResultInterface smsSendResultInterface = new SmsSendUtil.SmsSendResultInterface() {

		// Reports success with the type in mType when the result arrives, so a type set in the
		// meantime would be the one reported.
		@Override
		public void onSendSuccess() {
			if (mSendOnekeyHandle != null) {
				mSendOnekeyHandle.onSuccess(mType);
			}
		}

		// Gives the handler a fixed failure text, because the SMS path has no server message.
		@Override
		public void onSendFailure() {

			if (mSendOnekeyHandle != null) {
				mSendOnekeyHandle.onFailure(mType,
						mContext.getString(R.string.str_onekey_sms_send_fail));
			}
		}
	};

	/**
	 * Success needs three things: "ret" parses to 0, a "list" is present, and its first
	 * PushSendResultEntity reports PUSH_SEND_RESULT_OK. Any later entries are ignored.
	 */
	private boolean getOperateRet(Map<String, Object> map) {

		boolean success = false;
		if (map != null) {
			if (map != null && map.get("ret") != null) {
				int ret = Integer.parseInt(map.get("ret").toString());

				if (ret == 0) {
					// The list is cast unchecked, so "list" must hold an ArrayList of
					// PushSendResultEntity.
					Object obj = map.get("list");
					if (obj != null) {
						ArrayList<PushSendResultEntity> list = (ArrayList<PushSendResultEntity>) obj;
						// 只判断第一条发送结果
						Iterator<PushSendResultEntity> iterator = list.iterator();
						if (iterator.hasNext()) {
							PushSendResultEntity resultEntity = iterator.next();
							if (resultEntity.getResult() == PushSendControl.PUSH_SEND_RESULT_OK) {
								success = true;
							}
						}
					}
				}
			}
		}
		return success;
	}

	/**
	 * 获取消息
	 */
	private String getMessage(Map<String, Object> map) {
		// Reads the text of the "msg" entry nowhere; the entry only has to be present. The text is
		// a fixed success or fail string, so the message is "success" only when "msg" exists and
		// getOperateRet passes.
		String msg = "";
		if (map == null) {
			msg = mContext.getString(R.string.str_operate_fail);
		} else if (!map.containsKey("msg")) {
			msg = mContext.getString(R.string.str_operate_fail);

		} else if (getOperateRet(map)) {
			msg = mContext.getString(R.string.str_operate_success);

		} else {
			msg = mContext.getString(R.string.str_operate_fail);
		}
		return msg;
	}

	/**
	 * 获取指令类型
	 */
	private String getMessageType(int type, String startWith) {
		String messageType = "";
		// A type that matches none of the four constants yields an empty string.
		if (type == SystemInfo.PROTECT_MODE_LOCK) {
			messageType = "lock";
		} else if (type == SystemInfo.PROTECT_MODE_UNLOCK) {
			messageType = "unlock";
		} else if (type == SystemInfo.PROTECT_MODE_CONNECT) {
			messageType = "connect";
		} else if (type == SystemInfo.PROTECT_MODE_DISCONNECT) {
			messageType = "disconnect";
		}

		// The "GNW" prefix is added only when both the command and startWith are non-empty, so the
		// null passed by sendOnekey never adds it.
		if (!StringUtil.isEmpty(messageType) && !StringUtil.isEmpty(startWith)) {
			messageType = "GNW" + messageType;
		}

		return messageType;
	}

	/**
	 * 创建一键操作短信
	 * 
	 * @param context
	 * @return
	 */
	private String createOneKeySms(Context context, int type) {
		// Uses server time converted to local time, so the timestamp in the SMS follows the server
		// clock.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(LibCommonUtil.getServiceTimeOfLocal(context));
		System.out.println(calendar.getTime().toLocaleString());
		// 精确到秒(32位)
		int timeOperate = (int) (calendar.getTimeInMillis() / 1000);
		// After this line the payload is built as big-endian fields: bind id (4 bytes), mode (1),
		// timeout (2), time in seconds (4), and a checksum (1), 12 bytes in all.
		System.out.println(timeOperate);

		// 有效时间
		short timeout = ONEKEY_SMS_TIMEOUT;
		// The bind id is read from shared preferences and fills the first four bytes.
		int bindId = LibConstantSharedPreference.getBindId(context);

		// The command type goes in as a single byte, keeping only its low 8 bits.
		int mode = type;
		byte[] byteBindId = intConvertByte(bindId);
		byte[] byteMode = byteConvertSingleByte(mode);
		byte[] byteTimeout = intConvertBothByte(timeout);
		byte[] byteTimeOperate = intConvertByte(timeOperate);

		// Each field is copied in at the sum of the earlier lengths: offsets 0, 4, 5, 7 and then
		// 11 for the checksum.
		byte[] bytes = new byte[12];
		System.arraycopy(byteBindId, 0, bytes, 0, byteBindId.length);
		System.arraycopy(byteMode, 0, bytes, byteBindId.length, byteMode.length);
		System.arraycopy(byteTimeout, 0, bytes, byteBindId.length + byteMode.length,
				byteTimeout.length);
		System.arraycopy(byteTimeOperate, 0, bytes, byteBindId.length + byteMode.length
				+ byteTimeout.length, byteTimeOperate.length);

		int countByte = 0;
		// Sums the first 11 bytes as unsigned values (0–255) and leaves out the checksum slot.
		for (int i = 0; i < bytes.length - 1; i++) {
			int unsignedByte = StringUtil.getUnsignedByte(bytes[i]);
			countByte += unsignedByte;
			System.out.println(unsignedByte);
		}
		System.out.println("-------------------------------------");
		// 校验和
		int checkSum = countByte % 255;
		// The checksum is the sum modulo 255; for example a sum of 300 gives 45, written as one
		// byte.
		byte[] byteCheckSum = byteConvertSingleByte(checkSum);
		System.arraycopy(byteCheckSum, 0, bytes, byteBindId.length + byteMode.length
				+ byteTimeout.length + byteTimeOperate.length, byteCheckSum.length);

		String str = null;
		try {
			// The message is "GNW" plus the Base64 of the 12 bytes; if encoding throws, null is
			// returned.
			str = "GNW" + Coder.encryptBASE64(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Int转byte[]（高位在前，低位在后）
	 */
	private static byte[] intConvertByte(int data) {
		byte[] ret = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Multiplication binds before the shift, so byte i is (data >> (24 - 8i)) & 0xff; for
			// example 0x01020304 gives {1, 2, 3, 4}.
			ret[i] = (byte) (data >> (3 - i) * 8 & 0xff);
		}
		return ret;
	}

	/**
	 * Int转两个字节的byte[]（高位在前，低位在后）
	 */
	private static byte[] intConvertBothByte(int data) {
		byte[] ret = new byte[2];
		for (int i = 0; i < 2; i++) {
			// Keeps only the low 16 bits, high byte first; for example the timeout 10 gives {0x00,
			// 0x0A}.
			ret[i] = (byte) (data >> (1 - i) * 8 & 0xff);
		}
		return ret;
	}

	/**
	 * Int转单个字节的byte[]（取最低位）
	 */
	private static byte[] byteConvertSingleByte(int data) {
		byte[] ret = new byte[1];
		// Higher bits are dropped; for example 300 gives 44.
		ret[0] = (byte) (data & 0xff);
		return ret;
	}

	/**
	 * 一健操作对返回值的处理接口
	 */
	public interface SendOnekeyHandle {

		/**
		 * 执行成功回调
		 * 
		 * @param type
		 *            0:断网， 1:锁定 3:解锁 4:联网
		 */
		public void onSuccess(int type);

		/**
		 * 执行失败回调
		 * 
		 * @param type
		 *            0:断网， 1:锁定 3:解锁 4:联网
		 * @param msg
		 *            返回消息
		 */
		public void onFailure(int type, String msg);
	}
}
