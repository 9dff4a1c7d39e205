/*
 * Lets the user crop an image given by path and returns the saved crop to the caller. onCreate
 * loads the file named by the image_path extra into a CropView sized 1080 by 640. The confirm
 * button writes the cropped bitmap as a PNG under DCIM/Images and shows a loading dialog. After
 * 1.2 seconds a posted runnable sets result code 200 with the saved path under "data" and finishes
 * the activity. onDestroy removes that runnable so it cannot run after the activity is gone.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitytool.SanLianActivity;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.view.CropView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;

    DialogSwitchLoading loading;

    CropView ivCrop;//截图local图片
    private Handler handler = new Handler();
    /**
     * Runs 1200 ms after confirm and reads cropPath, so cropPath must be set before the runnable
     * is posted; if saving failed, the extra carries null.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading != null) {
                loading.dismiss();
            }

            Intent intent = new Intent(activity, SanLianActivity.class);
            intent.putExtra("data", cropPath);
            // Uses the literal code 200 rather than RESULT_OK (-1), so the receiving
            // onActivityResult must compare against 200.
            setResult(200, intent);
            finish();
        }
    };

    private String cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();

        RelativeLayout layBack = (RelativeLayout) findViewById(R.id.back_lay);
        ivCrop = (CropView) findViewById(R.id.cropimage);

        layBack.setOnClickListener(this);

        String photoPath = getIntent().getStringExtra("image_path");
        // Without a path the CropView gets no drawable.
        if (!TextUtils.isEmpty(photoPath)) {

            Drawable bitmaps = Drawable.createFromPath(photoPath);

            ivCrop.setDrawable(bitmaps, 1080, 640);
        }

        TextView confirmCrop = (TextView) findViewById(R.id.confirm_crop_tv);
        confirmCrop.setOnClickListener(this);
    }

    /**
     * Returns the absolute path of fileName plus .png in the Images folder, or null when writing
     * throws; for example 三联_ plus the current time becomes that name with .png added. mkdir
     * creates only the last folder, so DCIM must already exist.
     */
    public String saveImage(String fileName, Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/" + Environment.DIRECTORY_DCIM + "/Images/";

        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName2 = fileName + ".png";
        File file = new File(appDir, fileName2);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.confirm_crop_tv:
                Bitmap bitmap = ivCrop.getCropImage();
                cropPath = saveImage("三联_" + DateUtils.currentTime(), bitmap);

                if (loading != null) {
                    loading.showLoading();
                } else {
                    loading = new DialogSwitchLoading(activity);
                    loading.showLoading();
                }

                // Saving has already finished synchronously above; the delay only keeps the dialog
                // visible for a fixed 1.2 seconds.
                handler.postDelayed(runnable, 1200);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理旧的资源
        setContentView(R.layout.view_null);
        // Setting both fields to null after removal makes any repeated cleanup a no-op.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }


}
