/*
 * Adds no fields, so it serializes exactly like LocationEntity. The subtype only marks its
 * coordinates as AMap ones.
 */
package com.lanveno.lwgj.parent.entity;

/**
 * 高德地图界面用的定位点：字段同 LocationEntity，坐标为高德坐标，新接口 (*2) 带地址
 */
public class LocationAmapEntity extends LocationEntity {

	private static final long serialVersionUID = 1L;
}
