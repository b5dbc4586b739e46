// Stand-in for Banner 1.4 (no registry serves it), written from this app's callers only.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Fills a banner slide's ImageView from one entry of the list given to Banner.setImages. */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
