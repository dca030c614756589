package com.lib.softforlifesdk.Util;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads icons and avatars from their addresses with Universal Image Loader.
 */
public class ImageLoaderUtil {
    /**
     * Built once and shared by every call; it caches in memory and on disk, so a reopened dialog
     * can show the image without fetching it again.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Safe to call on every dialog open: the loader is set up once per process.
     */
    public static void initImageLoader(Context context) {
        // The check keeps a second dialog open from configuring the loader again.
        if (!ImageLoader.getInstance().isInited()) {
            // The application context is used so the loader holds no activity.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * A bad or unreachable address leaves the view as it is.
     */
    public static void displayImage(String url, ImageView imageView) {
        try {
            // Any exception from the loader is logged here and never reaches the dialog.
            ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
        } catch (Exception e) {
            Log.e("ImageLoaderUtil", "cannot show " + url, e);
        }
    }
}
