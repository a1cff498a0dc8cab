/*
 * Shows one page of the guide. The page position comes from the fragment arguments under "index".
 * That position picks one top and one bottom drawable from the two resource id arrays held
 * statically on ParentGuidePage, and these fill the two image views.
 */
package com.lanveno.lwgj.parent.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ParentGuidePage;

/**
* @ClassName: ParentGuidePageFragment.java
* @Description: 每个引导页
* 
*/

public class ParentGuidePageFragment extends Fragment {
	/** 引导图片 **/
	private RelativeLayout rllGuideBg = null;

	/** 底部图片 **/
	private ImageView imageViewBottom;

	/** 上面说明图片 **/
	private ImageView imageViewTop;

	/** 引导页顺序 **/
	private int index = 0;

	/**
	 * The guide sets this while it shows the page. The drawables are resolved through the page's
	 * own activity, which a restored page also has.
	 */
	public static Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.launcher_guide_page,
				container, false);

		rllGuideBg = (RelativeLayout) rootView.findViewById(R.id.rll_guide_bg);
		imageViewBottom = (ImageView) rootView
				.findViewById(R.id.img_view_bottom);
		imageViewTop = (ImageView) rootView.findViewById(R.id.img_view_top);

		// getArguments() returns null when no arguments were set, and getInt yields 0 when the key
		// is absent. The value must be a valid position in both id arrays, or the array lookup
		// throws.
		index = getArguments().getInt("index");
		// The drawables are loaded through the fragment's own getResources(), so the fragment must
		// be attached; the static context field plays no part here.
		Drawable drawableTop = getResources().getDrawable(
				ParentGuidePage.guidePageResourcesTopId[index]);
		Drawable drawableBottom = getResources().getDrawable(
				ParentGuidePage.guidePageResourceBottomsId[index]);

		imageViewTop.setImageDrawable(drawableTop);
		imageViewBottom.setImageDrawable(drawableBottom);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
