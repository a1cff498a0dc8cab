/*
 * Binds website categories into rows with a checkbox and a name in the device language. Categories
 * whose id appears in DEFAULT_LIMITED are always shown checked, with the checkbox disabled, and
 * isEnabled makes those rows non-selectable in the list. Both getView and isEnabled rely on the
 * same isDefaultLimited test.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.WebCategoryShowListEntity;
import com.melsarel.base.utils.LanguageUtil;

import java.util.List;

public class WebsiteCategoryLimitAdapter extends EditableAdapter<WebCategoryShowListEntity.WebCategoryShowEntity> {

    /**
     * Read once in the constructor, so a later language change applies only to a new adapter.
     */
    private int language;

    /**
     * 默认限制、不可取消的分类Id
     */
    private static final String DEFAULT_LIMITED = "1,2,4,5";

    private class CategoryViewHold extends ViewHold {
        public TextView tvCategory;
    }

    public WebsiteCategoryLimitAdapter(
            Context context,
            List<WebCategoryShowListEntity.WebCategoryShowEntity> entitys) {
        super(context, entitys);
        language = LanguageUtil.getLanguage();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHold hold = null;
        if(null == convertView){
            hold = new CategoryViewHold();
            convertView = inflater.inflate(R.layout.website_category_limit_item, null);
            hold.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);

            hold.tvCategory = (TextView)convertView.findViewById(R.id.tv_category);

            convertView.setTag(hold);
        }
        else
        {
            hold = (CategoryViewHold)convertView.getTag();
        }

        WebCategoryShowListEntity.WebCategoryShowEntity entity = entitys.get(position);
        // The listener carries the current position and row view; the cast means the parent must
        // be a ListView.
        hold.checkbox.setOnClickListener(new WidgetOnClickListener((ListView)parent,position,convertView));

        // Fixed categories are forced to checked whatever the entity says. The else branch
        // re-enables the checkbox, because a recycled row may have been disabled for a fixed
        // category.
        if (isDefaultLimited(position)) {
            hold.checkbox.setEnabled(false);
            hold.checkbox.setChecked(true);
        } else {
            hold.checkbox.setEnabled(true);
            hold.checkbox.setChecked(entity.isCheck());
        }

        // 0：简体中文，1：繁体中文，2：英文
        if (language == 0) {
            hold.tvCategory.setText(entity.getCategoryName());
        } else if (language == 1) {
            hold.tvCategory.setText(entity.getCategoryNameTW());
        } else if (language == 2) {
            hold.tvCategory.setText(entity.getCategoryNameEN());
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false marks the row as not enabled, so the ListView does not treat it as
        // clickable or selectable.
        if (isDefaultLimited(position)) {
            return false;
        }
        return true;
    }

    private boolean isDefaultLimited(int position) {
        // A substring test on the id list. For example, id 4 gives "4", which is found in
        // "1,2,4,5", so the result is true; id 3 gives false.
        return DEFAULT_LIMITED.contains(String.valueOf(entitys.get(position).getCategoryId()));
    }
}
