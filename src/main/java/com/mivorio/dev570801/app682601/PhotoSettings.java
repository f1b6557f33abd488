package com.mivorio.dev570801.app682601;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's one image loader: photos and thumbnails from the assets, through Glide, kept in a
 * small cache once loaded.
 */
public final class PhotoSettings {

    private static PhotoSettings instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(24);

    private PhotoSettings(Context context) {
        this.context = context;
    }

    public static synchronized PhotoSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null while Glide loads the asset; the callback gets it then.
     */
    public BitmapDrawable load(final String assetPath, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);

        if (cached == null) {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    cache.put(assetPath, drawable);
                    callback.onLoaded(drawable);
                }
            });
        }
        return cached;
    }
}
