/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry): told which part of a shown
 * PopupOverlay was clicked. Called members only.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {

	void onClickedPopup(int index);
}
