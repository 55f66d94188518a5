package com.b5m.lockscreen;

/**
 * Raw resources with type byte 0x05 and entries 0x0000 to 0x0002.
 */
public final class R$raw {
    public static final int gif_loading=0x7f050002;
    public static final int allcity=0x7f050000;
    public static final int city=0x7f050001;
}
