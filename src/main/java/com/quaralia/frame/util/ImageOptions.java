package com.quaralia.frame.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {

    /**
     * Uses the error image only, with 0 as the loading image. Caches in memory but not on disk.
     */
    public static DisplayImageOptions forPlaceholder(int res) {
        return build(0, res, true, false);
    }

    /**
     * Builds display options
     *
     * @param loading     image shown while loading
     * @param error       image shown for an empty uri or on failure
     * @param cacheMemory whether to cache in memory
     * @param cacheDisk   whether to cache on disk
     * @return the display options
     */
    public static DisplayImageOptions build(int loading, int error, boolean cacheMemory, boolean cacheDisk) {

        // RGB_565 uses two bytes per pixel instead of four and has no alpha, so transparency is
        // lost.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loading)
                .showImageForEmptyUri(error)
                .showImageOnFail(error)
                .cacheInMemory(cacheMemory)
                .cacheOnDisk(cacheDisk)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
