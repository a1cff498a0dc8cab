/*
 * Shows the order screen for one of two editions of the service and hands order and free-trial
 * requests to YxtGzOrderControl. onCreate inflates the layout, binds the views, fills them in
 * setValue and then attaches the click listener, so setValue depends on setView having run first.
 * setValue registers the control's broadcast receiver before anything else, and onDestroy
 * unregisters it. The intent must carry a non-empty order token, otherwise the screen shows a
 * toast and closes. When the current parent user already has a stored order type of normal (2) or
 * strong (3), the order starts at once without a tap.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.YxtGzOrderControl;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.LibConstantSharedPreference;

/**
 * 欣享通管家订购界面
 *
 */
public class YxtGzOrderActivity extends BaseActivity{

	/** 代表欣享通管家轻量版体验 */
	public static final int FARE_TYPE_EXPERIENCE_NORMAL = 0;
	/** 代表欣享通管家强管控版体验 */
	public static final int FARE_TYPE_EXPERIENCE_STRONG = 1;
	/** 代表欣享通管家轻量版 */
	public static final int FARE_TYPE_NORMAL = 2;
	/** 代表欣享通管家强管控版 */
	public static final int FARE_TYPE_STRONG = 3;
	/** 代表非它 */
	public static final int FARE_TYPE_INVALID = -1;
	/**
	 * 要订购的业务标识
	 */
	public static final String KEY_ORDER_TOKEN = "orderToken";
	/**
	 * 是否需要注册标识
	 */
	public static final String KEY_NEED_USER_REGISTER = "needUserRegister";
	
	/**
	 * 是否显示免费体验按钮
	 */
	public static final String KEY_SHOW_EXPERIENCE = "showExperience";
	
	private ImageView mImgIcon;
	private TextView tvVersionName;
	private Button mBtnOrder;
	private Button mBtnExperience;
	private YxtGzOrderControl mYxtGzOrderControl;
	/**业务标识*/
	private String strOrderToken;
	/**是否需要注册*/
	private boolean needRegister;
	
	/**
	 * Both getters return values that setValue reads from the intent, so they hold null and false
	 * until onCreate has run.
	 */
	public String getStrOrderToken() {
		return strOrderToken;
	}

	public boolean isNeedRegister() {
		return needRegister;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yxt_gz_order);
		
		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		tvVersionName = (TextView) findViewById(R.id.tv_app_name);
		mBtnOrder = (Button) findViewById(R.id.btn_order);
		mBtnExperience = (Button) findViewById(R.id.btn_experience);
		mImgIcon = (ImageView) findViewById(R.id.iv_icon);
	}

	private void setValue() {
		// Only a stored version equal to FARE_TYPE_NORMAL (2) picks the normal title. Every other
		// value, including 0, 1 or -1, shows the strong title.
		if (ParentConstantSharedPreference.getOrderYxtGzVersion(this) == FARE_TYPE_NORMAL) {
			tvVersionName.setText(getString(R.string.str_normal_version_yxt_gz,getString(R.string.application_name)));
		} else {
			tvVersionName.setText(getString(R.string.str_strong_version_yxt_gz,getString(R.string.application_name)));
		}
		mImgIcon.setImageResource(R.drawable.app_logo);
		mYxtGzOrderControl = new YxtGzOrderControl(this);
		// The receiver is registered before the token check, so the early finish() path still has
		// a registration for onDestroy to remove.
		mYxtGzOrderControl.registerOrderBoradcastReceiver(this);
		strOrderToken = getIntent().getStringExtra(KEY_ORDER_TOKEN);
		if(StringUtil.isEmpty(strOrderToken)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_data_error));
			finish();
		} else {
			// 是否需要注册
			needRegister = getIntent().getBooleanExtra(KEY_NEED_USER_REGISTER,false);
			// The default is true, so the trial button stays visible unless the caller explicitly
			// passes false.
			boolean showExperience = getIntent().getBooleanExtra(KEY_SHOW_EXPERIENCE, true);
			if (!showExperience) {
				//根据参数隐藏免费体验按钮
				mBtnExperience.setVisibility(View.GONE);
			}
			//检查本地保存的订购类型
			String strParrentUsername = LibConstantSharedPreference.getParentUserName(this);
			int orderType = ParentConstantSharedPreference.getOrderYxtGz(this, strParrentUsername);
			// Only the paid types 2 and 3 trigger the automatic order; the trial types 0 and 1 and
			// the invalid type -1 wait for a tap.
			if (orderType == FARE_TYPE_NORMAL || orderType == FARE_TYPE_STRONG) {
				//已有订购类型则直接订购
				mYxtGzOrderControl.order(this, needRegister, strParrentUsername, orderType);
			}
		}
	}

	@Override
	protected void onDestroy() {
		mYxtGzOrderControl.unregisterOrderBoradcastReceiver(this);
		super.onDestroy();
	}

	/**
	 * A single listener serves both buttons and tells them apart by view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_order) {
				//点击订购
				mYxtGzOrderControl.order(YxtGzOrderActivity.this);
			} else if (v.getId() == R.id.btn_experience) {
				//点击免费体验
				if (ParentConstantSharedPreference.getOrderYxtGzVersion(YxtGzOrderActivity.this) == FARE_TYPE_STRONG) {
					// A stored strong version (3) orders the strong trial (1), and a stored normal
					// version (2) orders the normal trial (0). With any other stored version the
					// trial tap does nothing.
					mYxtGzOrderControl.order(YxtGzOrderActivity.this, needRegister, LibConstantSharedPreference.getParentUserName(YxtGzOrderActivity.this), FARE_TYPE_EXPERIENCE_STRONG);
				} else if (ParentConstantSharedPreference.getOrderYxtGzVersion(YxtGzOrderActivity.this) == FARE_TYPE_NORMAL) {
					mYxtGzOrderControl.order(YxtGzOrderActivity.this, needRegister, LibConstantSharedPreference.getParentUserName(YxtGzOrderActivity.this), FARE_TYPE_EXPERIENCE_NORMAL);
				}
			}
		}
	};

	private void setListener() {
		mBtnExperience.setOnClickListener(onClickListener);
		mBtnOrder.setOnClickListener(onClickListener);
	}
}
