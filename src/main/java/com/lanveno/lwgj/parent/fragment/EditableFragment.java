/*
 * Shows a paged list of editable entities in a PageListView and supports a check-box mode for
 * selecting many entries and deleting them. onCreateView inflates the layout and then runs
 * setView, setValue and setListener in that order. setValue creates the controller and starts the
 * first load once per fragment instance. Subclasses load data and report back through
 * onGetComplete, onSuccessDeleteComplete and onSuccessAddComplete. Each of these merges the change
 * into the controller and calls setAdapter to rebind. The load-more listener advances the page
 * number before each further load, and isRefreshing carries the list's loading state across a
 * rebuilt view.
 */
package com.lanveno.lwgj.parent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.EditableAdapter;
import com.lanveno.lwgj.parent.control.EditableEntityController;
import com.lanveno.lwgj.parent.entity.EditableEntity;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.entity.CommonListEntity;
import com.melsarel.library.view.PageListView;

import java.util.List;

/**
 * 可编辑数据片段抽象基类
 */
public abstract class EditableFragment<T extends EditableEntity> extends Fragment {

    /**
     * Replaced every time the view is created, while the adapter and controller below outlive it.
     */
    protected PageListView plvEditor;

    /**
     * Set as the list's empty view only when the server total is zero.
     */
    private View emptyView;

    /**
     * Built once through getEditorAdapter and re-attached to each new list view.
     */
    protected EditableAdapter<T> adapter;

    /**
     * Holds the loaded entries, page number, total count and checked state, and is obtained once
     * from getEntityManager.
     */
    protected EditableEntityController<T> entityManager;

    private ProgressDialog loadingDialog;

    /**
     * Only the last value passed to selectedAllItem, not read back from the adapter.
     */
    private boolean isSelectAll;

    /**
     * When true, a tap toggles selection instead of reaching onItemClickListener.
     */
    private boolean showCheckBox;

    /**
     * Copied from the list in onDestroyView and cleared when a non-null page arrives; while true,
     * setAdapter keeps the load-more footer.
     */
    private boolean isRefreshing;

    /**
     * Both listeners are created once and attached again to each new list view in setListener.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    private PageListView.OnRefreshListener onRefreshListener;

    /**
     * Creating the entity manager and loading the first page happen once per fragment instance.
     * When the view is recreated after onDestroyView, the adapter is re-bound to the existing data
     * and the new list view is made ready to page.
     */
    private boolean isFirstLoadData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the root to the fragment manager.
        View rootView = inflater.inflate(R.layout.website_blacklist, container, false);
        // Must run first, because setValue and setListener both use plvEditor.
        setView(rootView);
        setValue();
        setListener();
        return rootView;
    }

    protected void setView(View rootView) {
        this.plvEditor = (PageListView) rootView.findViewById(R.id.plv_blacklist);
        this.emptyView = rootView.findViewById(R.id.rl_no_info);
    }

    protected void setValue() {
        if (isFirstLoadData) {
            isFirstLoadData = false;
            // The controller must exist before loadDataFromServer and setAdapter, since both read
            // it.
            this.entityManager = getEntityManager();
            this.plvEditor.prepareForRefreshMore();
            loadDataFromServer();
        } else {
            // A rebuilt list view pages again, and shows loading only while a load still runs.
            this.plvEditor.prepareForRefreshMore();
            if (!isRefreshing) {
                this.plvEditor.onLoadMoreComplete();
            }
        }
        setAdapter();
    }

    protected void setListener() {
        if (onItemClickListener == null) {
            onItemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In check-box mode a tap flips that row's selection and tells the subclass,
                    // so it can update a select-all box.
                    if (showCheckBox) {
                        adapter.select(view, position);
                        onCheckedChanged();
                    } else {
                        onItemClickListener(parent, view, position, id);
                    }
                }
            };
        }

        this.plvEditor.setOnItemClickListener(onItemClickListener);

        if (onRefreshListener == null) {
            onRefreshListener = new PageListView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // The page number is raised before loading, so the next request asks for the
                    // following page.
                    entityManager.addPageNum();
                    loadDataFromServer();
                }
            };
        }

        this.plvEditor.setOnLoadMoreListener(onRefreshListener);
    }

    private void setAdapter() {
        // On the first call the subclass builds the adapter and it is attached at once.
        if (adapter == null) {
            adapter = getEditorAdapter();
            plvEditor.setAdapter(adapter);
        }
        // A rebuilt list view has no adapter, so the kept one is attached again; otherwise the
        // adapter is refilled from the controller's list.
        if (plvEditor.getAdapter() == null) {
            plvEditor.setAdapter(adapter);
        } else {
            adapter.refresh(entityManager.getList());
        }
        // Paging stops once the adapter holds the server total and no load is running: with a
        // total of 20 and 20 rows the footer is hidden, but with 45 and 20 it stays.
        if (!isRefreshing && entityManager.getTotalNumber() <= adapter.getCount()) {
            plvEditor.hideFotterMoreView();
            plvEditor.setIsNoMore(true);
        }
        if (entityManager.getTotalNumber() == 0) {
            plvEditor.setEmptyView(emptyView);
        }
    }

    /**
     * 获得编辑管理器
     */
    public abstract EditableEntityController<T> getEntityManager();

    /**
     * 获得编辑适配器
     */
    public abstract EditableAdapter<T> getEditorAdapter();

    /**
     * 删除实体
     */
    public abstract void onPerfromDeleteOperation();

    /**
     * 添加实体
     * 
     * @param info 待添加的内容
     */
    public abstract void onPerfromAddOperation(String info);

    /**
     * 从服务器端获得数据
     */
    protected abstract void loadDataFromServer();

    /**
     * 监听选中状态变化
     */
    public abstract void onCheckedChanged();

    /**
     * 监听条目点击事件
     */
    public abstract void onItemClickListener(AdapterView<?> parent, View view, int position, long id);

    /**
     * 添加数据到编辑管理器
     */
    public abstract boolean addToEntityManager(Object info);

    public boolean isSelectAll() {
        return isSelectAll;
    }

    /**
     * 全选或取消全选
     */
    public void selectedAllItem(boolean isSelectAll) {
        // Needs the adapter, so setValue must already have run.
        this.isSelectAll = isSelectAll;
        if (isSelectAll) {
            adapter.selectAll();
        } else {
            adapter.deSelectAll();
        }
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    /**
     * 显示复选框
     */
    public void showCheckBox(boolean showCheckBox) {
        // The flag is stored even without an adapter, so item taps follow it as soon as one
        // exists.
        this.showCheckBox = showCheckBox;
        if (showCheckBox) {
            if (adapter != null) {
                onCheckedChanged();
                adapter.setShowCheckBox(true);
            }
        } else {
            if (adapter != null) {
                adapter.setShowCheckBox(false);
            }
        }
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        // A previous dialog is dismissed first, and the new one is shown only while the host
        // activity is not finishing.
        dismissDialog();
        if (!getActivity().isFinishing()) {
            loadingDialog = DialogUtil.getProgressDialog(getActivity(), getString(R.string.str_web_loading));
            loadingDialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // When it is not showing, or the activity is finishing or gone because the screen was built
        // again while the load ran, the reference is kept.
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 获得数据完成
     */
    public void onGetComplete(CommonListEntity<T> result) {
        // A null result leaves the controller, the adapter and isRefreshing unchanged, but the
        // list's loading state is still ended and the subclass is still told.
        if (result != null) {
            isRefreshing = false;
            // Appends the page to the entries already held.
            entityManager.addAll(result);
            this.setAdapter();
        }
        plvEditor.onLoadMoreComplete();
        onCheckedChanged();
    }

    /**
     * 删除完成
     */
    public void onSuccessDeleteComplete(boolean isSuccess) {
        if (isSuccess) {
            // The checked entries are removed from the controller, and the list is rebound only
            // when a list comes back.
            List<T> unCheckList = entityManager.removeCheckedList();
            if (unCheckList != null) {
                setAdapter();
            }
        }
        // Loading state ends whether or not the delete succeeded.
        plvEditor.onLoadMoreComplete();
    }

    /**
     * 添加完成
     */
    public void onSuccessAddComplete(Object entity) {
        plvEditor.onLoadMoreComplete();
        if (entity != null) {
            // The subclass decides whether the entity was taken, and only then is the list
            // rebound.
            if (addToEntityManager(entity)) {
                this.setAdapter();
            }
        }
    }

    /**
     * 检测本地是否存在
     */
    public boolean isLocalExist(String uniqueKey) {
        return entityManager.existUniqueKey(uniqueKey);
    }

    @Override
    public void onDestroyView() {
        // Records whether a load was running before the view goes away, so setValue and setAdapter
        // on the next view can restore the footer.
        isRefreshing = plvEditor.isRefreshing();
        super.onDestroyView();
    }

    public int getPageNum() {
        return entityManager.getPageNum();
    }

    public int getPageSize() {
        return entityManager.getPageSize();
    }
}
