/*
 * Lists photo-shot records taken on a Windows client for one chosen date in a grid, fetching them
 * page by page through PCRecordInquireControl and opening RecordPhotoDetail on a tap. onCreateView
 * inflates the layout, wires the grid, starts the first request only on the fragment's first view,
 * and attaches the adapter. onGetComplete turns relative image paths into full addresses, appends
 * the page to entityController and refreshes the grid. The load-more button advances the page
 * number before requesting again. A new date picked in popupSelectDateDialog clears the
 * accumulated records and reloads for that date.
 */
package com.lanveno.lwgj.parent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.RecordPhotoDetail;
import com.lanveno.lwgj.parent.adapter.PCPhotoAdapter;
import com.lanveno.lwgj.parent.control.PCRecordInquireControl;
import com.lanveno.lwgj.parent.entity.PCPhotoListEntity;
import com.lanveno.lwgj.parent.utils.SystemInfo;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.adapter.RefreshAdapter;
import com.melsarel.library.control.RefreshEntityController;
import com.melsarel.library.util.DialogDatePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：windows客户端查询拍照记录
 */
public class PCRecordPhotoShotFragment extends Fragment implements View.OnClickListener {

    /**
     * 是否第一次加载
     */
    private boolean isFirstLoad = true;

    /**
     * 加载更多按钮
     */
    private Button btnLoadMore;

    /**
     * 显示图片的父view
     */
    private GridView gvRecordPhoto;

    /**
     * 加载进度条
     */
    private ProgressDialog loadingDialog;

    /**
     * 选择日期
     */
    private String chooseQueryDate;

    /**
     * 图片适配器
     */
    private RefreshAdapter<PCPhotoListEntity.PCPhotoEntity> adapter;

    /**
     * 图片实体类
     */
    protected RefreshEntityController<PCPhotoListEntity.PCPhotoEntity> entityController;

    /**
     * pc端查询记录类
     */
    private PCRecordInquireControl control;

    /**
     * gridview item点击监听
     */
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * 选择时间dialog
     */
    private DialogDatePicker timePickerDialog;

    /**
     * The order matters: views must exist before setValue, because setValue ends in setAdapter,
     * which touches the grid and the load-more button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View resView = inflater.inflate(R.layout.pc_record_photo_fragment, container, false);
        setView(resView);
        setValue();
        setListener();
        return resView;
    }

    /**
     * The click listener is created once and reused when the view is rebuilt. A tap sends the
     * whole list entity plus the tapped index, so the detail screen receives every loaded photo
     * and where to start.
     */
    protected void setView(View resView) {
        btnLoadMore = (Button) resView.findViewById(R.id.btn_record_photo);
        gvRecordPhoto = (GridView) resView.findViewById(R.id.gv_record_photo);
        View noInfoView = resView.findViewById(R.id.rl_no_info);
        // While the adapter is empty, the grid shows the no-info view in its place.
        gvRecordPhoto.setEmptyView(noInfoView);
        if (itemClickListener == null) {
            itemClickListener = new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), RecordPhotoDetail.class);
                    intent.putExtra("listEntity", entityController.getListEntity());
                    intent.putExtra("position", position);
                    getActivity().startActivity(intent);
                }
            };
        }
        gvRecordPhoto.setOnItemClickListener(itemClickListener);
    }

    /**
     * entityController must be created before setAdapter, since getAdapter builds the adapter over
     * entityController's list.
     */
    private void setValue() {
        if (isFirstLoad) {
            isFirstLoad = false;
            entityController = new RefreshEntityController<PCPhotoListEntity.PCPhotoEntity>();
            // Called only to fill chooseQueryDate with today's date when none was picked; the
            // return value is not needed here.
            getChooseQueryDate();
            loadRecordFromServer(chooseQueryDate);
        }
        setAdapter();
    }

    private void setListener() {
        btnLoadMore.setOnClickListener(this);
    }


    /**
     * 获取查询日期，未选择时取当天日期
     *
     * @return
     */
    public String getChooseQueryDate() {
        // Lazily defaults to the current day, formatted with the "yyyy-MM-dd" pattern, so the
        // first request always has a date.
        if (chooseQueryDate == null) {
            chooseQueryDate = DateTimeUtil.getNowTime("yyyy-MM-dd");
        }
        return chooseQueryDate;

    }

    /**
     * 显示获取数据的dialog
     */
    public void showDialog() {
        // Any earlier dialog is closed first, so repeated loads do not stack progress dialogs.
        // Nothing is shown while the activity is finishing.
        dismissDialog();
        if (!getActivity().isFinishing()) {
            loadingDialog = DialogUtil.getProgressDialog(getActivity(), this.getString(R.string.str_web_loading));
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        // The reference is cleared only after a real dismiss. If the dialog is not showing, or the
        // activity is finishing or gone because the screen was built again while the load ran,
        // the reference is kept.
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 从windows获取数据成功
     *
     * @param lstEntity
     */
    public void onGetComplete(Context context, PCPhotoListEntity lstEntity) {
        // A null result is treated as an empty page, so the controller and the load-more button
        // are still updated.
        if (lstEntity == null) {
            lstEntity = new PCPhotoListEntity();
        }

        if (lstEntity.getList() == null) {
            List<PCPhotoListEntity.PCPhotoEntity> addEntities = new ArrayList<PCPhotoListEntity.PCPhotoEntity>();
            lstEntity.setList(addEntities);
        }

        // getListSize is read only after the list is made non-null above.
        int size = lstEntity.getListSize();
        for (int i = 0; i < size; i++) {
            //取当前的图片
            PCPhotoListEntity.PCPhotoEntity tmpEntity = lstEntity.getList().get(i);
            String bigPicUrl = tmpEntity.getBigPicUrl();
            String thumbPicUrl = tmpEntity.getThumbPicUrl();

            // Only paths not already starting with "http" get the service address prefixed;
            // "https" addresses also start with "http" and are left alone. For example
            // "/img/1.jpg" becomes the service address followed by "/img/1.jpg".
            if (bigPicUrl != null && !bigPicUrl.startsWith("http")) {
                bigPicUrl = SystemInfo.getIcServiceAddress(context) + bigPicUrl;
                tmpEntity.setBigPicUrl(bigPicUrl);	//更新大图片的路径
            }

            if (thumbPicUrl != null && !thumbPicUrl.startsWith("http")) {
                thumbPicUrl = SystemInfo.getIcServiceAddress(context) + thumbPicUrl;
                tmpEntity.setThumbPicUrl(thumbPicUrl);	//更新图片的路径
            }
            //更新到列表当中去
            lstEntity.getList().set(i, tmpEntity);
        }
        // The new page is added to the records already loaded, then the grid and the button are
        // refreshed from the combined list.
        entityController.addAll(lstEntity);
        setAdapter();
    }

    // 为gridview设置adapter
    protected void setAdapter() {
        if (adapter == null) {
            adapter = getAdapter();
            gvRecordPhoto.setAdapter(adapter);
        }
        if (gvRecordPhoto.getAdapter() == null) {
            gvRecordPhoto.setAdapter(adapter);
        } else {
            adapter.refresh(entityController.getList());
        }
        // The button hides once the grid holds at least the total. For example, with a total of 25
        // and 20 shown it stays visible; at 25 it hides. With no records (0 ≤ 0) it is hidden.
        if (entityController.getTotalNumber() <= adapter.getCount()) {
            btnLoadMore.setVisibility(View.GONE);
        } else {
            btnLoadMore.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 弹出选择dialog
     */
    public void popupSelectDateDialog(final Button btnRight, int queryDays) {
        // The picker is built only on the first call. Later calls reuse it, so the btnRight and
        // queryDays passed the first time stay in effect.
        if (timePickerDialog == null) {
            Toast toast = Toast.makeText(getActivity(),
                    getString(R.string.str_only_allow_query_record_within_seven_days, queryDays), Toast.LENGTH_SHORT);

            DialogDatePicker.DialogDatePickerConfig config=new DialogDatePicker.DialogDatePickerConfig();
            config.setBtnConfirmContent(getString(R.string.str_confirm))
                    .setBtnCancelContent(getString(R.string.str_cancel))
                    .setLimitedIntervalDay(-(queryDays - 1))
                    .setOnConfirmListener(new DialogDatePicker.OnConfirmListener() {
                        @Override
                        public void onConfirmCall(String selectDate) {
                            // Confirming updates the button label and reloads. onResetCall below
                            // only changes the label and loads nothing.
                            btnRight.setText(selectDate);
                            refreshSinceSelectOtherDate(selectDate);
                        }

                        @Override
                        public void onResetCall(String willResetDate) {
                            btnRight.setText(willResetDate);
                        }

                    })
                    .setTitle(getString(R.string.str_select_query_date))
                    .setToastWhenLimitDay(toast);

            timePickerDialog = new DialogDatePicker(getActivity(),config);
        }
        timePickerDialog.show();
    }

    /**
     * 选择别的日期，刷新数据
     *
     * @param selectDate 所选择的日期
     */
    public void refreshSinceSelectOtherDate(String selectDate) {
        // The list is cleared and the adapter refreshed before the request, so rows from the old
        // date never mix with the new ones and the grid is empty while loading.
        this.chooseQueryDate = selectDate;
        entityController.clear();
        adapter.refresh(entityController.getList());
        loadRecordFromServer(chooseQueryDate);
    }

    /**
     * 获得当前的页码
     *
     * @return
     */
    public int getPageNum() {
        // Reads the page counter that onClick advances through entityController.addPageNum.
        return entityController.getPageNum();
    }

    /**
     * 获得当前页的大小
     *
     * @return
     */
    public int getPageSize() {
        return entityController.getPageSize();

    }

    /**
     * 加载数据
     */
    protected void loadRecordFromServer(String chooseDate) {
        // The control is created once, with the host activity, and this fragment is passed to each
        // request.
        if (control == null) {
            control = new PCRecordInquireControl<PCPhotoListEntity.PCPhotoEntity>(getActivity());
        }
        control.getPhotoShotRecord(this, chooseDate);
    }

    /**
     * The adapter wraps entityController's list object, which setAdapter later refreshes through
     * adapter.refresh.
     */
    protected RefreshAdapter<PCPhotoListEntity.PCPhotoEntity> getAdapter() {
        if (adapter == null) {
            List<PCPhotoListEntity.PCPhotoEntity> list = entityController.getList();
            adapter = new PCPhotoAdapter(getActivity(), list);
        }
        return adapter;
    }

    /**
     * btnLoadMore is the only view given this listener, so every click means load more. The page
     * number is raised before the request so that the next page is fetched.
     */
    @Override
    public void onClick(View v) {
        //加载更多
        entityController.addPageNum();
        loadRecordFromServer(chooseQueryDate);
    }
}
