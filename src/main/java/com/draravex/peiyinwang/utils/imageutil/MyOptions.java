/*
 * Builds the Glide RequestOptions presets that ImageUtil's loaders apply. Each preset shows a
 * color resource while loading and on error, and decodes as RGB_565, which uses two bytes per
 * pixel with no alpha. Each also keeps the memory cache on. The presets differ only in disk
 * caching and corner rounding.
 */
package com.draravex.peiyinwang.utils.imageutil;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.draravex.peiyinwang.R;

public class MyOptions {
    public static RequestOptions options() {
        // Glide keeps only the last disk strategy set, which here is NONE, so nothing is cached on
        // disk. Corners are rounded to 20 px after a center-crop.
        return new RequestOptions()
                .placeholder(R.color.translate)
                .error(R.color.translate)
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transforms(new CenterCrop(), new RoundedCorners(20));
    }

    /**
     * This preset ends on RESOURCE, so the cropped, rounded result is cached on disk.
     */
    public static RequestOptions voiceOptions() {
        return new RequestOptions()
                .placeholder(R.color.translate)
                .error(R.color.translate)
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transforms(new CenterCrop(), new RoundedCorners(20));
    }

    /**
     * Ends on NONE and sets no transforms, so images are neither cropped nor rounded.
     */
    public static RequestOptions optionNoCorner() {
        return new RequestOptions()
                .placeholder(R.color.translate)
                .error(R.color.translate)
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }
}
