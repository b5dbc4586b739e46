// Stand-in for Banner 1.4 (no registry serves it), written from this app's callers only.
package com.youth.banner;

/** Style and indicator constants. This stand-in accepts them but draws no indicator. */
public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
