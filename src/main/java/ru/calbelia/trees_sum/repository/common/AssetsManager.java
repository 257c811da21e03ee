package ru.calbelia.trees_sum.repository.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Gives access to the app's assets; sounds lie in the assets' sounds folder under the file name of
 * their url.
 */
public class AssetsManager {

    private final Context context;

    public AssetsManager(Context context) {
        this.context = context;
    }

    public AssetManager getAssetManager() {
        return context.getAssets();
    }

    public static String assetPath(String url) {
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? null : "sounds/" + name;
    }
}
