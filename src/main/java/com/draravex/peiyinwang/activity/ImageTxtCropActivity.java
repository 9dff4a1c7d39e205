/*
 * Shows an image passed in the "image_path" extra in a crop view, decoded smaller when its longer
 * side passes 1000 pixels, and lets the user pick the crop region. Confirming writes the cropped
 * bitmap into an Images folder under the DCIM directory and shows a loading dialog. After a 1.6
 * second delay it returns result code 200 with the saved file's path in the "data" extra.
 * onDestroy cancels that pending callback so it cannot finish the activity after it is gone.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitytool.ImagetoTxtActivity;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.pqpo.smartcropperlib.view.CropImageView;

public class ImageTxtCropActivity extends BaseActivity implements View.OnClickListener {

    private String ImagePath;
    private Activity activity;
    CropImageView ivCrop;
    File mCroppedFile;


    /**
     * Base folder for output: the DCIM directory on external storage, with a trailing slash so
     * subfolder and file names can be appended directly.
     */
    String PATH_FINAL_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.
            DIRECTORY_DCIM + "/";

    /**
     * Holds the full path of the last saved crop; the delayed runnable reads it, so it is set
     * before the callback is posted.
     */
    private String cropPath;
    DialogSwitchLoading loading;

    private Handler handler = new Handler();
    /**
     * Runs once, 1600 ms after a successful save: it closes the dialog and hands the path back to
     * the caller through setResult before finishing.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if(loading!=null){
                loading.dismiss();
            }
            Intent intent = new Intent(activity,ImagetoTxtActivity.class);
            intent.putExtra("data",cropPath);
            setResult(200,intent);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagetxt_crop);
        activity = ImageTxtCropActivity.this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .flymeOSStatusBarFontColor(R.color.black)  //修改flyme OS状态栏字体颜色
                .init();  //必须调用方可沉浸式
        RelativeLayout back = findViewById(R.id.back_lay);
        ivCrop = findViewById(R.id.iv_crop);
        back.setOnClickListener(this);
        String image_path = getIntent().getStringExtra("image_path");
        if (!TextUtils.isEmpty(image_path)) {
            this.ImagePath = image_path;
            initBitmap();
        }
        TextView confirm = findViewById(R.id.confirm_crop_tv);
        confirm.setOnClickListener(this);
    }

    private void initBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels, so the
        // size can be checked before the full image is loaded.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(ImagePath, options);
        options.inJustDecodeBounds = false;
        int sampleSize = calculateSampleSize(options);
        options.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeFile(ImagePath, options);
        ivCrop.setImageToCrop(bitmap);
        ivCrop.setFullImgCrop();
    }

    /**
     * 处理图片
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.confirm_crop_tv:
                // cropPath is rebuilt from the base folder on each confirm, so repeated taps do
                // not stack file names onto the previous path.
                cropPath = PATH_FINAL_FILE + "Images/";
                File appDir = new File(cropPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                String currentDateTime = String.valueOf(DateUtils.currentTime());
                String crop = "裁剪" + currentDateTime + ".png";
                cropPath = cropPath+crop;
                mCroppedFile = new File(appDir, crop);
                if (ivCrop.canRightCrop()) {
                    Bitmap crop1 = ivCrop.crop();
                    if (crop1 != null) {
                        saveImage(crop1, mCroppedFile);
                        // saveImage deletes the file when writing fails, so a missing file here
                        // means the save did not succeed.
                        if (!mCroppedFile.exists()) {
                            ToastHelper.showCenterToast("保存失败");
                            break;
                        }
                        // The dialog is created on the first confirm and reused on later ones.
                        if (loading != null) {
                            loading.showLoading();
                        } else {
                            loading = new DialogSwitchLoading(activity);
                            loading.showLoading();
                        }
                        handler.postDelayed(runnable,1600);
                    }
                } else {
                    ToastHelper.showCenterToast("裁剪功能暂无法使用");
                }
                break;
        }
    }

    private void saveImage(Bitmap bitmap, File file) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so the caller's exists() check reports the failure.
            file.delete();
        }
    }

    /**
     * 压缩图片
     * @param options
     * @return
     */
    private int calculateSampleSize(BitmapFactory.Options options) {
        int width = options.outWidth;
        int height = options.outHeight;
        //限制最大长度或宽度为1000
        int max = 1000;
        int sampleSize = 1;
        // Integer division truncates: a 3000x4000 image gives 4000/1000 = 4 and decodes near
        // 750x1000, while a 1999-pixel side gives 1 and keeps full size.
        if (width > max || height > max) {
            if (height > width) {
                sampleSize = height / max;
            } else {
                sampleSize = width / max;
            }
        }
        if (sampleSize < 1) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
        // Removing the pending callback stops a save confirmed just before leaving from calling
        // setResult and finish on a destroyed activity.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }
}
