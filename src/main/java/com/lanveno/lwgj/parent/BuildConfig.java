package com.lanveno.lwgj.parent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
