package com.lanveno.lwgj.parent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lanveno.lwgj.parent.R;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.adapter.RefreshAdapter;
import com.melsarel.library.control.RefreshEntityController;
import com.melsarel.library.entity.CommonListEntity;
import com.melsarel.library.util.DialogDatePicker;
import com.melsarel.library.view.PageListView;

/**
 * Base for a paged record list filtered by date. Subclasses fetch one page for a day in
 * loadRecordFromServer and hand it back through onGetComplete. onGetComplete appends the page to
 * the shared RefreshEntityController and refreshes the adapter. The controller, adapter and query
 * date are fields of the fragment, so they outlive a rebuilt view: setValue loads data only for
 * the first view, and later views only rewire the list. Paging moves on through the load-more
 * listener. Choosing another date clears the controller and loads again.
 */
public abstract class RecordFragment<T> extends Fragment {
    public RefreshAdapter<T> adapter;
    protected PageListView plvRecord;
    public RefreshEntityController<T> entityController;
    /**
     * True only until the first onCreateView; it tells the first load apart from a view rebuilt
     * while this fragment instance lives on.
     */
    private boolean isFirstLoad = true;
    private View emptyView;
    /**
     * Copied from the list view in onDestroyView and cleared in onGetComplete, so a rebuilt view
     * knows whether a page request is still running.
     */
    protected boolean isRefreshing;
    private DialogDatePicker timePickerDialog;
    protected String chooseQueryDate;//查询日期 选择的日期
    private PageListView.OnRefreshListener onRefreshListener;
    private ProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.website_record, container, false);
        setView(view);
        setValue();
        setListener();
        return view;
    }

    protected void setView(View view) {
        plvRecord = (PageListView) view.findViewById(R.id.plv_record);
        emptyView = view.findViewById(R.id.rl_no_info);
    }

    private void setValue() {
        if (isFirstLoad) {
            isFirstLoad = false;
            entityController = new RefreshEntityController<>();
            // Called for its side effect: when no date is set, it fills chooseQueryDate with
            // today's date as yyyy-MM-dd, so the first load queries today.
            getChooseQueryDate();
            plvRecord.prepareForRefreshMore();//分页加载准备
            loadRecordFromServer(chooseQueryDate);
        } else {
            // A rebuilt list view pages again, and shows loading only while a load still runs.
            plvRecord.prepareForRefreshMore();
            if (!isRefreshing) {
                plvRecord.onLoadMoreComplete();
            }
        }
        setAdapter();
    }

    private void setListener() {
        // Built once and reused for each new list view. It reads chooseQueryDate at call time, so
        // after a date change the next page uses the new date.
        if (onRefreshListener == null) {
            onRefreshListener = new PageListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The controller's page number is raised before the request, so getPageNum
                    // read inside loadRecordFromServer already gives the page being fetched.
                    entityController.addPageNum();//添加页面数
                    loadRecordFromServer(chooseQueryDate);
                }
            };
        }
        plvRecord.setOnLoadMoreListener(onRefreshListener);
    }

    protected abstract void loadRecordFromServer(String dateDay);

    protected abstract RefreshAdapter<T> getAdapter();

    public String getChooseQueryDate() {
        if (chooseQueryDate == null)
            chooseQueryDate = DateTimeUtil.getNowTime("yyyy-MM-dd");
        return chooseQueryDate;
    }

    /**
     * 获取完成
     */
    public void onGetComplete(CommonListEntity<T> result) {
        isRefreshing = false;
        entityController.addAll(result);
        setAdapter();
        plvRecord.onLoadMoreComplete();
    }

    /**
     * 设置适配
     */
    protected void setAdapter() {
        // The adapter comes from getAdapter only once and is kept. On the first view the adapter
        // is attached here, so the next check takes the refresh branch. On a rebuilt view the new
        // list has no adapter yet, so the kept adapter is attached to it.
        if (adapter == null) {
            adapter = getAdapter();
            plvRecord.setAdapter(adapter);
        }
        if (plvRecord.getAdapter() == null) {
            plvRecord.setAdapter(adapter);
        } else {
            adapter.refresh(entityController.getList());
        }
        // Paging stops only when no load is running and the adapter holds at least the
        // controller's total. For example, a total of 25 with 25 items hides the footer and marks
        // no more, while 20 items leaves paging on.
        if (!isRefreshing && entityController.getTotalNumber() <= adapter.getCount()) {
            plvRecord.hideFotterMoreView();
            plvRecord.setIsNoMore(true);
        }
        if (entityController.getTotalNumber() == 0)
            plvRecord.setEmptyView(emptyView);
    }

    /**
     * 显示列表加载进度条
     */
    public void showDialog() {
        // Any dialog that is still showing is closed first, so a second call does not stack a new
        // dialog on the old one.
        dismissDialog();
        if (!getActivity().isFinishing()) {
            loadingDialog = DialogUtil.getProgressDialog(getActivity(), getString(R.string.str_web_loading));
            loadingDialog.show();
        }
    }

    /**
     * 隐藏列表加载进度条
     */
    public void dismissDialog() {
        // When the activity is finishing, or is gone because the screen was built again while the
        // load ran, the dialog is left alone and the reference is kept.
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 选择日期的dialog
     */
    public void popupSelectDateDialog(final Button btnRight, int distanceDay) {
        // The picker is built on the first call and then reused, so the button and distanceDay of
        // that first call stay in effect. The interval is passed as a negative offset: distanceDay
        // 7 gives -6.
        if (timePickerDialog == null) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.str_only_allow_query_record_within_seven_days, distanceDay), Toast.LENGTH_SHORT);
            DialogDatePicker.DialogDatePickerConfig config = new DialogDatePicker.DialogDatePickerConfig();
            config.setBtnConfirmContent(getString(R.string.str_confirm))//确认按钮的文字
                    .setBtnCancelContent(getString(R.string.str_cancel))//取消按钮
                    .setLimitedIntervalDay(-(distanceDay - 1))
                    .setOnConfirmListener(new DialogDatePicker.OnConfirmListener() {
                        @Override
                        public void onConfirmCall(String selectDate) {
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
            timePickerDialog = new DialogDatePicker(getActivity(), config);
        }
        timePickerDialog.show();
    }

    /**
     * 选择其他日期后刷新数据
     */
    public void refreshSinceSelectOtherDate(String selectDate) {
        // The date is set and the list emptied before the footer is shown again and paging is
        // turned back on. Only after that is the first page for the new date requested.
        chooseQueryDate = selectDate;
        entityController.clear();
        adapter.refresh(entityController.getList());
        plvRecord.prepareForRefreshMore();
        plvRecord.showFooterMoreView(); // 重新显示脚步加载进度更多
        plvRecord.setIsNoMore(false); // 设置有数据
        loadRecordFromServer(chooseQueryDate);
    }

    @Override
    public void onDestroyView() {
        // Saved before the view goes away, so that setValue on the next view knows whether to
        // leave the loading footer running.
        isRefreshing = plvRecord.isRefreshing();
        super.onDestroyView();
    }

    public int getPageNum() {
        return entityController.getPageNum();
    }

    public int getPageSize() {
        return entityController.getPageSize();
    }
}
