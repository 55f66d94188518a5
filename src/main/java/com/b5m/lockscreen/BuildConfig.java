package com.b5m.lockscreen;

public final class BuildConfig {
}
