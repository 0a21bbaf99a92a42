package com.brirarix.ingilizcekonusuyorum;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
