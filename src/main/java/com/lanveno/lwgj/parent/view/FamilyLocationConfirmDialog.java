/*
 * Full-screen dialog that asks the user to confirm a family location configuration before
 * FamilyLocationActivity applies it. The constructor inflates the views, fills the interval text
 * and message from the LocationConfigEntity, then wires clicks, all of which go to the dialog's
 * single onClick. Tapping the interval text opens a drop-down PopupWindow listing the IntervalTime
 * values. Picking one writes that interval into the same entity, refreshes the texts and closes
 * the drop-down. Confirm passes the possibly edited entity to updateLocationConfig and dismisses.
 * Cancel only dismisses, but any interval picked earlier has already been written into the entity.
 */
package com.lanveno.lwgj.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.FamilyLocationActivity;
import com.lanveno.lwgj.parent.activity.FamilyLocationActivity.IntervalTime;
import com.lanveno.lwgj.parent.entity.LocationConfigEntity;
import com.lanveno.lwgj.parent.utils.SystemInfo;

public class FamilyLocationConfirmDialog extends Dialog implements View.OnClickListener {
    private FamilyLocationActivity mFamilyLocationActivity;
    /**
     * Shared with the caller and edited in place when an interval is picked.
     */
    private LocationConfigEntity mLocationConfig;

    private TextView tvMessage;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvInterval;
    private LinearLayout llyIntervalSetting;
    private PopupWindow popupWindow;

    public FamilyLocationConfirmDialog(FamilyLocationActivity familyLocationActivity, LocationConfigEntity locationConfig) {
        super(familyLocationActivity, R.style.fullscreen_dialog);
        // Records the activity as owner, so getOwnerActivity returns it.
        setOwnerActivity(familyLocationActivity);
        mFamilyLocationActivity = familyLocationActivity;
        mLocationConfig = locationConfig;
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        Context context = getContext();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.family_location_confirm_dialog, null);
        // The findViewById calls below search this content view, so they must come after
        // setContentView.
        setContentView(dialogView);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        tvInterval = (TextView) findViewById(R.id.tv_interval);
        llyIntervalSetting = (LinearLayout) findViewById(R.id.lly_interval_setting);
    }

    private void setValue() {
        int intervalTime;
        // The row holding the interval chooser is hidden in this mode, so the stored spacing is
        // neither shown nor edited. Otherwise the stored value, say 5, appears as 5 followed by
        // the minute unit.
        if (mLocationConfig.getLocationType() == SystemInfo.FAMILY_LOCATION_TYPE_CONTINUOUS) {
            intervalTime = 1; //定位类型为2时，间隔时间固定为1分钟
            llyIntervalSetting.setVisibility(View.GONE);
        } else {
            intervalTime = mLocationConfig.getLocationSpacingTime();
        }
        tvInterval.setText(intervalTime + getContext().getString(R.string.str_minute));
        // The interval is passed as a string argument into the tip resource, and Html.fromHtml
        // renders any markup that resource holds.
        tvMessage.setText(Html.fromHtml(getContext().getString(R.string.str_location_spacing_tip, String.valueOf(intervalTime))));
    }

    private void setListener() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvInterval.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnCancel) {
            dismiss();
        } else if (view == btnConfirm) {
            mFamilyLocationActivity.updateLocationConfig(mLocationConfig);
            dismiss();
        } else if (view == tvInterval) {
            showIntervalTimeChooseWindow();
        } else if (view.getId() == R.id.tv_content) {
            IntervalTime intervalTime = (IntervalTime) view.getTag();
            mLocationConfig.setLocationSpacingTime(intervalTime.intervalTime);
            //刷新数据
            setValue();
            tvInterval.setText(intervalTime.intervalTime + getContext().getString(R.string.str_minute));
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private void showIntervalTimeChooseWindow() {
        Context context = getContext();
        ListView listview = (ListView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.family_location_interval_listview, null);
        listview.setAdapter(new IntervalSettingAdapter());

        // The drop-down takes the interval text's current width and opens just below it.
        popupWindow = new PopupWindow(listview, tvInterval.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the list close the window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(tvInterval);
    }



    /**
     * Lists the IntervalTime enum values in declaration order. A position maps straight to
     * values()[position], and the item id is the position itself.
     */
    private class IntervalSettingAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private String strUnit;

        public IntervalSettingAdapter() {
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            strUnit = getContext().getString(R.string.str_minute);
        }

        @Override
        public int getCount() {
            return IntervalTime.values() == null ? 0 : IntervalTime.values().length;
        }

        @Override
        public IntervalTime getItem(int position) {
            return IntervalTime.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the row's tag. The inner text view's
            // own tag holds the IntervalTime, so the two tags do not clash.
            ViewHolder viewHolder = null;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.location_interval_spinner_item, null);
                viewHolder.textview = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textview.setText(getItem(position).intervalTime + strUnit);
            viewHolder.textview.setTag(getItem(position));
            // Clicks on the row text go to the dialog's onClick, which tells them apart by the
            // tv_content id.
            viewHolder.textview.setOnClickListener(FamilyLocationConfirmDialog.this);
            return convertView;
        }

        private class ViewHolder {
            TextView textview;
        }
    }

}
