/*
 * Lets the user pick a picture from the system album, sends it to a crop screen, previews the
 * cropped result and then opens MakeLianActivity with it. Album results return under request code
 * 2. The crop and make screens both return under request code 100, so onActivityResult tells them
 * apart by result code: 200 brings a cropped path and 102 can clear it. The next button also
 * requires the cached VIP flag to be 1.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.PermissionUtil;
import com.draravex.peiyinwang.utils.baseutil.PickUtils;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.io.File;

public class SanLianActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * Reset to an empty string on every accepted album result, then set to the path resolved from
     * the picked Uri.
     */
    String mFilePath;
    private RelativeLayout rlTopBarLay;
    private RelativeLayout rlPickPicLay;
    private TextView tvNextTxvStepOne;

    private TextView tvWarn;
    private ImageView showIv;
    /**
     * Starts as an empty string, not null, so the space-stripping emptiness checks work before any
     * crop result arrives.
     */
    private String cropPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_san_lian);
        activity = this;
        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(activity, true);
        rlPickPicLay = (RelativeLayout) findViewById(R.id.choose_pic_lay);

        rlTopBarLay = (RelativeLayout) findViewById(R.id.back_lay);
        tvNextTxvStepOne = (TextView) findViewById(R.id.to_mack_pic);

        showIv = (ImageView) findViewById(R.id.show_iv);

        tvWarn = (TextView) findViewById(R.id.tv_warn);

        rlPickPicLay.setOnClickListener(this);
        tvNextTxvStepOne.setOnClickListener(this);
        rlTopBarLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_mack_pic:
                // Only the value 1 counts. Any other value opens VipActivity and closes this
                // screen, so the user returns to whatever was below it.
                if (SharePManager.getCachedVip()==1){
                    // Spaces are removed before the emptiness test, so a path of only spaces
                    // counts as no image.
                    if (!TextUtils.isEmpty(cropPath.replace(" ", ""))){
                        Intent it=new Intent(activity, MakeLianActivity.class);
                        it.putExtra("image_path", cropPath);
                        // Request code 100 is the same one the crop screen uses; the result code
                        // decides which branch handles the reply.
                        startActivityForResult(it,100);
                    }else{
                        ToastHelper.showCenterToast("请先上传要修剪的图片");
                    }

                }else{
                    startActivity(new Intent(activity,VipActivity.class));
                    finish();
                }

                break;
            case R.id.choose_pic_lay:
                initPermission();
                break;
            case R.id.back_lay:
                finish();
                break;


        }
    }

    private void toNext() {
         if (!TextUtils.isEmpty(cropPath.replace(" ", ""))){
                 Intent it=new Intent(activity, MakeLianActivity.class);
                it.putExtra("image_path", cropPath);
                startActivityForResult(it,100);
         }else{
             ToastHelper.showCenterToast("请先上传要修剪的图片");
         }
    }

    // 权限部分


    private void initPermission() {
        // If the permission is already granted the album opens directly; otherwise PermissionUtil
        // asks first and opens it only on success.
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //未授权，申请授权(从相册中选择)
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    openAlbum();
                }

                @Override
                public void onFailed(boolean never) {
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");

                }
            }, "android.permission.READ_EXTERNAL_STORAGE");
        } else {
            //有权限，直接果断地去打开系统相册吧
            openAlbum();
        }

    }

    private void openAlbum() {
        // The picker's reply comes back under request code 2 and is read in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 开启Pictures画面Type设定为image
        startActivityForResult(intent, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled album pick falls through every branch and changes nothing.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data == null)
                return;
            Uri originalUri = data.getData();        //获得图片的uri
            mFilePath = "";
            if (originalUri != null) {
                // If PickUtils cannot turn the Uri into a path, the branch ends without a toast.
                String picPath = PickUtils.getPath(activity, originalUri);
                if (!TextUtils.isEmpty(picPath)) {
                    // The resolved path is checked for existence before it is passed to the
                    // crop screen.
                    mFilePath = picPath;
                    if (new File(mFilePath).exists()) {
                        Intent it = new Intent(activity, CropImageActivity.class);
                        it.putExtra("image_path", mFilePath);
                        startActivityForResult(it,100);

                    } else {
                        ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");

                    }
                }

            }

        }else if (requestCode == 100 && resultCode == 102) {
            // For example, a reply with code 102 and extra "data" equal to "1" hides the preview,
            // shows the warning and empties cropPath. Pressing next then shows the upload toast
            // again. Any other extra value leaves the state unchanged.
            if (data!=null){
                if ("1".equals(data.getStringExtra("data"))) {
                    showIv.setVisibility(View.GONE);
                    tvWarn.setVisibility(View.VISIBLE);
                    cropPath="";
                }
            }
        }

        else if (requestCode == 100 && resultCode == 200) {
            if (data!=null){
                // The crop screen puts the cropped file path in the "data" extra.
                cropPath = data.getStringExtra("data");
                if (TextUtils.isEmpty(cropPath.replace(" ", ""))) {
                    ToastHelper.showCenterToast("选择文件错误，请重新选择");

                } else {
                    // The existence check uses the path with spaces stripped, but loading and
                    // forwarding use cropPath unchanged. If the file is missing, nothing is shown
                    // and no toast appears.
                    if (new File(cropPath.replace(" ", "")).exists()) {
                        showIv.setVisibility(View.VISIBLE);
                        tvWarn.setVisibility(View.GONE);
                        ImageUtil.loadImgNoCorner(activity, cropPath, showIv);
                        // Once the preview is shown, MakeLianActivity opens at once through
                        // toNext, which does not read the VIP flag.
                        toNext();

                    }
                }
            }


        }

    }
}
