/*
 * Static wrappers over Glide. One loads a url straight into an ImageView, scoped to that view; the
 * other delivers the drawable to a custom target under a context.
 */
package ru.calbelia.trees_sum.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;

/**
 * Loads images by url through Glide.
 */
public class GlideUrl {

    public static void with(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public static void with(Context context, String url, CustomTarget<Drawable> target) {
        Glide.with(context).load(url).into(target);
    }
}
