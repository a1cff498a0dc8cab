/*
 * Fetches device area data for a user through DeviceAreaFactory and updates the stored bound phone
 * number from the reply.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;

import com.melsarel.library.factory.DeviceAreaFactory;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Map;

public class DeviceAreaControl {
	public void downLoadDeviceArea(Context activity,String username,int type){
		DeviceAreaFactory pFactory = new DeviceAreaFactory();
		Map<String,Object> phoneMap = pFactory.uploadDeviceArea(activity, username, type);
		// A null or empty reply leaves the stored number untouched, and a nonzero ret clears it to
		// empty. When ret is 0, phone_num is stored only for type 0, and only if the key is
		// present and not null.
		if(phoneMap != null && phoneMap.size()>0){
			if((Integer.valueOf(phoneMap.get("ret").toString())) == 0){
				// 类型0：下载家长手机号
				if(type == 0){
					if(phoneMap.containsKey("phone_num") && phoneMap.get("phone_num") != null){
						LibConstantSharedPreference.setBindPhone(activity, phoneMap.get("phone_num").toString());
					}
				}
			}
			else{
				LibConstantSharedPreference.setBindPhone(activity, "");
			}
		}
	}

}
