package com.cyrinix.magazine.main;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
