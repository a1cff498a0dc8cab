/*
 * Binds website visit records into rows showing the visit time of day, the minutes used and
 * "url(type)". The DeviceEntity given at construction decides for every row whether the used-time
 * view and its divider are hidden. Only a non-null device whose client is not the computer client
 * hides them.
 */
package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.WebRecordListEntity;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.library.adapter.RefreshAdapter;
import com.melsarel.library.entity.DeviceEntity;

import java.util.List;

public class WebsiteRecordAdapter extends RefreshAdapter<WebRecordListEntity.WebRecordEntity> {

    private Context context;
    /**
     * Fixed for the adapter's lifetime. When it is null, the used time and divider stay as the
     * layout defines them.
     */
    private DeviceEntity entity;
    /**
     * Fallback label for records with an empty type name; it is resolved once in the constructor.
     */
    private String unknowType;

    private static class ViewHold{
        public TextView tvUrl;
        public TextView tvTime;
        public TextView tvUsedTime;
        public TextView tvDivider;
    }

    public WebsiteRecordAdapter(
            Context context,
            List<WebRecordListEntity.WebRecordEntity> entitys,
            DeviceEntity entity) {
        super(context, entitys);
        this.entity = entity;
        this.context = context;
        unknowType = context.getString(R.string.str_website_type_unkown);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHold hold = null;
        if(null == convertView){
            hold = new ViewHold();
            convertView = inflater.inflate(R.layout.website_record_item, null);
            hold.tvUrl = (TextView)convertView.findViewById(R.id.tv_url_name);
            hold.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
            hold.tvUsedTime = (TextView) convertView.findViewById(R.id.tv_use_time);
            hold.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
            convertView.setTag(hold);
        }else{
            hold = (ViewHold)convertView.getTag();
        }

        WebRecordListEntity.WebRecordEntity record = entitys.get(position);

        // Shows only the text after the first space of the visited-time string. A value with no
        // space throws ArrayIndexOutOfBoundsException.
        hold.tvTime.setText(record.getVisitedTime().split(" ")[1]);
        if (entity != null) {
            // Because the device is the same for every row, each row makes the same choice, so
            // recycled rows are not left in a mixed state.
            if (entity.getClient() != SystemInfo.DEVICE_CLIENT_COMPUTER) {
                hold.tvDivider.setVisibility(View.GONE);
                hold.tvUsedTime.setVisibility(View.GONE);
            }
        }

        // The text is set even when the view is hidden. For example, 15 becomes "15" followed by
        // the minute string.
        hold.tvUsedTime.setText(record.getUsedTime() + context.getString(R.string.str_minute));

        String typeName = record.getTypeName();
        // A null or empty type name falls back to the unknown-type label.
        if (TextUtils.isEmpty(typeName)) {
            typeName = unknowType;
        }
        hold.tvUrl.setText(record.getUrl() + "(" + typeName + ")");
        return convertView;
    }

}
