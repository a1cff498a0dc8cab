/*
 * Builds the row data for the about-us screens and handles two related actions. Two builders
 * create fixed lists of AboutUsItem rows from string and drawable resources. Each row is tagged
 * with one of the int constants so the list's consumer can tell rows apart. The follow-us list
 * also depends on the stored OEM type. Static helpers start a version upgrade check and choose a
 * web address from stored preference values, and no state is kept between calls.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.version.upgrade.VersionUpgradeQuick;

import java.util.ArrayList;

public class AboutUsControl
{
	/** 检查版本更新 */
	public static final int VERSION_UPDATE = 0;
	/** 联系我们 */
	public static final int CONTACT_US = 1;
	/** 服务热线 */
	public static final int SERVICE_HOT = 2;
	/** 企业声明 */
	public static final int DUTY_STATEMENT = 3;
	
	/** 微信公众号 */
	public static final int ATTENTION_WEIXIN = 4;
	/** 新浪微博 */
	public static final int ATTENTION_SINA_WEIBO = 5;
	
	
	/**
	 * Plain row holder with public fields. It is an inner, non-static class, so each instance
	 * needs an enclosing AboutUsControl, which the builders supply implicitly.
	 */
	public class AboutUsItem 
	{
        public String title;
        public String status;
        public Drawable icon;
        /**
         * Defaults to View.GONE; among the rows built here, only the duty statement row switches
         * it to VISIBLE.
         */
        public int visibility = View.GONE;
        public int flag;
    }
	
	/**
	 * 功能描述： 关注我们列表数据
	 * @param context
	 */
	public ArrayList<AboutUsItem> getAttentionUsData(Context context){
		ArrayList<AboutUsItem> listSecond = new ArrayList<AboutUsControl.AboutUsItem>();
		Resources res = context.getResources();
		  
		AboutUsItem itemSinaWeiBo = new AboutUsItem();
		itemSinaWeiBo.title = res.getString(R.string.str_attention_sina_weibo);
		itemSinaWeiBo.icon =  context.getResources().getDrawable(R.drawable.sina_weibo_icon);
		itemSinaWeiBo.flag = ATTENTION_SINA_WEIBO;
		  
		AboutUsItem itemWeiXin = new AboutUsItem();
		itemWeiXin.title = res.getString(R.string.str_attention_weixin);
		itemWeiXin.icon =  context.getResources().getDrawable(R.drawable.weixin_icon);
		itemWeiXin.flag = ATTENTION_WEIXIN;
		
		//特殊处理：该OEM界面不展现微博
		String type = OemConstantSharedPreference.getOemType(context);
		// The Weibo row is always built but is added only when the stored OEM type differs from
		// this literal. The Weixin row is always added, so the list holds one or two entries, with
		// Weibo first when present.
		if(!type.equals("LNLT"))
			listSecond.add(itemSinaWeiBo);
		listSecond.add(itemWeiXin);
		return listSecond;
	}
	
	/**
	 * 功能描述：关于我们界面列表数据
	 * @param context
	 */
	public ArrayList<AboutUsItem> getAboutUsData(Context context){
		
		  Resources res = context.getResources();
		  ArrayList<AboutUsItem> listFirst = new ArrayList<AboutUsControl.AboutUsItem>();
		  AboutUsItem itemVersionUpdate = new AboutUsItem();
		  itemVersionUpdate.title = res.getString(R.string.str_version_update_aboutus);
		  // The status is the version name followed by the same string resource used as the title.
		  itemVersionUpdate.status = ApplicationVersionUtils.getVersionName(context)+context.getString(R.string.str_version_update_aboutus);
		  itemVersionUpdate.flag = VERSION_UPDATE;
		  
		  AboutUsItem itemContactUs = new AboutUsItem();
		  itemContactUs.title = res.getString(R.string.str_contact_us);
		  itemContactUs.status = context.getString(R.string.str_mail_default);
		  itemContactUs.flag = CONTACT_US;
		  
		  
		  AboutUsItem itemServiceDial = new AboutUsItem();
		  itemServiceDial.title = res.getString(R.string.str_service_hot);
		  itemServiceDial.status =  context.getString(R.string.str_hotline_default);
		  itemServiceDial.flag = SERVICE_HOT;
		  
		  AboutUsItem itemCompanyDeclare = new AboutUsItem();
		  itemCompanyDeclare.title = res.getString(R.string.str_duty_statement);
		  itemCompanyDeclare.visibility = View.VISIBLE;
		  itemCompanyDeclare.flag = DUTY_STATEMENT;
		  
		 
		  // Insertion order sets the row order: version, contact, hotline, duty statement.
		  listFirst.add(itemVersionUpdate);
		  listFirst.add(itemContactUs);
		  listFirst.add(itemServiceDial);
		  listFirst.add(itemCompanyDeclare);
		return listFirst;
	}
	
	
	/**
	 * 功能描述：版本更新
	 * @param context
	 */
	public static void VersionUpgrade(Context context) {
		// Hands the whole check to the library, passing the stored OEM type and the device ID as
		// read at call time.
		VersionUpgradeQuick.versionUpgradeParentFore(
				context,
				OemConstantSharedPreference.getOemType(context),
				PhoneInfoUtil.getDeviceID(context));

	}
	
	/**
	 * 功能描述：网址
	 * @param context
	 * @return
	 */
	public static String getWebUrl(Context context) {
		// Checks run in priority order. A telecom flag of 1, looked up for the current OEM type,
		// wins over the version setting; otherwise version 2 yields the school address and version
		// 1 the company address.
		if(1 == LibConstantSharedPreference.getGDTelecom(context, OemConstantSharedPreference.getOemType(context))) {
			return context.getString(R.string.str_gd_company_net);
		} else if (LibConstantSharedPreference.getVersion(context) == 2) {
			return OemConstantSharedPreference.getSchoolAddress(context);
		} else if (LibConstantSharedPreference.getVersion(context) == 1) {
			return OemConstantSharedPreference.getCompanyAddress(context);
		}
		// Any other combination, for example telecom flag 0 with version 3, yields null, so
		// callers get no address.
		return null;
	}

}
