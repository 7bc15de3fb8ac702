package com.selvoro.talking.baum.TalkingJamesSquirrel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
