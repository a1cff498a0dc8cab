/*
 * Sizes a ListView to show every row at once: it measures each adapter row and writes the total
 * height into the list's layout params.
 */
package com.melsarel.base.utils.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 嵌在 ScrollView 中时按内容设置高度
 */
public class ListViewUtil {

	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh view for each row on
			// every call.
			View item = adapter.getView(i, null, listView);
			// UNSPECIFIED in both directions lets each row report its natural height with no limit
			// from the parent.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. Three rows of 40 px with a 2 px divider give 120 + 2 × 2
		// = 124, and zero rows give 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		// Requires that layout params already exist, which means the list has been added to a
		// parent layout. Setting them requests a new layout.
		listView.setLayoutParams(params);
	}
}
