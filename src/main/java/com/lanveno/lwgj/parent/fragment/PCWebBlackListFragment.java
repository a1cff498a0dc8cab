package com.lanveno.lwgj.parent.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.PCBlackManagerActivity;
import com.lanveno.lwgj.parent.control.WebsiteManageUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UrlUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;

/**
 * 网址黑名单Fragment
 * 
 */
public class PCWebBlackListFragment extends WebsiteBlackListFrament {

	@Override
	public void showAddComfirmDialog() {
        DialogEdit.DialogEditConfig config = new DialogEdit.DialogEditConfig(getString(R.string.str_add_blacklist), null, getString(R.string.str_hint_url_template),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addBlackDialog != null) {
                    String inputText = addBlackDialog.getNewInputText();
                    if (!inputText.startsWith("http://") && !inputText.startsWith("https://")) {
                        inputText = "http://" + inputText;
                    }
                    String domain = UrlUtils.getTopDomain(inputText);
                    if (StringUtil.isEmpty(domain)) {
                        ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_url_not_legitimate));
                        return;
                    }
                    // The dialog closes once a domain is found, even if the validity or duplicate
                    // check below then rejects the entry.
                    addBlackDialog.dismiss();
                    // The host is cast to PCBlackManagerActivity here, so this add path assumes
                    // that host.
                    if (WebsiteManageUtil.isValidBlackUrl(getActivity(), inputText) && !((PCBlackManagerActivity)getActivity()).isExitBlack(inputText)) {
                        onPerfromAddOperation(inputText);
                    }
                }
            }
        });
        addBlackDialog = new DialogEdit(getActivity(),config );
		addBlackDialog.show();
	}

	/**
	 * 黑名单选中状态变化时，同步全选框状态
	 */
	@Override
	public void onCheckedChanged() {
		FragmentActivity activity = getActivity();
		// instanceof also rules out a null activity, so the select-all box is only touched on a
		// PCBlackManagerActivity host.
		if (activity != null && activity instanceof PCBlackManagerActivity) {
			((PCBlackManagerActivity) activity).cbSelectAll.setChecked(
					this.getEditorAdapter().isSelectAll());
		}
	}
}
