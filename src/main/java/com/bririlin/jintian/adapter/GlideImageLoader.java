/*
 * Adapts the banner library's image loader to Glide, loading whatever path object the banner
 * supplies into the given ImageView.
 */
package com.bririlin.jintian.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

}
