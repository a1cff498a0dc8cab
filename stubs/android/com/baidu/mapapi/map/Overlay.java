/*
 * Stand-in for the Baidu map SDK v2 (not served by any registry): the base of everything a MapView
 * holds in getOverlays(). The stand-in MapView draws the kinds it knows (items, my-location, popup).
 */
package com.baidu.mapapi.map;

public class Overlay {
}
