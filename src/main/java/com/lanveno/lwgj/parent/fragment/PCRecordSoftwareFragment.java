/*
 * Shows software-usage records for a date as a RecordFragment tab. It supplies the software
 * adapter, requests records through PCRecordInquireControl.getSoftRecord and opens
 * RecordSoftDetail on a tap. When the host is a PCSoftwareManagerActivity, it passes the date on
 * view creation and on every load, so the host's date display follows the tab.
 */
package com.lanveno.lwgj.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanveno.lwgj.parent.activity.PCSoftwareManagerActivity;
import com.lanveno.lwgj.parent.activity.RecordSoftDetail;
import com.lanveno.lwgj.parent.adapter.PCSoftwareAdapter;
import com.lanveno.lwgj.parent.control.PCRecordInquireControl;
import com.lanveno.lwgj.parent.entity.PCSoftwareRecordListEntity;
import com.lanveno.lwgj.parent.utils.VisitRecordUtils;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

public class PCRecordSoftwareFragment
        extends RecordFragment<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> {

    private PCRecordInquireControl control;

    private AdapterView.OnItemClickListener itemClickListener;


    private VisitRecordUtils visitRecordUtils;


    /**
     * Only a PCSoftwareManagerActivity host is told the date; PCRecordInquireActivity reads it from
     * getChooseQueryDate itself.
     */
    private void setSelectedDate(String selectDate) {
        if (getActivity() instanceof PCSoftwareManagerActivity) {
            ((PCSoftwareManagerActivity) getActivity()).setSelectedDate(selectDate);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs again each time the view is rebuilt, so the host's date is restored from
        // chooseQueryDate.
        setSelectedDate(chooseQueryDate);
        return view;
    }

    @Override
    protected void setView(View resView) {
        super.setView(resView);
        // The shared VisitRecordUtils instance is looked up by the entity's simple class name. It
        // holds the last tapped record and its position.
        visitRecordUtils = VisitRecordUtils.getInstance(PCSoftwareRecordListEntity.PCSoftwareRecordEntity.class.getSimpleName());


        if (itemClickListener == null) {
            itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), RecordSoftDetail.class);

                    // The tapped record goes into the intent and is also kept, with its position,
                    // in visitRecordUtils for readers outside this screen.
                    intent.putExtra("entity", adapter.getItem(position));
                    visitRecordUtils.setChooseEntity(adapter.getItem(position));
                    visitRecordUtils.setPosition(position);


                    getActivity().startActivity(intent);
                }
            };
        }
        plvRecord.setOnItemClickListener(itemClickListener);
    }


    @Override
    protected void loadRecordFromServer(String chooseDate) {
        // The control is created once per fragment, typed for software records.
        if (control == null) {
            control = new PCRecordInquireControl<PCSoftwareRecordListEntity.PCSoftwareRecordEntity>(getActivity());
        }
        // As on the website tab, the host's date is updated on every load, so choosing another
        // date is reflected there too.
        setSelectedDate(chooseDate);
        control.getSoftRecord(this, chooseDate);

    }

    @Override
    protected RefreshAdapter<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> getAdapter() {
        // The adapter is built over entityController's list, so records added to the controller
        // are what the list view shows.
        if (adapter == null) {
            List<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> list = entityController.getList();
            adapter = new PCSoftwareAdapter(getActivity(), list);
        }
        return adapter;
    }
}
