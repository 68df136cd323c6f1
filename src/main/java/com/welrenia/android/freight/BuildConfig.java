package com.welrenia.android.freight;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
