/*
 * Lists PC software blacklist entries using the editable list base. Loading and deleting go
 * through a PCRecordInquireControl, which is given this fragment. Deletion starts in
 * showDeleteComfirmDialog: it needs at least one checked entry, asks for confirmation, and then
 * sends one delete entity per checked entry. Adding is not supported, since onPerfromAddOperation
 * does nothing and addToEntityManager returns false. A static reference exposes the most recently
 * created instance, and a tap outside check-box mode opens the entry's detail screen.
 */
package com.lanveno.lwgj.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.PCBlackManagerActivity;
import com.lanveno.lwgj.parent.activity.PCSoftwareManagerActivity;
import com.lanveno.lwgj.parent.activity.RecordSoftDetail;
import com.lanveno.lwgj.parent.adapter.EditableAdapter;
import com.lanveno.lwgj.parent.adapter.PCBlackSoftAdapter;
import com.lanveno.lwgj.parent.control.EditableEntityController;
import com.lanveno.lwgj.parent.control.PCRecordInquireControl;
import com.lanveno.lwgj.parent.control.WebsiteManageUtil;
import com.lanveno.lwgj.parent.entity.PCSoftwareBlackDeleteEntity;
import com.lanveno.lwgj.parent.entity.PCSoftwareBlackListEntity.PCSoftwareBlackEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;

import java.util.ArrayList;
import java.util.List;

public class PCBlackSoftFragment extends EditableFragment<PCSoftwareBlackEntity> {

    private PCRecordInquireControl control;

    private WebsiteManageUtil websiteManagerDialog;

    private DialogEdit addSoftDialog;

    private String addSoftKeywords;

    /**
     * Set in onCreate to the most recently created instance and null before any exists.
     */
    private static PCBlackSoftFragment mPCBlackSoftFragment;

    public static PCBlackSoftFragment getInstance() {
        return mPCBlackSoftFragment;
    }

    @Override
    protected void loadDataFromServer() {
        getContoller().getPCSoftBlackList(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPCBlackSoftFragment = this;
    }

    public void reloadDataFromServer() {
        // Cleared first because onGetComplete appends with addAll; otherwise the reloaded entries
        // would follow the old ones.
        entityManager.clear();
        loadDataFromServer();
    }

    @Override
    public void onPerfromDeleteOperation() {
        List<PCSoftwareBlackEntity> list = entityManager.getCheckedList();
        int length = entityManager.sizeOf(list);

        // Nothing is sent when no entry is checked.
        if (length > 0) {
            List<PCSoftwareBlackDeleteEntity> webList = new ArrayList<PCSoftwareBlackDeleteEntity>();
            // Copies the six identifying fields of each checked entry into a delete entity.
            for (int i = 0; i < length; i++) {
                PCSoftwareBlackDeleteEntity webEntity = new PCSoftwareBlackDeleteEntity();
                webEntity.setSoftname(list.get(i).getSoftName());
                webEntity.setProcessName(list.get(i).getProcessName());
                webEntity.setAuthor(list.get(i).getAuthor());
                webEntity.setDbName(list.get(i).getDbName());
                webEntity.setHash(list.get(i).getHash());
                webEntity.setInstalledPath(list.get(i).getInstalledPath());
                webList.add(webEntity);
            }
            getContoller().delBlackSoftList(this, webList);
        }
    }

    @Override
    public void onPerfromAddOperation(String info) {

    }

    @Override
    public EditableAdapter<PCSoftwareBlackEntity> getEditorAdapter() {
        // The null check makes setAdapter and every onCheckedChanged call share one adapter, built
        // over the controller's list.
        if (adapter == null) {
            List<PCSoftwareBlackEntity> list = this.entityManager.getList();
            adapter = new PCBlackSoftAdapter(getActivity(), list);
        }
        return adapter;
    }

    @Override
    public EditableEntityController<PCSoftwareBlackEntity> getEntityManager() {
        // The base calls this once per fragment instance, so each instance gets its own
        // controller.
        return new EditableEntityController<PCSoftwareBlackEntity>();
    }

    @Override
    public boolean addToEntityManager(Object info) {
        // Returning false means the base never rebinds after an add.
        return false;
    }

    private PCRecordInquireControl getContoller() {
        // Created with the activity on first use and kept afterwards.
        if (control == null) {
            control = new PCRecordInquireControl(getActivity());
        }

        return control;
    }

    public void showDeleteComfirmDialog() {
        // With nothing checked a toast is shown instead of the dialog, and the dialog helper is
        // created only once.
        if (entityManager.getCheckedSize() == 0) {
            ToastUtil.ToastLengthShort(getActivity(),
                    getActivity().getString(R.string.str_website_black_check_none));
        } else {
            if (websiteManagerDialog == null) {
                websiteManagerDialog = new WebsiteManageUtil(getActivity());
            }

            websiteManagerDialog.showDeleteComfirmDialog(this, getString(R.string.str_web_dialog_del_msg,
                    getString(R.string.str_pc_black_tab_soft)), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPerfromDeleteOperation();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged() {

        FragmentActivity activity = getActivity();
        // The activity is null while detached; only the two known host types get their select-all
        // box synced with the adapter, and any other host is ignored.
        if (activity != null) {
            if (activity instanceof PCSoftwareManagerActivity) {
                ((PCSoftwareManagerActivity) activity).cbSelectAll.setChecked(
                        getEditorAdapter().isSelectAll());
            } else if (activity instanceof PCBlackManagerActivity) {
                ((PCBlackManagerActivity) activity).cbSelectAll.setChecked(
                        getEditorAdapter().isSelectAll());
            }
        }
    }

    @Override
    public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        PCSoftwareBlackEntity entity = adapter.getItem(position);
        // Marks the list entity itself before it is sent to the detail screen with the fromBlack
        // flag.
        entity.setIsBlack(1);
        Intent intent = new Intent(getActivity(), RecordSoftDetail.class);
        intent.putExtra("entity", entity).putExtra("fromBlack", true);
        startActivity(intent);
    }
}
