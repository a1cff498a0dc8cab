/*
 * Website-management helpers: a delete-confirmation dialog and input checks for blacklist and
 * whitelist URLs. The dialog path is instance-based and uses the constructor's context, while the
 * URL checks are static and use the passed activity for strings and toasts. Each check returns
 * false and shows exactly one toast naming the first rule broken.
 */
package com.lanveno.lwgj.parent.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UrlUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogConfirm;

import java.util.Locale;

/**
 * 网址管理业务工具类
 */
public class WebsiteManageUtil {

    private Context mContext;

    public WebsiteManageUtil(Context context) {
        mContext = context;
    }

    /**
     * Holds the most recently shown confirm dialog so the wrapping listener can close it before
     * running the caller's action.
     */
    private DialogConfirm dialogConfirm;
    public void showDeleteComfirmDialog(Fragment fragment, String message,
                                        final View.OnClickListener okListener) {
        // Wraps okListener so the dialog is dismissed first and the caller's action then runs with
        // the clicked view.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogConfirm != null) {
                    dialogConfirm.dismiss();
                }
                okListener.onClick(v);
            }
        };
        DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(
                getString(R.string.str_web_dialog_del_title), message, l,
                null, getString(R.string.str_web_dialog_btn_del),
                getString(R.string.str_web_dialog_btn_cancel));
        dialogConfirm = new DialogConfirm(mContext, dialogConfirmConfig);
        dialogConfirm.show();
    }

    /**
     * 校验黑名单URL：非空、格式合法且非官方网址
     */
    @SuppressLint("DefaultLocale")
    public static boolean isValidBlackUrl(Activity activity, String urlStr) {
        // Both official addresses are lowercased, and the input is lowercased below too, so the
        // substring match ignores case.
        String gwchindUrl = activity.getString(R.string.str_gwchind_com)
                .toLowerCase(Locale.CHINA);
        String tyLwNetUrl = activity.getString(R.string.str_189180_net)
                .toLowerCase(Locale.CHINA);
        boolean result = true;
        // Checks run in order (empty, malformed, official address), so only the first failure is
        // reported.
        if (StringUtil.isEmpty(urlStr)) {
            result = false;
            ToastUtil.ToastLengthShort(activity,
                    activity.getString(R.string.str_url_cannot_null));
        } else if (!UrlUtils.isRightURL(urlStr)) {
            result = false;
            ToastUtil.ToastLengthShort(activity,
                    activity.getString(R.string.str_url_not_legitimate));
        } else if (urlStr.toLowerCase().contains(gwchindUrl)
                || urlStr.toLowerCase().contains(tyLwNetUrl)) {
            result = false;
            ToastUtil.ToastLengthShort(activity,
                    activity.getString(R.string.str_official_url_not_belong_blacklist));
        }
        return result;
    }

    /**
     * Same empty and format checks as the blacklist, without the official-address exclusion.
     */
    public static boolean isValidWhiteUrl(Activity activity, String urlStr) {
        boolean result = true;
        if (StringUtil.isEmpty(urlStr)) {
            result = false;
            ToastUtil.ToastLengthShort(activity,
                    activity.getString(R.string.str_url_cannot_null));
        } else if (!UrlUtils.isRightURL(urlStr)) {
            result = false;
            ToastUtil.ToastLengthShort(activity,
                    activity.getString(R.string.str_url_not_legitimate));
        }
        return result;
    }

    /**
     * Resolves strings through the constructor's context, not through the fragment passed to the
     * dialog method.
     */
    private String getString(int id) {
        return mContext.getString(id);
    }
}
