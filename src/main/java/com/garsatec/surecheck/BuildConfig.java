package com.garsatec.surecheck;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
