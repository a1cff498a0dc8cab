/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry): a list of marked points on a
 * MapView, kept in the order they were added (the stand-in MapView draws them as dots joined in
 * that order). onTap(index) is what a tap on an item calls. Called members only.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/** The item at index, null when there is none. */
	public Item getItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	Drawable markerOf(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}
}
