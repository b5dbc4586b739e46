// Stand-in for Banner 1.4 (no registry serves it), written from this app's callers only.
package com.youth.banner;

/** Slide animations for Banner.setBannerAnimation. This stand-in does not animate. */
public class Transformer {
    /**
     * This is a plain class here, while the library's is a pager page transformer.
     */
    public static final Class<?> ForegroundToBackground = ForegroundToBackgroundTransformer.class;

    /** Names the animation only. */
    static class ForegroundToBackgroundTransformer {
    }
}
