/*
 * Lets the user tick PC software categories to limit and saves the choice. The list view's
 * load-more callback downloads the category list. onLoadCategoryComplete stores it and asks for
 * the current audit state. onLoadAuditState merges that state into the list and rebuilds the
 * adapter. A row tap toggles a category, and the save button uploads only the changes reported by
 * getSoftwareAuditStateChanged, with uploadAuditStateComplete confirming the result.
 */
package com.lanveno.lwgj.parent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.PCSoftwareCategoryLimitAdapter;
import com.lanveno.lwgj.parent.control.PCSoftwareManagerControl;
import com.lanveno.lwgj.parent.entity.PCSoftwareCategoryEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

public class PCSoftwareCategoryFragment extends Fragment {
    private PageListView mListView;
    /**
     * Replaced, not filled in place, when the category download succeeds; a later setAdapter call
     * is what shows the new object.
     */
    private ArrayList<PCSoftwareCategoryEntity> list = new ArrayList<>();
    private Button btnSaveSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setListener runs before setValue, so the load-more listener is in place when setValue
        // starts the first load. setAdapter then attaches an adapter over the still-empty list.
        View resView = inflater.inflate(R.layout.software_manager_category_limit, container, false);
        setView(resView);
        setListener();
        setValue();
        setAdapter();
        return resView;
    }

    private void setView(View resView) {
        btnSaveSetting = (Button)resView.findViewById(R.id.btn_sava_setting);
        mListView = (PageListView) resView.findViewById(R.id.lv_category_limit);
    }

    private void setValue() {
        mListView.prepareForRefreshMore();
        mListView.onLoadMore();
    }

    private void setListener() {
        mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh uses a fresh controller and passes this fragment along with the
                // request.
                PCSoftwareManagerControl controller = new PCSoftwareManagerControl();
                controller.downloadPCSoftwareCategoryEntitys(PCSoftwareCategoryFragment.this);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The toggle is written to the entity and to the row's checkbox through its view
                // holder, without notifying the adapter.
                PCSoftwareCategoryEntity entity = (PCSoftwareCategoryEntity) adapterView
                        .getAdapter().getItem(position);
                entity.setChecked(!entity.isChecked());
                PCSoftwareCategoryLimitAdapter.ViewHold viewHold = (PCSoftwareCategoryLimitAdapter.ViewHold)view.getTag();
                viewHold.checkbox.setChecked(entity.isChecked());
            }
        });

        btnSaveSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means nothing changed, so the user is told no category was checked
                // instead of uploading.
                String limitStr = PCSoftwareManagerControl.getSoftwareAuditStateChanged(list);
                Activity activity = getActivity();

                if(limitStr == null && activity != null) {
                    ToastUtil.ToastLengthShort(activity,
                            getString(R.string.str_website_category_check_none));
                } else {
                    PCSoftwareManagerControl controller = new PCSoftwareManagerControl();
                    controller.uploadPCSoftwareCategoryAuditState(PCSoftwareCategoryFragment.this, limitStr);
                }
            }
        });
    }

    /**
     * Builds a new adapter over the current list each time. The whole list comes from one
     * download, so once it has items, paging is turned off and the footer hidden.
     */
    private void setAdapter() {
        Activity activity = getActivity();
        if(activity != null) {
            mListView.setAdapter(new PCSoftwareCategoryLimitAdapter(activity, list));

            if (!list.isEmpty()) {
                mListView.setIsNoMore(true);
                mListView.hideFotterMoreView();
            }
        }
    }

    public void onLoadCategoryComplete(Map<String, Object> map){
        Activity activity = getActivity();
        if(activity != null) {
            // equals(0) compares with an Integer 0, so a "ret" stored as a Long or a String would
            // count as failure. On success the audit-state request follows before anything is
            // displayed.
            if(map.get("ret").equals(0)) {
                list = (ArrayList<PCSoftwareCategoryEntity>) map.get("list");
                PCSoftwareManagerControl controller = new PCSoftwareManagerControl();
                controller.downloadPCSoftwareCategoryAuditState(PCSoftwareCategoryFragment.this);
            } else {
                ToastUtil.ToastLengthShort(activity,
                        map.get("msg").toString());
                // Ends the footer's loading state, since no audit-state request will follow on
                // this path.
                mListView.onLoadMoreComplete();
            }
        }
    }

    public void onLoadAuditState(Map<String, Object> map) {
        Activity activity = getActivity();
        if(activity != null) {
            if(map.get("ret").equals(0)) {
                ArrayList<Integer> limitList = (ArrayList<Integer>) map.get("limit");
                PCSoftwareManagerControl.synchronizeCategoryEntityAuditState(list, limitList);
            } else {
                ToastUtil.ToastLengthShort(activity,
                        map.get("msg").toString());
            }

            // Runs whether or not the audit state loaded, so the categories still appear with
            // their default checks after a failure.
            mListView.onLoadMoreComplete();
            setAdapter();
        }
    }

    public void uploadAuditStateComplete(Map<String, Object> map){
        Activity activity = getActivity();
        if(activity != null) {
            if(map.get("ret").equals(0)) {
                ToastUtil.ToastLengthShort(activity, getString(R.string.str_save_success));
                // The local list is synchronized only after the server reports success.
                PCSoftwareManagerControl.synchronizeCategoryEntityAuditState(list);
            } else {
                ToastUtil.ToastLengthShort(activity,
                        map.get("msg").toString());
            } 
        }
    }
}
