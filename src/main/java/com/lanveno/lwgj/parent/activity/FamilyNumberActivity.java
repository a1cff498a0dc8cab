/*
 * Lists the family numbers page by page and lets the user add numbers, from contacts or by hand,
 * and delete checked ones. Pages are requested through FamilyNumberControl with the page number
 * and size held in mPageEntitys. Each result arrives in onLoadMoreComplete, which appends it,
 * advances the page and rebinds the list. The title-bar clear icon switches between add mode and
 * delete mode; in delete mode row clicks and select-all keep checkCount current, and
 * onCheckedChanged keeps the select-all box in step. A successful upload, a successful delete or a
 * contact pick replaces mPageEntitys with a fresh one and reloads from its first page.
 */
package com.lanveno.lwgj.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.FamilyNumberAdapter;
import com.lanveno.lwgj.parent.control.FamilyNumberControl;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.control.ContactControl;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyNumberActivity extends BaseActivity {

    public static final int FAMILY_INDEX = 1;//为了区分显示哪种类型
    /**
     * Rows whose getType() equals this value can never be checked: select-all and row clicks force
     * them unchecked with a toast, and onCheckedChanged leaves them out of the selectable count.
     */
    public static final int SCHOOL_INDEX = 2;
    /**
     * Request code for the ContactActivity launch; onActivityResult reacts to resultCode 20 and
     * does not compare this code.
     */
    private static int REQUEST_CODE = 100;

    private LinearLayout llAddFamilyNum;// 增加家庭号码布局
    private LinearLayout llRemoveFamilyNum;// 删除家庭号码布局
    private PageListView mListView;
    /**
     * Paging state shared by every load: the loaded rows, the server's total record_count and the
     * page number to request next. It is replaced, not cleared, whenever the list must reload from
     * scratch.
     */
    private PageEntity<FamilyNumberEntity> mPageEntitys;
    private ImageView ivTitleBarMainBack, ivTitleClear;
    private TextView tvBarTile;
    private Button btnAddFromContact, btnAddManually, btnCancel, btnDelete;
    private CheckBox cbSelectAll;

    private FamilyNumberAdapter adapter;
    private FamilyNumberControl control;
    private DialogConfirm dialDialog;

    /**
     * Number of checked non-school rows. Select-all recounts it from zero, a row click adds or
     * subtracts one, and a successful upload or delete resets it to 0 before the reload.
     */
    private int checkCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title feature has to be requested before setContentView, and setFeatureInt
        // assigns the title layout only after the content is set; title_bar_main supplies the
        // back, clear and right-button views looked up in setView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.family_phone);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_main);
        // setView must run first because setValue and setListener use the views it finds, and
        // setValue also starts the first page download.
        setView();// 设置各个组件
        setValue();// 为各个组件做设立默认
        setListener();// 为各个组件设置监听时间
    }

    /*
     * 设置各个组件
     */
    private void setView() {
        mListView = (PageListView) findViewById(R.id.lv_family_num);
        // ll_no_info becomes the list's empty view, shown in place of it while there are no rows.
        mListView.setEmptyView(findViewById(R.id.ll_no_info));
        btnAddFromContact = (Button) findViewById(R.id.btn_add_from_contact);
        btnAddManually = (Button) findViewById(R.id.btn_manually_add);
        llAddFamilyNum = (LinearLayout) findViewById(R.id.ll_add_family_num);
        llRemoveFamilyNum = (LinearLayout) findViewById(R.id.ll_remove_family_num);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        cbSelectAll = (CheckBox) findViewById(R.id.cb_selectall);
        ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        btnCancel = (Button) findViewById(R.id.btn_title_bar_main_right);
        tvBarTile = (TextView) findViewById(R.id.txt_title_bar_main_title);
        ivTitleClear = (ImageView) findViewById(R.id.img_title_bar_main_right);
    }

    /* 为各个组件做设立默认 */
    private void setValue() {

        mPageEntitys = new PageEntity<FamilyNumberEntity>();
        control = new FamilyNumberControl();
        btnCancel.setText(R.string.str_cancel);
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setBackgroundResource(R.drawable.title_right_btn_bg);
        // The padding is converted from dp so the 5 dp left and 10 dp right insets scale with
        // screen density.
        btnCancel.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0,
                ScreenUtil.getSizeOfDip(this, 10), 0);
        tvBarTile.setText(R.string.str_family_phone_num);
        ivTitleClear.setImageResource(R.drawable.clear_title_bar);
        ivTitleClear.setVisibility(View.VISIBLE);
        mListView.prepareForRefreshMore();
        btnAddFromContact.setText(getString(R.string.str_contact_add));
        btnAddManually.setText(getString(R.string.str_manually_add));

        // The first page is requested here, before any adapter exists; setAdapter creates the
        // adapter when the result arrives.
        downloadFamilyPhone();

        // Installs a static callback on ContactControl that uploads a list of entities through a
        // new FamilyNumberControl; the context it receives is cast to Activity, so it must be one.
        ContactControl.mUploadFamilyNumbers = new ContactControl.UploadFamilyNumbers() {
            public void upLoadFamilyNames(Context context,
                                          ArrayList<FamilyNumberEntity> labels) {
                new FamilyNumberControl().uploadFamilyNumbers((Activity)context,
                        labels);
            }
        };
    }

    /*
     * 为各个组件设置监听时间
     */
    private void setListener() {
        WidgetOnClickListener listener = new WidgetOnClickListener();
        ivTitleBarMainBack.setOnClickListener(listener);
        ivTitleClear.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        btnDelete.setOnClickListener(listener);
        btnAddFromContact.setOnClickListener(listener);
        btnAddManually.setOnClickListener(listener);
        cbSelectAll.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                boolean isChecked = cbSelectAll.isChecked();
                // checkCount is recounted from zero rather than adjusted, so it matches exactly
                // the rows set checked below.
                checkCount = 0;
                if(mPageEntitys != null && mPageEntitys.getEntitys().size() > 0){

                    for(FamilyNumberEntity pb : mPageEntitys.getEntitys()){
                        // School rows are forced unchecked and the toast is shown once per school
                        // row, so two school rows show the message twice.
                        if(pb.getType() != SCHOOL_INDEX){
                            pb.setChecked(isChecked);
                            if(isChecked){
                                checkCount++;
                            }
                        }
                        else{
                            pb.setChecked(false);
                            ToastUtil.ToastLengthLong(FamilyNumberActivity.this, getString(R.string.str_contact_shool_not_allowed_selected));
                        }
                    }
                    // A single notifyDataSetChanged after the loop redraws every checkbox instead
                    // of touching each row view.
                    adapter.notifyDataSetChanged();
                    onCheckedChanged();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                FamilyNumberEntity pb = (FamilyNumberEntity) adapter.getItem(position);
                // The row's ViewHold tag lets this handler flip the visible checkbox directly
                // without a full adapter refresh.
                FamilyNumberAdapter.ViewHold holder = (FamilyNumberAdapter.ViewHold) view.getTag();
                if(pb.getType() != SCHOOL_INDEX){
                    // The model is toggled and then mirrored onto the checkbox; checkCount moves
                    // by exactly one so it stays equal to the number of checked selectable rows.
                    pb.setChecked(pb.isChecked() ? false : true);
                    holder.checkbox.setChecked(pb.isChecked());
                    if(pb.isChecked()){
                        checkCount++;
                    }else{
                        checkCount--;
                    }
                    onCheckedChanged();
                }
                else{
                    pb.setChecked(false);
                    holder.checkbox.setChecked(false);
                    ToastUtil.ToastLengthLong(FamilyNumberActivity.this, getString(R.string.str_contact_shool_not_allowed_selected));
                }
            }
        });

        mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {

            public void onRefresh() {
                // Once setAdapter has marked the list as having no more pages, reaching the bottom
                // again starts no request.
                if (!mListView.getIsNoMore()) {// 不是没有更多
                    downloadFamilyPhone();
                }
            }
        });
    }

    /*
     * 设置数据绑定
     */
    private void setAdapter() {
        // The adapter is built once over the entity list and later loads only notify it; the
        // upload path sets adapter to null, so the next call builds a new one over the replacement
        // list.
        if (adapter == null) {
            adapter = new FamilyNumberAdapter(this, mPageEntitys.getEntitys());
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Paging stops once the loaded rows reach the server total: with record_count 25 and ten
        // rows a page, the third load brings the size to 25, and 25 <= 25 hides the footer.
        if (mPageEntitys.getCount() <= mPageEntitys.getEntitys().size()) {
            mListView.setIsNoMore(true);
            mListView.hideFotterMoreView();
        }
    }


    /*
     * 全部点击事件
     */
    private class WidgetOnClickListener implements View.OnClickListener {

        /**
         * One listener serves the title bar, the bottom buttons and the delete confirmation
         * dialog; title-bar views are matched by identity and the other buttons by resource id,
         * since the dialog's button is not a field of this class.
         */
        public void onClick(View v) {
            int id = v.getId();
            if (ivTitleBarMainBack == v) {
                FamilyNumberActivity.this.finish();
            } else if (btnCancel == v) {
                FamilyNumberActivity.this.cancleEvent();
            } else if (ivTitleClear == v) {
                // Delete mode opens only when rows are loaded, since it reveals the adapter's
                // checkboxes and hides the back arrow and the add buttons.
                if(mPageEntitys != null && mPageEntitys.getEntitys().size() > 0){
                    btnCancel.setVisibility(View.VISIBLE);
                    ivTitleClear.setVisibility(View.GONE);
                    ivTitleBarMainBack.setVisibility(View.INVISIBLE);

                    llRemoveFamilyNum.setVisibility(View.VISIBLE);
                    llAddFamilyNum.setVisibility(View.GONE);

                    adapter.setShowCheckBox(true);
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtil.ToastLengthShort(FamilyNumberActivity.this,
                            getResources().getString(R.string.str_family_num_no_infos));
                }
            } else if (R.id.btn_delete == v.getId()) {
                showDeleteDialog();
            } else if (R.id.btn_add_from_contact == v.getId()) {
                // The numbers already in the list go to ContactActivity under existsPhoneNumber;
                // with none loaded an empty list is sent, never null.
                ArrayList<String> phoneNumbers = new ArrayList<String>();
                if (mPageEntitys != null) {
                    for (FamilyNumberEntity pb : mPageEntitys.getEntitys()) {
                        phoneNumbers.add(pb.getNumber());
                    }
                }
                Intent intent = new Intent(FamilyNumberActivity.this, ContactActivity.class);
                intent.putStringArrayListExtra("existsPhoneNumber", phoneNumbers);
                intent.putExtra("contact_friend_type", 3);
                intent.putExtra("CLASS_NAME", FamilyNumberActivity.class.getName());
                startActivityForResult(intent, REQUEST_CODE);
            } else if (R.id.btn_manually_add == id) {
                FamilyNumberControl control = new FamilyNumberControl();
                // The current entities are handed to the manual-add dialog together with this
                // activity.
                control.showAddFamilyNumberDialog(FamilyNumberActivity.this, mPageEntitys.getEntitys());
            } else if (id == R.id.btn_dialog_confirm_left) {
                // Reached from the dialog built in showDeleteDialog, so dialDialog is set by the
                // time this runs.
                dialDialog.dismiss();
                List<FamilyNumberEntity> entitys = mPageEntitys.getEntitys();
                ArrayList<FamilyNumberEntity> deleteEntity = new ArrayList<FamilyNumberEntity>();
                // Every checked row is collected; school rows cannot be among them because the
                // selection handlers never leave them checked.
                for (FamilyNumberEntity pb : entitys) {
                    if (pb.isChecked()) {
                        deleteEntity.add(pb);
                    }
                }
                if (deleteEntity.isEmpty()) {
                    ToastUtil.ToastLengthLong(FamilyNumberActivity.this, getString(R.string.str_contact_not_data_selected));
                } else {
                    FamilyNumberControl control = new FamilyNumberControl();
                    control.deleteFamilyNumbers(FamilyNumberActivity.this, deleteEntity);
                }
            }
        }
    }

    /*
     * 取消按键的处理
     */
    public void cancleEvent() {
        // Leaves delete mode and restores add mode. It uses adapter without a null check, so it
        // may only be called once setAdapter has run.
        btnCancel.setVisibility(View.GONE);
        ivTitleClear.setVisibility(View.VISIBLE);
        ivTitleBarMainBack.setVisibility(View.VISIBLE);

        llAddFamilyNum.setVisibility(View.VISIBLE);
        llRemoveFamilyNum.setVisibility(View.GONE);
        adapter.setShowCheckBox(false);
        adapter.notifyDataSetChanged();
    }

    /*
     * 加载家庭号码数据完成，底层返回结果
     */
    public void onLoadMoreComplete(Map<String, Object> map) {

        if (map != null && map.size() > 0) {

            // ret is compared with an Integer 0 through equals, so a success code stored as
            // another numeric type or as a string takes the error branch.
            if (map.get("ret").equals(0)) {

                int count = (Integer) map.get("record_count");
                mPageEntitys.setCount(count);
                ArrayList<FamilyNumberEntity> list = (ArrayList<FamilyNumberEntity>) map.get("list");
                mPageEntitys.addAllEntitys(list);
                // The page number advances only on success, so a failed page is requested again on
                // the next load-more.
                mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);

            } else {
                ToastUtil.ToastLengthShort(getApplicationContext(), map.get(
                        "msg").toString());
            }
        }

        // setAdapter runs even for an empty or failed response, so the adapter exists and the
        // end-of-list check is applied before cancleEvent and onCheckedChanged use it.
        setAdapter();
        if(mPageEntitys.getEntitys() == null || mPageEntitys.getEntitys().size() <= 0 ){
            // With nothing loaded, delete mode is closed because nothing is left to select.
            cancleEvent();
        }

        mListView.onLoadMoreComplete();// 加载数据完成，隐藏显示加载控件

        onCheckedChanged();
    }

    /*
     * 上传家庭号码，底层返回结果
     */
    public void onUploadFamilyNumberComplete(Map<String, Object> map) {

        if (map.get("ret").equals(0)) {

            //重新加载数据
            checkCount = 0;
            // A fresh PageEntity restarts paging at its first page, and dropping the adapter makes
            // setAdapter bind a new one to this list when the reload answers.
            mPageEntitys = new PageEntity<FamilyNumberEntity>();
            adapter = null;
            // The footer and the no-more flag are restored because the previous list may have
            // reached its end.
            mListView.showFooterMoreView();
            mListView.setIsNoMore(false);
            mListView.prepareForRefreshMore();
            downloadFamilyPhone();

            ToastUtil.ToastLengthShort(this, getString(R.string.str_pc_toast_add_success));
        } else {

            ToastUtil.ToastLengthShort(this, map.get(
                    "msg").toString());
        }
    }

    /*
     * 删除家庭号码，底层返回结果
     */
    public void onDeleteFamilyNumberComplete(Map<String, Object> map) {

        if (map.get("ret").equals(0)) {

            //重新加载数据
            checkCount = 0;
            mPageEntitys = new PageEntity<FamilyNumberEntity>();
            // Unlike the upload path, the existing adapter is kept and pointed at the new empty
            // list before the reload.
            adapter.setData(mPageEntitys.getEntitys());
            mListView.showFooterMoreView();
            mListView.setIsNoMore(false);
            mListView.prepareForRefreshMore();
            downloadFamilyPhone();
        } else {
            ToastUtil.ToastLengthShort(this, map.get(
                    "msg").toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same reset as after a delete. Before the first load ends there is no adapter yet, and
        // that load brings the numbers.
        if(resultCode == 20 && adapter != null) {
            mPageEntitys = new PageEntity<FamilyNumberEntity>();
            adapter.setData(mPageEntitys.getEntitys());
            mListView.showFooterMoreView();
            mListView.setIsNoMore(false);
            mListView.prepareForRefreshMore();
            downloadFamilyPhone();
        }
    }

    /*
     * 下载家庭电话信息
     */
    private void downloadFamilyPhone() {
        // Requests the page at the current page number and size; the last argument is 0 on every
        // call.
        control.downloadFamilyNumbers(this, mPageEntitys.getPageNum(),
                mPageEntitys.getPageSize(), 0);
    }

    /**
     * 删除联系人弹出窗
     */
    public void showDeleteDialog() {
        DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
                getString(R.string.str_kindly_reminder),
                getString(R.string.str_delete_family_number),
                new WidgetOnClickListener());
        // A new dialog is built on each call and kept in dialDialog so the confirm handler can
        // dismiss it; its buttons report to a new WidgetOnClickListener.
        dialDialog = new DialogConfirm(FamilyNumberActivity.this, config);
        dialDialog.show();
    }

    /**
     * Called after select-all, after each row click and at the end of onLoadMoreComplete, so the
     * select-all box follows every change.
     */
    public void onCheckedChanged() {
        if (adapter != null) {
            // Select-all shows checked only when checkCount equals the number of rows that can be
            // checked, which leaves out school numbers. Before the first load the adapter is null
            // and nothing changes.
            int selectable = 0;
            for (FamilyNumberEntity pb : mPageEntitys.getEntitys()) {
                if (pb.getType() != SCHOOL_INDEX) {
                    selectable++;
                }
            }
            cbSelectAll.setChecked(checkCount == selectable);
        }
    }
}
