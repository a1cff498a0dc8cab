/*
 * Manages family contact numbers: a dialog for adding a number, asynchronous upload, delete and
 * paged download through FamilyNumberFactory, and local checks of whether a phone number is
 * allowed. Each network method runs through AsyncTaskEmulate in three stages. The prepare step
 * shows this instance's progress dialog. The background step calls the factory and, for upload and
 * delete, sends a push through PushSendControl when "ret" is 0. The post step passes the result to
 * the calling activity and dismisses the progress dialog. progressDialog and dialog are per
 * instance, so overlapping operations on one instance share a single progress dialog.
 * isFamilyNumber and isSpecialPhoneNum read local DAOs and a string-array resource without any
 * network call.
 */
package com.lanveno.lwgj.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.FamilyNumberActivity;
import com.lanveno.lwgj.parent.dao.FamilyNumberDao;
import com.lanveno.lwgj.parent.dao.FamilyNumberTimePeriodDao;
import com.lanveno.lwgj.parent.entity.FamilyNumberTimePeriodEntity;
import com.lanveno.lwgj.parent.factory.FamilyNumberFactory;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @ClassName FamilyNumberControl
 * @Description 亲情号码业务控制
 * 
 *              1.管理学校和亲情号码 2.将号码上传至服务器
 */
public class FamilyNumberControl {

    // 全局私有变量
    /**
     * 进度圈
     */
    private ProgressDialog progressDialog;

    /**
     * Non-null while the add dialog is open. It is reset to null on confirm, on cancel and on any
     * dismissal.
     */
    private Dialog dialog;


    // 全局共有常量
    public static final int SCHOOL_FAMILY = 0; // 表示为学校亲情号码
    /**
     * Type codes compared against the entity type in isFamilyNumber.
     */
    public static final int FAMILY_TYPE = 1;
    public static final int SCHOOL_TYPE = 2;
    /**
     * Result code set on a ContactActivity before it is finished after a successful upload.
     */
    public static final int RESULT_CODE = 20;

    // 全局私有常量
    private static final int INCLUDE_PARENT = 1;// 包含家长联系人

    public FamilyNumberControl() {
        super();
    }

    /**
     * @Title showAddFamilyNumberDialog
     * @Description 在当前Activity上仿window创建一个添加号码的Dialog
     * @param activity
     *            上下文，需要展示号码的Activity
     * @param arrayList 保存现有的亲情号码，添加前对比是否存在
     */
    public void showAddFamilyNumberDialog(final FamilyNumberActivity activity,final List<FamilyNumberEntity> arrayList) {
        // While a dialog is already open, the call does nothing, so repeated taps do not stack
        // dialogs.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.transparentDialogTheme);
            LayoutInflater factory = LayoutInflater.from(activity);
            View view = factory.inflate(R.layout.dialog_add_family_number, null);

            Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
            final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
            final EditText nameEditText = (EditText) view.findViewById(R.id.et_name);
            final EditText numberEditText = (EditText) view.findViewById(R.id.et_number);
            TextView str_hotline = (TextView) view
                    .findViewById(R.id.str_service_hotline);
            str_hotline.setText(activity.getString(R.string.str_hotline_example));

            dialog.setContentView(view);
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks run in this order: number not empty, number not already in arrayList,
                    // name not empty. Each failure shows a toast and leaves the dialog open.
                    if (!StringUtil.isNullOrInfiniteEmpty(numberEditText.getText().toString())
                    		){
                    	if(hasAlreadyFamilyNum(arrayList,numberEditText.getText().toString())){
                    		ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_family_num_has_already_exits));
                            return;
                    	}
                    	

                    	if(StringUtil.isEmpty(nameEditText.getText().toString())) {
                    		ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_add_name_not_null));
                            return;
                    	}
                    	else {
                    		// Uploads a one-entry list and closes the dialog at once, without
                    		// waiting for the upload result.
                    		ArrayList<FamilyNumberEntity> familyNumberEntitys = new ArrayList<FamilyNumberEntity>();
                            familyNumberEntitys.add(new FamilyNumberEntity(
                                    nameEditText.getText().toString(), numberEditText
                                            .getText().toString()));
                            uploadFamilyNumbers(activity, familyNumberEntitys);
                            dialog.dismiss();
                            // Cleared so the next call builds a fresh dialog.
                            dialog = null;
                    	}
                        
                    } else {
                        ToastUtil.ToastLengthShort(activity,
                                    activity.getString(R.string.str_input_phone_null));
                    }

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                }
            });
            // Also covers dismissal by the back key. The parameter shadows the field, hence the
            // qualified this.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    FamilyNumberControl.this.dialog = null;
                }
            });
            dialog.show();
        }
    }
    
    
    
    /**
     * 判断添加的亲情号码是否已经存在
     * @param familyNumberEntities 现有的亲情号码
     * @param number 需要添加的号码
     * @return true 已存在
     */
    protected boolean hasAlreadyFamilyNum(List<FamilyNumberEntity> familyNumberEntities,String number){
    	// Exact string comparison, so "123" and " 123" count as different numbers. An empty list
    	// returns false.
    	for(FamilyNumberEntity entity:familyNumberEntities){
    		if(entity.getNumber().equals(number))
    			return true;
    	}
    	return false;
    }
    

    /**
     * uploadFamilyNumbers 将需要上传的亲情号码以ArrayList<FamilyNumberEntity>的格式上传至服务器，
     * 上传成功后发送推送通知
     * 
     * @param numberEntities
     *            需要上传的亲情号码
     */
    public void uploadFamilyNumbers(final Activity activity,
            final ArrayList<FamilyNumberEntity> numberEntities) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                showProgressDialog(activity, null);

                return null;
            }

        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener iProgressListener) {
                Map<String, Object> uploadNumberResult = new FamilyNumberFactory()
                        .uploadFamilyNumbers(activity, numberEntities);
                
                // The push is sent from the background step, and only when the upload reports
                // "ret" 0.
                if (uploadNumberResult != null
                        && Integer.parseInt(uploadNumberResult.get("ret").toString()) == 0) {
                    // 推送通知
                    new PushSendControl().sendFamilyNumberMsg(activity);
                }

                return uploadNumberResult;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> map) {
                
                if (map != null) {
                    if (Integer.valueOf(map.get("ret").toString()) == 0) {
                    	// Dispatches on the exact class name, so on success an activity of any
                    	// other class gets no callback and only sees the progress dialog
                    	// dismissed.
                    	if(activity.getClass().getName().equals(FamilyNumberActivity.class.getName())){
                        	((FamilyNumberActivity) activity).onUploadFamilyNumberComplete(map);
                        }else if(activity.getClass().getName().equals(ContactActivity.class.getName())){
                        	Intent intent = new Intent();
                        	// Returns RESULT_CODE with an empty intent and closes the contact
                        	// screen.
                        	activity.setResult(RESULT_CODE, intent);
                            activity.finish();
                        }
                        
                    } else {
                        // On failure the server's "msg" is shown as a toast.
                        ToastUtil.ToastLengthShort(activity,
                                map.get("msg").toString());
                    }
                }

                // Runs on every path, including a null map, so the progress dialog is always
                // dismissed.
                DialogUtil.dismissProgressDialog(activity, progressDialog);
            }

        }, null);
    }
    
    

    /**
     * deleteFamilyNumbers 从服务器上删除亲情号码，删除成功后发送推送通知
     * 
     * @param entitys
     *            删除的家庭联系人
     */
    public void deleteFamilyNumbers(final FamilyNumberActivity activity,
            final ArrayList<FamilyNumberEntity> entitys) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                showProgressDialog(activity, null);
                return null;
            }

        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener iProgressListener) {
                Map<String, Object> uploadFamilyNumberResult = new FamilyNumberFactory().deleteFamilyNumbers(
                        activity, entitys);

                if (uploadFamilyNumberResult != null
                        && Integer.parseInt(uploadFamilyNumberResult.get("ret").toString()) == 0) {
                    // 推送通知
                    new PushSendControl().sendFamilyNumberMsg(activity);
                }

                return uploadFamilyNumberResult;
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> map) {
                // An empty map triggers neither the callback nor a toast; only the progress dialog
                // is dismissed.
                if (map != null && map.size() > 0) {
                    if (Integer.valueOf(map.get("ret").toString()) == 0) {
                        activity.onDeleteFamilyNumberComplete(map);
                    } else {
                        ToastUtil.ToastLengthLong(activity, map.get("msg").toString());
                    }
                }

                DialogUtil.dismissProgressDialog(activity, progressDialog);
            }

        }, null);

    }

    /**
     * downloadFamilyNumbers 从服务器分页下载亲情号码（包含家长联系人），
     * 完成后交给Activity处理
     * 
     * @param curPageNum
     *            当前页数
     * @param pageSize
     *            每页相应多少数据
     */
    public void downloadFamilyNumbers(final FamilyNumberActivity ctx, final int curPageNum,
            final int pageSize, final int source) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                showProgressDialog(ctx, null);
                return null;
            }

        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {

                // Always requests parent contacts included (INCLUDE_PARENT = 1) and passes null as
                // the last argument.
                return new FamilyNumberFactory()
                        .downloadFamilyNumbers(ctx, curPageNum, pageSize, source,
                                INCLUDE_PARENT, null);
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> map) {

                // The map is passed unchecked, so onLoadMoreComplete also receives null or error
                // results.
                ctx.onLoadMoreComplete(map);

                DialogUtil.dismissProgressDialog(ctx, progressDialog);
            }

        }, null);
    }

    /**
     * 判断是否在联系人中
     * 
     * @param phoneNum
     *            需要判断的号码
     * @param context
     *            上下文
     * @param date
     *            当前日期
     * @param isOutCall
     *            是否为呼出电话，不在可用时间段时给出提示
     * @return true 在联系人中
     */
    public boolean isFamilyNumber(String phoneNum, Context context, Date date, boolean isOutCall) {
        // Looks up the number in the local store. FAMILY_TYPE is always allowed. SCHOOL_TYPE is
        // allowed when no time periods are stored or when isTimePeriod accepts the date. Any other
        // type, or an unknown number, returns false.
        FamilyNumberDao dao = new FamilyNumberDao(context);
        boolean isExist = false;
        FamilyNumberEntity numberEntity = dao.getFamilyNumberByNumber(phoneNum);
        if (numberEntity != null) {
            if (numberEntity.getType() == FAMILY_TYPE) {
                // 家庭亲情号码
                isExist = true;
            } else if (numberEntity.getType() == SCHOOL_TYPE) {
                FamilyNumberTimePeriodDao timePeriodDao = new FamilyNumberTimePeriodDao(context);
                List<FamilyNumberTimePeriodEntity> enableTimes = timePeriodDao.getEntities();
                // 未设置时间段则不限制
                boolean isTime = (enableTimes == null || enableTimes.isEmpty());
                if (isTime) {
                    isExist = true;
                } else {
                    boolean isRightPeriod = timePeriodDao.isTimePeriod(phoneNum, date);
                    if (isRightPeriod) {
                        isExist = true;
                    }else {
                        // Example: a SCHOOL_TYPE number outside every stored period returns false,
                        // and shows a toast only when isOutCall is true.
                        if (isOutCall) {
                            ToastUtil.ToastLengthShort(context, context.getString(R.string.str_non_family_phone_available_time));
                        }
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * 判断是否是急救号码
     * 
     * @param phoneNum
     *            需要判断的号码
     * @param context
     *            上下文
     * @return true 在紧急联系人中
     */
    public boolean isSpecialPhoneNum(String phoneNum, Context context) {
        boolean isExist = false;
        // Exact match against the resource array, returning on the first hit; phoneNum must be
        // non-null.
        String[] urgentNumbers = context.getResources().getStringArray(R.array.arr_urgent_number);
        // 特殊号码
        for (int i = 0; i < urgentNumbers.length; i++) {
            if (phoneNum.equals(urgentNumbers[i])) {
                isExist = true;
                return isExist;
            }
        }
        return isExist;
    }

    /**
     * showProgressDialog 显示进度圈
     * 
     * @param ctx
     *            上下文
     * @param title
     *            Dialog提示信息
     */
    public void showProgressDialog(Activity ctx, String title) {
        // A new progress dialog is shown unless this instance's last one is still showing. It
        // cannot be cancelled by the user.
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Replaces the field, so a later dismiss acts on the dialog shown most recently.
            progressDialog = DialogUtil.getProgressDialogCancelIsFalse(ctx, title);
            progressDialog.show();
        }
    }


}
