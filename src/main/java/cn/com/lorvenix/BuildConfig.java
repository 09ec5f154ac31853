package cn.com.lorvenix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
