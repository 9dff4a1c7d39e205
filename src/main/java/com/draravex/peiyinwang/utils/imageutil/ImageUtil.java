/*
 * Loads images into ImageViews through Glide, and shrinks local photos into saved JPEG files. Each
 * loader takes a RequestOptions preset (from MyOptions or one of the three builders here), applies
 * it, then loads a URL or resource id into the view, so placeholder, caching and corner rounding
 * come from the preset. getimage drives the file path: it reads the image bounds, decodes a
 * subsampled bitmap, turns it upright from EXIF via changeImageLocate, and hands it to
 * compressImage. compressImage writes the JPEG under external DCIM and recycles the bitmap. The
 * class holds no state.
 */
package com.draravex.peiyinwang.utils.imageutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.screenutil.DensityUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageUtil {

    /**
     * Glide.with(activity) ties the request to the activity's lifecycle. The transforms call comes
     * after apply, so it replaces the preset's center-crop and 20 px corners. The image gets only
     * a corner radius of num dp, converted to pixels, on all four corners with zero margin.
     */
    public static void loadRoundImg(Activity activity, String url, ImageView view, int num) {
        RequestOptions requestOptions = MyOptions.options();
        Glide.with(activity)
                .asDrawable()
                .apply(requestOptions)
                .load(url)
                .transforms(new RoundedCornersTransformation(DensityUtil.dip2px(activity, num), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    /**
     * Works like the Activity overload, but the request follows the given context's lifecycle.
     */
    public static void loadRoundImg(Context context, String url, ImageView view, int num) {
        RequestOptions requestOptions = MyOptions.options();
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(url)
                .transforms(new RoundedCornersTransformation(DensityUtil.dip2px(context, num), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    /**
     * Uses the MyOptions.options preset: center-crop, 20 px corners, RGB_565 decoding and no disk
     * cache.
     */
    public static void loadImg(Activity activity, String url, ImageView view) {
        RequestOptions requestOptions = MyOptions.options();
        Glide.with(activity)
                .asDrawable()
                .apply(requestOptions)
                .load(url)
                .into(view);
    }

    public static void loadImg(Context context, String url, ImageView view) {
        RequestOptions requestOptions = MyOptions.options();
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(url)
                .into(view);
    }

    /**
     * Takes a drawable resource id instead of a URL and uses the same preset.
     */
    public static void loadImg(Context context, Integer drawable, ImageView view) {
        RequestOptions requestOptions = MyOptions.options();
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(drawable)
                .into(view);
    }

    /**
     * The voice preset differs from options() only in caching. Its last disk strategy is RESOURCE,
     * so the cropped, rounded result is kept on disk.
     */
    public static void loadVoiceImg(Activity activity, String url, ImageView view) {
        RequestOptions requestOptions = MyOptions.voiceOptions();
        Glide.with(activity)
                .asDrawable()
                .apply(requestOptions)
                .load(url)
                .into(view);
    }

    public static void loadVoiceImg(Context context, String url, ImageView view) {
        RequestOptions requestOptions = MyOptions.voiceOptions();
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(url)
                .into(view);
    }

    public static void loadVoiceImg(Context context, Integer drawable, ImageView view) {
        RequestOptions requestOptions = MyOptions.voiceOptions();
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(drawable)
                .into(view);
    }

    /**
     * The request sets no crop or corner rounding, and nothing is written to the disk cache.
     */
    public static void loadImgNoCorner(Context context, String url, ImageView view) {
        RequestOptions requestOptions = MyOptions.optionNoCorner();
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(url)
                .into(view);
    }

    /**
     * No options are applied, so there is no placeholder or error drawable and Glide's defaults
     * decide caching and scaling.
     */
    public static void loadImgNoPre(Activity activity, String url, ImageView view) {
        Glide.with(activity)
                .asDrawable()
                .load(url)
                .into(view);
    }

    public static void loadImgNoPre(Activity activity, Integer drawable, ImageView view) {
        Glide.with(activity)
                .asDrawable()
                .load(drawable)
                .into(view);
    }

    /**
     * Same as loadImgNoPre, but it accepts any Context.
     */
    public static void loadImgs(Context context, String img, ImageView view) {
        Glide.with(context)
                .asDrawable()
                .load(img)
                .into(view);
    }

    /**
     * asGif decodes only GIF data, so a non-GIF resource ends in the error drawable.
     */
    public static void loadImgGif(Context context, Integer gif, ImageView view) {
        RequestOptions options = optiong();
        Glide.with(context)
                .asGif()
                .apply(options)
                .load(gif)
                .into(view);
    }


    /**
     * Same as the resource-id loadImgGif, but shouOption rounds with a 120 px radius.
     */
    public static void loadShouImgGif(Context context, Integer gif, ImageView view) {
        RequestOptions options = shouOption();
        Glide.with(context)
                .asGif()
                .apply(options)
                .load(gif)
                .into(view);
    }

    /**
     * URL GIFs get option(), which has no crop or rounding.
     */
    public static void loadImgGif(Context context, String url, ImageView view) {
        RequestOptions options = option();
        Glide.with(context)
                .asGif()
                .apply(options)
                .load(url)
                .into(view);
    }

    /**
     * Of the repeated disk strategy calls, only the last one (RESOURCE) takes effect, so the
     * decoded, transformed result is cached rather than the source data. CenterCrop runs before
     * RoundedCorners, so the corners are cut on the cropped image.
     */
    public static RequestOptions shouOption() {
        return new RequestOptions()
                .placeholder(R.color.translate)
                .error(R.color.translate)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transforms(new CenterCrop(), new RoundedCorners(120));
    }

    /**
     * Placeholder and error share one color resource. RESOURCE caches the decoded result, not the
     * source bytes.
     */
    public static RequestOptions option() {
        return new RequestOptions()
                .placeholder(R.color.translate)
                .error(R.color.translate)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    /**
     * Like shouOption, but with a 12 px radius.
     */
    public static RequestOptions optiong() {
        return new RequestOptions()
                .placeholder(R.color.translate)
                .error(R.color.translate)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transforms(new CenterCrop(), new RoundedCorners(12));
    }

    /**
     * Cancels any pending load for the view and releases its resources; a null view is ignored.
     */
    public static void clearImg(Context context, ImageView view) {
        if (view != null) {
            Glide.with(context).clear(view);
        }
    }

    /**
     * 根据图片路径按尺寸采样读取图片，旋转为正立后压缩保存
     *
     * @param filePath 图片路径
     * @return 压缩后图片的保存路径
     */
    public static String getimage(String filePath) {
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. The flag
        // must be cleared before the real decode below, or that call would return no bitmap.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        int hh = 720;//设置高度为720
        int ww = 480;//设置宽度为480
        int be = 1;
        // Landscape images are scaled by width against 480, and portrait ones by height against
        // 720. Square images match neither branch and decode at full size. Example: 3000x2000
        // gives be = (int)(3000/480f) = 6.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / (float) ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / (float) hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        // EXIF is read from the file, not from the decoded bitmap, so the rotation is applied
        // after sampling.
        Bitmap oldbit = changeImageLocate(filePath, BitmapFactory.decodeFile(filePath, newOpts));

        return compressImage(oldbit);

    }

    /**
     * 根据图片路径，设置图片旋转角度为正立
     *
     * @param filePath 图片路径
     */
    public static Bitmap changeImageLocate(String filePath, Bitmap bitmap) {

        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(filePath);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = 0;
            // Only the three plain rotations map to a degree. Any other orientation, including
            // mirrored ones, leaves the bitmap unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            if (degree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.postRotate(degree);
                // createBitmap with filtering returns a new bitmap; for 90 and 270 degrees its
                // width and height are swapped.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
            }
        } catch (IOException e) {
            // If the EXIF cannot be read, the bitmap passed in is returned as it is.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 图片按比例大小压缩方法
     *
     * @param image （根据Bitmap图片压缩）
     * @return 压缩后图片的保存路径
     */
    public static String compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality-20 result is kept when it is at most 300 KB. Otherwise the loop below starts
        // again at 90 and steps down to 10, keeping the last buffer even if it is still over 300
        // KB.
        image.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        int options = 90;
        // Integer division floors, so the loop only runs from 301 KB (308,224 bytes) upward. Each
        // pass rewrites the buffer at a quality 20 lower than the pass before, and stops after
        // quality 10.
        while (baos.toByteArray().length / 1024 > 300 && options > 0) {    //循环判断如果压缩后图片是否大于300KB,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 20;
        }

        // The image goes in the DCIM folder at the root of external storage; mkdirs creates it
        // when it is missing.
        String title = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM;
        File titleFile = new File(title);
        if (!titleFile.exists()) {
            titleFile.mkdirs();
        }
        // 以时间戳命名图片文件
        String fileName = System.currentTimeMillis() + ".jpg";
        // Two calls in the same millisecond get the same name, and the later write replaces the
        // earlier file.
        File file = new File(titleFile.getPath(), fileName);
        FileOutputStream fos = null;
        // Open and write failures are only printed. The path below is returned either way, even
        // when no file was written.
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The bitmap passed in is recycled here, so callers must not draw or reuse it after this
        // call.
        recycleBitmap(image);
        // This equals the saved file's path, since titleFile.getPath() is title.
        return title + "/" + fileName;
    }


    /**
     * Accepts any number of bitmaps. A null array, null entries and already recycled bitmaps are
     * skipped, so a second call on the same bitmap does nothing.
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

}
