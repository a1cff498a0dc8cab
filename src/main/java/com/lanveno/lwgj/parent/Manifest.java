/*
 * Holds permission name strings as constants in a nested permission class: one for a map location
 * service and two for reading and writing settings.
 */
package com.lanveno.lwgj.parent;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String READ_SETTINGS="com.appwoo.txtw.activity.permission.READ_SETTINGS";
        public static final String WRITE_SETTINGS="com.appwoo.txtw.activity.permission.WRITE_SETTINGS";
    }
}
