/*
 * Binds website keyword entries into rows with a checkbox and the keyword text. It reuses the
 * category-limit row layout, with its category text view holding the keyword. Checkbox visibility
 * follows the inherited showCheckBox flag, and clicks go to a WidgetOnClickListener built from the
 * list, the position and the row.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.WebKeywordsListEntity;

import java.util.List;

public class WebsiteKeywordsAdapter extends EditableAdapter<WebKeywordsListEntity.WebKeywordsEntity>{

    public WebsiteKeywordsAdapter(Context context,
            List<WebKeywordsListEntity.WebKeywordsEntity> entitys) {
        super(context, entitys);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        KeywordsViewHold hold = null;
        if(null == convertView){
            hold = new KeywordsViewHold();
            // The layout is shared with the category adapter, so the keyword text goes into the
            // tv_category view.
            convertView = inflater.inflate(R.layout.website_category_limit_item, null);
            hold.tvKeywords = (TextView)convertView.findViewById(R.id.tv_category);
            hold.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
            convertView.setTag(hold);
        }else{
            hold = (KeywordsViewHold)convertView.getTag();
        }

        WebKeywordsListEntity.WebKeywordsEntity entity = entitys.get(position);
        // The check state is restored on each bind because recycled rows keep whatever state was
        // set last.
        hold.checkbox.setChecked(entity.isCheck());
        // A new listener is created per bind so clicks report this position; the parent must be a
        // ListView.
        hold.checkbox.setOnClickListener(new WidgetOnClickListener((ListView) parent,position,convertView));
        hold.tvKeywords.setText(entity.getKeywords());
        // Visibility is set in both branches so a recycled row follows the current edit mode.
        if(showCheckBox){
            hold.checkbox.setVisibility(View.VISIBLE);
        }else{
            hold.checkbox.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 功能：关键字缓存
     */
    public class KeywordsViewHold extends ViewHold{
        public TextView tvKeywords;
    }
}
