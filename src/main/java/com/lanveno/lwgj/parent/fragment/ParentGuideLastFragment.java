package com.lanveno.lwgj.parent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.LoginActivity;
import com.lanveno.lwgj.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;

/**
* @ClassName: ParentGuideLastFragment.java
* @Description: 引导页最后一页
* 
*/
@SuppressLint("NewApi")
public class ParentGuideLastFragment extends Fragment {

	private Button imgBtnStart;

	/**
	 * The guide sets this while it shows the page. onClick stores the flag and launches login
	 * through the page's own activity, which a restored page also has.
	 */
	public static Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.launcher_guide_last_page,
				container, false);
		
		imgBtnStart = (Button) rootView.findViewById(R.id.img_btn_start);
		imgBtnStart.setOnClickListener(new WidgetOnClickListener());
		
		return rootView;
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 设置引导页是否已经进入过
			ParentConstantSharedPreference.setGuideIsUsed(getActivity(), 1);
			// The flag is stored first, then login starts, then the host activity finishes so that
			// Back cannot return to the guide.
			StartActivityUtil.startActivity(getActivity(), LoginActivity.class);
			getActivity().finish();
		}

	}

}
