/*
 * Builds the ordered list of management entries shown for one child device, and works out the text
 * under the time-management entry. getListItem reads feature flags from
 * OemConstantSharedPreference and the device's client type, and picks a full menu or, when
 * FareCheckControl reports the fare package expired, a reduced one. Small factory methods build
 * each entry with an icon, a title, an INDEX constant and usually the Intent to open.
 * refreshTimePeriodDisplay finds the time slot that covers the current minute and weekday and
 * writes it into the DeviceInfoEntity. It must run on the same entity before getListItem for the
 * time tip to show that slot.
 */
package com.lanveno.lwgj.parent.control;

import android.content.Context;
import android.content.Intent;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.FamilyLocationActivity;
import com.lanveno.lwgj.parent.activity.FamilyNumberActivity;
import com.lanveno.lwgj.parent.activity.LocationAmapActivity;
import com.lanveno.lwgj.parent.activity.PCSoftwareManagerActivity;
import com.lanveno.lwgj.parent.activity.ProductsVipActivity;
import com.lanveno.lwgj.parent.activity.ScreenCutActivity;
import com.lanveno.lwgj.parent.activity.SoftwareManagerActivity;
import com.lanveno.lwgj.parent.activity.TimeManageActivity;
import com.lanveno.lwgj.parent.activity.WebManagerActivity;
import com.lanveno.lwgj.parent.adapter.TimeManageListAdapter;
import com.lanveno.lwgj.parent.entity.DeviceInfoEntity;
import com.lanveno.lwgj.parent.entity.ListItemEntity;
import com.lanveno.lwgj.parent.entity.TimeFamilyEntity;
import com.lanveno.lwgj.parent.fragment.TimeManageFamilyFragment;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Has no instance fields, so every result depends only on the arguments, the shared preferences,
 * the clock and the static time-management fragment.
 */
public class ParentManageControl {
    
    /**
     * Stored on each built entry through setIndex, so an entry's kind can be told without
     * comparing titles; the values 1 to 10 are distinct, one per entry kind.
     */
    public static final int INDEX_SCREEN        = 1;
    public static final int INDEX_NETWORK       = 2;
    public static final int INDEX_LOCATION      = 3;
    public static final int INDEX_TIME          = 4;
    public static final int INDEX_SOFT          = 5;
    public static final int INDEX_WEBSITE       = 6;
    public static final int INDEX_PHONE         = 7;
    public static final int INDEX_MARKET        = 8;
    public static final int INDEX_SCREENSHOT    = 9;
    public static final int INDEX_VIP_PRODUCTS  = 10;
    
    /**
     * 保护模式：不限制
     */
    public static final int   PROTECT_MODE_NOTHING = 0;

    /**
     * 保护模式：锁屏
     */
    public static final int   PROTECT_MODE_LOCK  = 1;
    
    /**
     * 保护模式：断网
     */
    public static final int   PROTECT_MODE_DISCONNECT  = 2;
    
    /**
     * 保护模式：锁屏与断网
     */
    public static final int   PROTECT_MODE_LOCK_DISCONNECT  = 3;
    
    /**
     * Each feature flag must equal exactly 1 for its entry to appear, and entries are added in the
     * order tested below. In this unexpired path currentDeviceEntity is read without a null check,
     * so it must be non-null here. mDeviceInfoEntity may be null; the location and time entries
     * then show the no-data text.
     */
    public ArrayList<ListItemEntity> getListItem(Context context, DeviceEntity currentDeviceEntity, DeviceInfoEntity mDeviceInfoEntity) {

        ArrayList<ListItemEntity> list = null;
        // 资费包到期处理
        boolean isFareExpire = FareCheckControl.isFareExpireDate(context);
        // The expired path handles a null device by returning an empty list, so callers always get
        // a non-null list from either branch.
        if (isFareExpire) {
            list = getFareExpireDateListItem(context, currentDeviceEntity, mDeviceInfoEntity);
        } else {
            list = new ArrayList<ListItemEntity>();
            
            // 一键锁屏
            if (OemConstantSharedPreference.getOnekeyMgrSate(context) == 1 && OemConstantSharedPreference.getOnekeyCtrlScreenSate(context) == 1) {
            	// Both one-key entries need the shared one-key manager flag and also their own
            	// screen or network flag.
            	list.add(getOnekeyScreenEntity(context, currentDeviceEntity));
			}

            // 一键断网
            if (OemConstantSharedPreference.getOnekeyMgrSate(context) == 1 && OemConstantSharedPreference.getOnekeyCtrlNetState(context) == 1) {
            	list.add(getOnekeyNetEntity(context, currentDeviceEntity));
			}

            // 家庭位置
            if (OemConstantSharedPreference.getLocationMgrSate(context) == 1 && currentDeviceEntity.getClient() != SystemInfo.DEVICE_CLIENT_COMPUTER) {
            	// The location entry is offered only to non-computer clients.
            	list.add(getLocationEntity(context, currentDeviceEntity, mDeviceInfoEntity));
            }
            // 时段管理
            if (OemConstantSharedPreference.getTimeMgrSate(context) == 1) {
                list.add(getTimeManageEntity(context, currentDeviceEntity, mDeviceInfoEntity));
            }
            // 软件管理
            if (OemConstantSharedPreference.getSoftMgrSate(context) == 1) {
            	list.add(getSoftManageEntity(context, currentDeviceEntity));
            }
            // 远程协助
            if (OemConstantSharedPreference.getScreenshotMgrSate(context) == 1 && currentDeviceEntity.getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER) {
                // Remote screenshot is the reverse of location: it is offered only to computer
                // clients.
                list.add(getScreenshotEntity(context));
            }
            // 网址管理
            if (OemConstantSharedPreference.getUrlMgrSate(context) == 1) {
            	list.add(getWebsiteManageEntity(context));
            }
            // 亲情号码
            if (currentDeviceEntity.getClient() != SystemInfo.DEVICE_CLIENT_COMPUTER) {
            	// Family numbers and the app market are both gated on a non-computer client, with
            	// each then checked against its own flag.
            	if (OemConstantSharedPreference.getFamilyPhoneMgrSate(context) == 1) {
            		list.add(getPhoneEntity(context));
				}
                // 应用市场
				if (OemConstantSharedPreference.getApkMarketSate(context) == 1) {
					list.add(getMarketEntity(context));
				}
            }
        }
        return list;
    }

    /**
     * Reduced menu for an expired fare package. A null device gives an empty list. Otherwise the
     * list always ends with the VIP entry and never contains the one-key network entry. Computer
     * clients get screen lock, time, website, software and screenshot. Other clients get screen
     * lock, time and location.
     */
    private ArrayList<ListItemEntity> getFareExpireDateListItem(Context context, DeviceEntity currentDeviceEntity, DeviceInfoEntity mDeviceInfoEntity) {

        ArrayList<ListItemEntity> list = new ArrayList<ListItemEntity>();
        // The branches below need no extra client check for screenshot or location, because the
        // client type is already fixed by the enclosing branch.
        if (currentDeviceEntity != null) {
            
            // IS PC
            if (currentDeviceEntity.getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER) {
                
                // 一键锁屏
                if (OemConstantSharedPreference.getOnekeyMgrSate(context) == 1 && OemConstantSharedPreference.getOnekeyCtrlScreenSate(context) == 1) {
                    list.add(getOnekeyScreenEntity(context, currentDeviceEntity));
                }
                // 时段管理
                if (OemConstantSharedPreference.getTimeMgrSate(context) == 1) {
                    list.add(getTimeManageEntity(context, currentDeviceEntity, mDeviceInfoEntity));
                }
                // 网址管理
                if (OemConstantSharedPreference.getUrlMgrSate(context) == 1) {
                    list.add(getWebsiteManageEntity(context));
                }
                // 软件管理
                if (OemConstantSharedPreference.getSoftMgrSate(context) == 1) {
                    list.add(getSoftManageEntity(context, currentDeviceEntity));
                }
                // 远控协助
                if (OemConstantSharedPreference.getScreenshotMgrSate(context) == 1) {
                    list.add(getScreenshotEntity(context));
                }
                // VIP功能
                list.add(getProductsVipEntity(context));
            } else {
                // 一键锁屏
                if (OemConstantSharedPreference.getOnekeyMgrSate(context) == 1 && OemConstantSharedPreference.getOnekeyCtrlScreenSate(context) == 1) {
                    list.add(getOnekeyScreenEntity(context, currentDeviceEntity));
                }
                // 时段管理
                if (OemConstantSharedPreference.getTimeMgrSate(context) == 1) {
                    list.add(getTimeManageEntity(context, currentDeviceEntity, mDeviceInfoEntity));
                }
                // 位置监控
                if (OemConstantSharedPreference.getLocationMgrSate(context) == 1) {
                    list.add(getLocationEntity(context, currentDeviceEntity, mDeviceInfoEntity));
                }
                // VIP功能
                list.add(getProductsVipEntity(context));
            }
        }
        return list;
    }
	
	/**
	 * Sets no Intent, unlike most entries. The tip reads "locked" only when the device is online
	 * and its screen status is 1. An offline device always shows the unlocked text, whatever its
	 * last screen status was.
	 */
	private ListItemEntity getOnekeyScreenEntity(Context context, DeviceEntity currentDeviceEntity) {
	    ListItemEntity entityScreen = new ListItemEntity();
        entityScreen.setIcon(R.drawable.onekey_screen);
        entityScreen.setTitle(context.getString(R.string.str_onekey_screen));
        entityScreen.setIndex(ParentManageControl.INDEX_SCREEN);
        if (currentDeviceEntity.getIsOnline() == 1 && currentDeviceEntity.getScreenStatus() == 1) {
            entityScreen.setTip(context.getString(R.string.str_locked_screen));
        } else {
            entityScreen.setTip(context.getString(R.string.str_unlock_screen));
        }
        return entityScreen;
    }
	
	/**
	 * Follows the same rule as the screen entry: the "disconnected" tip needs isOnline == 1 and
	 * networkStatus == 1, and every other combination shows the connected text.
	 */
	private ListItemEntity getOnekeyNetEntity(Context context, DeviceEntity currentDeviceEntity) {
	    ListItemEntity entityNetwork = new ListItemEntity();
        entityNetwork.setIcon(R.drawable.onekey_network);
        entityNetwork.setTitle(context.getString(R.string.str_onekey_network));
        entityNetwork.setIndex(ParentManageControl.INDEX_NETWORK);
        if (currentDeviceEntity.getIsOnline() == 1 && currentDeviceEntity.getNetworkStatus() == 1) {
            entityNetwork.setTip(context.getString(R.string.str_disconnected));
        } else {
            entityNetwork.setTip(context.getString(R.string.str_connect));
        }
        return entityNetwork;
    }
	
	/**
	 * isUserAmap chooses between the two location activities by the device's software version. The
	 * tip is the stored location text, or the no-data text when mDeviceInfoEntity is null or its
	 * location is empty.
	 */
	private ListItemEntity getLocationEntity(Context context, DeviceEntity currentDeviceEntity, DeviceInfoEntity mDeviceInfoEntity) {
	    ListItemEntity entityLocation = new ListItemEntity();
        entityLocation.setIcon(R.drawable.location);
        entityLocation.setTitle(context.getString(R.string.str_family_location));
        entityLocation.setIndex(ParentManageControl.INDEX_LOCATION);
        if (isUserAmap(currentDeviceEntity)) {
        	entityLocation.setIntent(new Intent(context, LocationAmapActivity.class));
        } else {
        	entityLocation.setIntent(new Intent(context, FamilyLocationActivity.class));
        }

        if (mDeviceInfoEntity != null) {
            if (StringUtil.isEmpty(mDeviceInfoEntity.getLocation())) {
                entityLocation.setTip(getEmptyString(context));
            } else {
                entityLocation.setTip(mDeviceInfoEntity.getLocation());
            }
        } else {
            entityLocation.setTip(getEmptyString(context));
        }
        
        return entityLocation;
    }
	
	/**
	 * The tip combines the mode label with the active period. For example, mode PROTECT_MODE_LOCK
	 * with period "08:00-12:00" gives the lock-screen label, a space, then "08:00-12:00". For
	 * PROTECT_MODE_NOTHING only the label is shown. An unknown mode gives an empty label from
	 * getModeString, so the tip starts with the space.
	 */
	private ListItemEntity getTimeManageEntity(Context context, DeviceEntity currentDeviceEntity, DeviceInfoEntity mDeviceInfoEntity) {
	    ListItemEntity entityTime = new ListItemEntity();
        entityTime.setIcon(R.drawable.time);
        entityTime.setTitle(context.getString(R.string.str_time_manager));
        entityTime.setIndex(ParentManageControl.INDEX_TIME);
        entityTime.setIntent(new Intent(context, TimeManageActivity.class));

        if (mDeviceInfoEntity != null) {
        	StringBuilder sb = new StringBuilder();
        	sb.append(getModeString(context, mDeviceInfoEntity.getTimePeriodMode()));
            if (mDeviceInfoEntity.getTimePeriodMode() != ParentManageControl.PROTECT_MODE_NOTHING) {
                sb.append(" ").append(mDeviceInfoEntity.getTimePeriod());
            }
            entityTime.setTip(sb.toString());
        } else {
        	entityTime.setTip(getEmptyString(context));
        }
        return entityTime;
    }
	
	/**
	 * The client type picks both the icon and the target activity, so computer and mobile devices
	 * open different software managers under the same title.
	 */
	private ListItemEntity getSoftManageEntity(Context context, DeviceEntity currentDeviceEntity) {
	    ListItemEntity entitySoft = new ListItemEntity();
        if (currentDeviceEntity.getClient() == SystemInfo.DEVICE_CLIENT_COMPUTER) {
            entitySoft.setIcon(R.drawable.soft_manage_pc);
            entitySoft.setIntent(new Intent(context, PCSoftwareManagerActivity.class));
        } else {
            entitySoft.setIcon(R.drawable.soft_manage);
            entitySoft.setIntent(new Intent(context, SoftwareManagerActivity.class));
        }

        entitySoft.setTitle(context.getString(R.string.str_software_manager));
        entitySoft.setIndex(ParentManageControl.INDEX_SOFT);
        
        return entitySoft;
    }
	
	private ListItemEntity getWebsiteManageEntity(Context context) {
	    ListItemEntity entityWebsite = new ListItemEntity();
        entityWebsite.setIcon(R.drawable.website_manage);
        entityWebsite.setTitle(context.getString(R.string.str_web_manager));
        entityWebsite.setIndex(ParentManageControl.INDEX_WEBSITE);
        entityWebsite.setIntent(new Intent(context, WebManagerActivity.class));

        return entityWebsite;
    }
	
	private ListItemEntity getPhoneEntity(Context context) {
	    ListItemEntity entityPhone = new ListItemEntity();
        entityPhone.setIcon(R.drawable.phone);
        entityPhone.setTitle(context.getString(R.string.str_family_phone_num));
        entityPhone.setIndex(ParentManageControl.INDEX_PHONE);
        entityPhone.setIntent(new Intent(context, FamilyNumberActivity.class));
        
        return entityPhone;
    }

	private ListItemEntity getMarketEntity(Context context) {
		ListItemEntity entityMarket = new ListItemEntity();
		entityMarket.setIcon(R.drawable.market);
		entityMarket.setTitle(context.getString(R.string.str_market));
		entityMarket.setIndex(ParentManageControl.INDEX_MARKET);
		Intent intentMarket = new Intent(context, AppMarketMainActivity.class);
		// The market activity is launched with ACTION_FROM set to 1, and that value travels with
		// the Intent stored on the entry.
		intentMarket.putExtra("ACTION_FROM", 1);
		entityMarket.setIntent(intentMarket);

		return entityMarket;
	}
    
    private ListItemEntity getScreenshotEntity(Context context) {
        ListItemEntity entityScreenshot = new ListItemEntity();
        entityScreenshot.setIcon(R.drawable.screenshot);
        entityScreenshot.setTitle(context.getString(R.string.str_screenshot));
        entityScreenshot.setIndex(ParentManageControl.INDEX_SCREENSHOT);
        entityScreenshot.setIntent(new Intent(context, ScreenCutActivity.class));
        
        return entityScreenshot;
    }

    private ListItemEntity getProductsVipEntity(Context context) {
        ListItemEntity entityProductsVip = new ListItemEntity();
        entityProductsVip.setIcon(R.drawable.products_vip);
        entityProductsVip.setTitle(context.getString(R.string.str_vip_function));
        entityProductsVip.setIndex(ParentManageControl.INDEX_VIP_PRODUCTS);
        entityProductsVip.setIntent(new Intent(context, ProductsVipActivity.class));
        
        return entityProductsVip;
    }
    
    /**
     * Public so that other code can show the same no-data text that these entries use.
     */
    public String getEmptyString(Context context) {
        return context.getString(R.string.str_nodata);
    }
    
    /**
     * A null device, an empty version or a version of 3 characters or fewer yields false. For
     * example, "4.3" is false because its length is exactly 3. "4.3.0" takes characters 0 and 2,
     * which give 4*10+3 = 43, so it is true. "4.2.9" gives 42, so it is false. Characters that do
     * not parse count as 0, the fallback passed to stringToInt.
     */
    public boolean  isUserAmap(DeviceEntity currentDeviceEntity) {
        boolean bool = false;

        if (currentDeviceEntity != null) {
            String version = currentDeviceEntity.getSoftVersion();
            if (StringUtil.isEmpty(version)) {
                return bool;
            }

            // 版本号形如 "x.y..."，x*10+y 不低于 43 时使用高德地图
            if (version.length() > 3) {
                int first = StringUtil.stringToInt(version.substring(0, 1), 0);
                int thrid = StringUtil.stringToInt(version.substring(2, 3), 0);
                if ((first * 10 + thrid) >= 43) {
                    bool = true;
                }
            }
        }
        
        return  bool;
    }
    
    /**
     * Maps a PROTECT_MODE constant to its label. Any other value, including a slot's opts outside
     * 0 to 3, returns an empty string rather than failing.
     */
    public static String getModeString(Context context, int mode) {
        String modeString = "";
        switch (mode) {
            case PROTECT_MODE_NOTHING:
                modeString = context.getString(R.string.str_unrestricted);
                break;
            case PROTECT_MODE_LOCK:
                modeString = context.getString(R.string.str_lockscreen);
                break;
            case PROTECT_MODE_DISCONNECT:
                modeString = context.getString(R.string.str_disconnect);
                break;
            case PROTECT_MODE_LOCK_DISCONNECT:
                modeString = context.getString(R.string.str_lockscreen_and_disconnect);
                break;
            default:
                break;
        }
        return modeString;
    }
    
    /**
     * 刷新首页时段管理显示
     * 
     * 描述：
     *  若当前处于某个已设置的时段内，则记录该时段及其限制模式，否则清空时段并设为不限制
     */
    public void refreshTimePeriodDisplay(DeviceInfoEntity mDeviceInfoEntity, Context context) {
        // 获取当前时段
        TimeManageFamilyFragment mFragment = TimeManageFamilyFragment.getmTimeManageFamilyFragment();
        // If the fragment, its adapter or the adapter's list is missing, the method returns
        // without touching mDeviceInfoEntity, so the previous period and mode stay as they were.
        // Once a list exists, mDeviceInfoEntity must be non-null.
        if (mFragment != null) {
            TimeManageListAdapter adapter = mFragment.getAdapter();
            if (adapter != null) {
                List<TimeFamilyEntity> list = adapter.getEntities();
                if (list != null) {
                    TimeFamilyEntity entity = getCurrentTimePeriod(context, list);
                    
                    StringBuilder sb = new StringBuilder();

                    // The reset comes before the search, so when no slot matches, a period left by
                    // an earlier refresh is cleared and the mode falls back to no restriction.
                    mDeviceInfoEntity.setTimePeriod(null);
                    mDeviceInfoEntity.setTimePeriodMode(ParentManageControl.PROTECT_MODE_NOTHING);
                    if (entity != null) {
                        sb.append(entity.getStartTime());
                        sb.append("-");
                        sb.append(entity.getEndTime());
                        
                        mDeviceInfoEntity.setTimePeriod(sb.toString());
                        // The slot's opts value becomes the mode, which getModeString later
                        // resolves against the PROTECT_MODE constants.
                        mDeviceInfoEntity.setTimePeriodMode(entity.getOpts());
                    }
                }
            }
        }
    }

    /**
     * Returns the first slot, in adapter order, whose weekday flag is set for today and whose
     * range holds the current minute, or null when none does. The range includes its start and
     * excludes its end: for "08:00"-"12:00", minute 480 matches and minute 720 does not.
     */
    private TimeFamilyEntity getCurrentTimePeriod(Context context, List<TimeFamilyEntity> list) {
        TimeFamilyEntity resultEntity = null;

        // 得到当前分钟数
        int currentMinuteNum = getCurrentMinuteNum(context);
        // 当前为星期几
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (TimeFamilyEntity mTimeFamilyEntity : list) {
            int begin = getMinuteNum(mTimeFamilyEntity.getStartTime());
            int end = getMinuteNum(mTimeFamilyEntity.getEndTime());
            if (currentMinuteNum >= begin && currentMinuteNum < end) {
                // Here day is Calendar.DAY_OF_WEEK minus 1, so Sunday is 0 and Saturday is 6, and
                // the days string is indexed with Sunday as its first character.
                if (isTodayWeekday(mTimeFamilyEntity.getDays(), day)) {
                    resultEntity = mTimeFamilyEntity;
                    break;
                }
            }
        }

        return resultEntity;
    }

    /**
     * The days string must be exactly 7 characters and day must be 0 to 6; otherwise the result is
     * false. For example, "0111110" with day 1 reads '1' and gives true, while day 0 reads '0' and
     * gives false.
     */
    private boolean isTodayWeekday(String days, int day) {
        boolean result = false;

        if (!StringUtil.isEmpty(days) && days.length() == 7 && (day >= 0 && day < 7)) {
            int value = StringUtil.stringToInt(String.valueOf(days.charAt(day)), 0);
            if (value == 1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Uses the time returned by LibCommonUtil.getServiceTimeOfLocal rather than the device clock.
     * That time is converted to minutes since midnight: for example, 14:35 gives 14*60+35 = 875.
     */
    private int getCurrentMinuteNum(Context context) {
        int result = 0;

        int hour = 0;
        int miniute = 0;

        Calendar cld = Calendar.getInstance();
	Date time = LibCommonUtil.getServiceTimeOfLocal(context);
	cld.setTime(time);
        hour = cld.get(Calendar.HOUR_OF_DAY);
        miniute = cld.get(Calendar.MINUTE);

        result = hour * 60 + miniute;

        return result;
    }

    /**
     * 得到分钟数
     */
    public static int getMinuteNum(String timeStr) {
        // Accepts only 5-character "HH:MM" strings. For example, "08:30" gives 8*60+30 = 510. A
        // null, empty or other-length string such as "8:30" gives 0, which the slot search then
        // treats as midnight.
        int result = 0;

        if (!StringUtil.isEmpty(timeStr)) {
            if (timeStr.length() == 5) {
                int hour = 0;
                int miniute = 0;
                
                String hourStr = timeStr.substring(0, 2);
                hour = StringUtil.stringToInt(hourStr, 0);

                String miniuteStr = timeStr.substring(3, 5);
                miniute = StringUtil.stringToInt(miniuteStr, 0);

                result = hour * 60 + miniute;
            }
        }

        return result;
    }
}
