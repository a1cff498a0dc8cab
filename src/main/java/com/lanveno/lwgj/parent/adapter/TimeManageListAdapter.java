/*
 * Renders a list of TimeFamilyEntity time settings as rows. Each row shows a "start-end(mode)"
 * label, a strip of day badges built from the entity's seven-character days string, and an arrow
 * that is visible only when isFamily is set. The list can be edited in place: addTimeSet appends,
 * while removeById and updateTimeSet find their target by id through getObjectById. None of these
 * edit methods calls notifyDataSetChanged, so the list view redraws only when the caller triggers
 * it.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.control.ParentManageControl;
import com.lanveno.lwgj.parent.entity.TimeFamilyEntity;
import com.melsarel.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：上网时间管理列表适配器
 */
public class TimeManageListAdapter extends BaseAdapter {
    
    /**
     * Supplies the string resources, the weekday-name array and the mode text used when rows are
     * bound.
     */
    private Context context;
    /**
     * 填充器
     */
    private LayoutInflater inflater;
    /**
     * 上网时间设置实体列表
     */
    private List<TimeFamilyEntity> entities;
    /**
     * 是否是家庭
     */
    private boolean isFamily;

    /**
     * 构造方法
     * @param context 上下文
     * @param entities 上网时间设置实体列表
     * @param isFamily 是否是家庭
     */
    public TimeManageListAdapter(Context context, List<TimeFamilyEntity> entities, boolean isFamily) {
        this.context = context;
        // Fetched once here and reused for every row and for every day badge inflated in
        // getTextView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        this.isFamily = isFamily;
    }
    
    /**
     * 设置显示实体数据
     * @param entities 上网时间设置实体列表
     */
    public void setEntities(List<TimeFamilyEntity> entities) {
        // Keeps the given list object itself, so later add, remove and update calls act on the
        // caller's list.
        this.entities = entities;
    }
    
    public List<TimeFamilyEntity> getEntities() {
        return entities;
    }
    
    /**
     * Takes effect only when rows are next bound in getView, because that is where the arrow
     * visibility is applied.
     */
    public void setIsFamily(boolean isFamily) {
        this.isFamily = isFamily;
    }
    
    /**
     * Removes only the first entry whose id matches. Returns false when the list is null or empty,
     * or when no entry has that id.
     */
    public boolean removeById(int id) {
        boolean result = false;
        
        if (null != entities && !entities.isEmpty()) {
            TimeFamilyEntity removeEntity = getObjectById(id);
            
            if (null != removeEntity) {
                entities.remove(removeEntity);
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Creates the list on first use when none was given. No id check is made, so duplicate ids can
     * be added, and the method returns true in every case.
     */
    public boolean addTimeSet(TimeFamilyEntity entity) {
        if (null == entities) {
            entities = new ArrayList<TimeFamilyEntity>();
        }
        entities.add(entity);
        return true;
    }
    
    /**
     * 更新显示数据
     * @param entity 上网时间设置实体
     * @return 是否操作成功
     */
    public boolean updateTimeSet(TimeFamilyEntity entity) {
        // Copies days, end time, start time and opts onto the existing entity with the same id, so
        // that object keeps its place in the list and its other fields. Returns false when nothing
        // matches.
        boolean result = false;
        
        if (null != entities && !entities.isEmpty()) {
            TimeFamilyEntity entityOld = getObjectById(entity.getId());
            
            if (null != entityOld) {
                entityOld.setDays(entity.getDays());
                entityOld.setEndTime(entity.getEndTime());
                entityOld.setStartTime(entity.getStartTime());
                entityOld.setOpts(entity.getOpts());
                
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * 键值获取实体对象
     * @param id 实体Id
     * @return 上网时间设置实体对象 
     */
    private TimeFamilyEntity getObjectById(int id) {
        // Linear scan that stops at the first match and returns null when no entity has that id.
        TimeFamilyEntity entity = null;
        
        if (null != entities && !entities.isEmpty()) {
            for (TimeFamilyEntity e : entities) {
                if (e.getId() == id) {
                    entity = e;
                    break;
                }
            }
        }
        return entity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView is never
        // called against a missing list.
        if (null != entities && !entities.isEmpty()) {
            return entities.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // For a non-empty list the position is passed straight to List.get, so a position out of
        // range throws IndexOutOfBoundsException.
        if (null != entities && !entities.isEmpty()) {
            return entities.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id, not the entity's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Row views and their holder are created only when there is no recycled view to reuse; a
        // recycled row keeps its holder in the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.time_manage_item, null);
            viewHolder.tvTimeMode = (TextView) convertView.findViewById(R.id.tv_time_mode);
            viewHolder.llyDays = (LinearLayout) convertView.findViewById(R.id.lly_days);
            viewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final TimeFamilyEntity entity = entities.get(position);
        viewHolder.tvTimeMode.setText(getTimeAndMode(entity));
        showDaysView(entity, viewHolder.llyDays);
        // The arrow is set in both branches, so a recycled row never keeps the visibility it had
        // for an earlier item.
        if (isFamily) {
            viewHolder.imgArrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgArrow.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    /**
     * 获取时间段与时间模式显示文本
     * @param entity 上网时间设置实体
     * @return 形如"开始时间-结束时间(模式)"的文本
     */
    private String getTimeAndMode(TimeFamilyEntity entity) {
        // For example, start "08:00", end "12:00" and a mode text M give "08:00-12:00(M)".
        return entity.getStartTime() + "-" + entity.getEndTime() +
                "(" + ParentManageControl.getModeString(context, entity.getOpts()) + ")";
    }

    /**
     * Character 0 of the days string is Sunday. The four fixed patterns "1111111", "0111110",
     * "1000001" and "0000000" each get a single labelled badge. Any other pattern gets one badge
     * per '1', shown with positions 1 to 6 first and Sunday last; for example, "0101000" yields
     * badges for positions 1 and 3.
     */
    private void showDaysView(TimeFamilyEntity entity, LinearLayout llyDays) {
        String strDays = entity.getDays();
        
        // Recycled rows still hold the badges of a previous item, so they are cleared first, also
        // for an item with no days.
        llyDays.removeAllViews();
        
        // A null or empty days string leaves the strip empty.
        if (StringUtil.isEmpty(strDays)) {
            return;
        }
        
        TextView tv;
        
        if ("1111111".equals(strDays)) {
            tv = getTextView(context.getString(R.string.str_everyday), 
                    R.drawable.time_manage_spheric_green_stretch);
            llyDays.addView(tv);
        } else if ("0111110".equals(strDays)) {
            tv = getTextView(context.getString(R.string.str_workday), 
                    R.drawable.time_manage_spheric_blue_stretch);
            llyDays.addView(tv);
        } else if ("1000001".equals(strDays)) {
            tv = getTextView(context.getString(R.string.str_weekday), 
                    R.drawable.time_manage_spheric_purple_stretch);
            llyDays.addView(tv);            
        } else if ("0000000".equals(strDays)) {
            tv = getTextView(context.getString(R.string.str_nodata), 
                    R.drawable.time_manage_spheric_gray_all);
            llyDays.addView(tv);
        } else {
            String[] weekdayNames = context.getResources().
                    getStringArray(R.array.arr_simple_weekday);
            // A single params object is shared by all per-day badges, giving each one an 8-pixel
            // right margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 8, 0);
            int enable;

            // 第0位为周日，放到最后显示
            for (int i = 1; i < strDays.length(); i++) {
                // Each character is parsed on its own, with 0 as the fallback value.
                enable = StringUtil.stringToInt(strDays.substring(i, i + 1), 0);
                addWeekdayView(enable, llyDays, lp, weekdayNames[i]);
            }
            
            enable = StringUtil.stringToInt(strDays.substring(0, 1), 0);
            addWeekdayView(enable, llyDays, lp, weekdayNames[0]);
        }
    }
    
    private void addWeekdayView(int enable, LinearLayout llyDays, 
            LinearLayout.LayoutParams lp, String text) {
        // Only a value of exactly 1 adds a badge; every other value is skipped.
        if (1 == enable) {
            TextView textView = getTextView(text, 
                    R.drawable.time_manage_spheric_green_all);
            llyDays.addView(textView, lp);
        }
    }
    
    private TextView getTextView(String text, int background) {
        // Each badge is newly inflated; this works only because showDaysView clears the strip
        // before adding badges.
        TextView tv = (TextView) inflater.inflate(R.layout.time_manage_day_item, null);
        tv.setBackgroundResource(background);
        tv.setText(text);
        
        return tv;
    }

    /**
     * 功能：Item内容视图持有Holder
     */
    private class ViewHolder {
        /**
         * 时间段与时间模式显示文本
         */
        private TextView tvTimeMode;

        /**
         * 周一-周日显示视图
         */
        private LinearLayout llyDays;
        
        /**
         * 箭头图标，仅家庭模式下显示
         */
        private ImageView imgArrow;
    }
}
