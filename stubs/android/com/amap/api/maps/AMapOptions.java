/*
 * Stand-in for the AMap 3D map SDK (its jar holds only Android native libraries, which a desktop JVM
 * cannot load): options for a MapView made in code. None are read here. Called members only.
 */
package com.amap.api.maps;

/**
 * Empty here, unlike the SDK's class, which holds settings for a new map.
 */
public class AMapOptions {
}
