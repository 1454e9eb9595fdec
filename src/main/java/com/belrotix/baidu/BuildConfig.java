package com.belrotix.baidu;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
