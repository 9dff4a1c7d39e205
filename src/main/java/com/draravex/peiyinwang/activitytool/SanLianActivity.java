/*
 * Lets the user pick an image, sends it to CropImageActivity, previews the cropped result and then
 * opens MakeLianActivity with it. The chooser uses request code 2, and onActivityResult starts
 * cropping under request 100. Result 200 returns the cropped path in the "data" extra, which is
 * stored in cropPath and previewed, after which toNext opens MakeLianActivity, also under request
 * 100. Result 102 with "data" equal to "1" clears the preview and cropPath, and an empty cropPath
 * makes the make button prompt for an upload first.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.CropImageActivity;
import com.draravex.peiyinwang.activity.MakeLianActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.utils.baseutil.PickUtils;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;

public class SanLianActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private TextView tvWarn;
    private ImageView showIv;
    /**
     * Holds the path of the last raw pick; it is reset to empty at the start of each pick result.
     */
    String mFilePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_san_lian);
        activity=this;
        ImmersionBar.with(this )
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        RelativeLayout chooseLay=findViewById(R.id.choose_pic_lay);
        RelativeLayout backLay=findViewById(R.id.back_lay);
        TextView toMack=findViewById(R.id.to_mack_pic);
        showIv=findViewById(R.id.show_iv);
        tvWarn=findViewById(R.id.tv_warn);
        chooseLay.setOnClickListener(this);
        toMack.setOnClickListener(this);
        backLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_lay:
                finish();
                break;
            case R.id.choose_pic_lay:
                initPermission();
                break;
            case R.id.to_mack_pic:
                // Spaces are stripped before the check, so a path of only spaces counts as empty;
                // the extra still carries the unstripped value.
                if(TextUtils.isEmpty(cropPath.replace(" ",""))){
                    ToastHelper.showCenterToast("请先上传要修剪的图片");
                }else{
                    Intent intent=new Intent(activity, MakeLianActivity.class);
                    intent.putExtra("image_path",cropPath);
                    // Uses the same request code 100 as cropping, so replies from MakeLianActivity
                    // go through the same 102 and 200 branches below.
                    startActivityForResult(intent,100);
                }
                break;

        }
    }
    /**
     * Same check and launch as the make button; called by itself right after a crop result is
     * previewed.
     */
    private  void toNext(){
        if(TextUtils.isEmpty(cropPath.replace(" ",""))){
            ToastHelper.showCenterToast("请先上传要修剪的图片");
        }else{
            Intent intent=new Intent(activity, MakeLianActivity.class);
            intent.putExtra("image_path",cropPath);
            startActivityForResult(intent,100);
        }
    }
    private void initPermission() {
        PermissionAsk permissionAsk = new PermissionAsk(activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                openAlbum();
            }
        });
        permissionAsk.showMethod();
    }
    /**
     * 打开相册
     */
    private void openAlbum() {
        Intent intentToPickPic = new Intent(Intent.ACTION_GET_CONTENT);
        intentToPickPic.setType("image/*");
        intentToPickPic.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(intentToPickPic, 2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath;
        // Only an OK result for the album request reaches this branch; a cancelled chooser changes
        // nothing.
        if (requestCode == 2&&resultCode==Activity.RESULT_OK) {
            if (data==null){
                return;
            }
            Uri uriData = data.getData();
            mFilePath="";
            if (uriData != null) {
                imagePath = PickUtils.getPath(activity, uriData);
                if (!TextUtils.isEmpty(imagePath)) {
                    mFilePath = imagePath;
                    File file = new File(mFilePath);
                    // A path that resolves but whose file is missing shows a toast and starts no
                    // crop.
                    if (file.exists()) {
                        //跳转裁剪
                        Intent intent=new Intent(activity,CropImageActivity.class);
                        intent.putExtra("image_path",mFilePath);
                        startActivityForResult(intent,100);
                    } else {
                        ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                    }

                }
            }
        }else if(requestCode==100&&resultCode==102){
            if(data!=null&&"1".equals(data.getStringExtra("data"))){
                showIv.setVisibility(View.GONE);
                tvWarn.setVisibility(View.VISIBLE);
                cropPath="";

            }
        } else if(requestCode==100&&resultCode==200){
            if(data!=null) {
                // Overwrites any earlier crop path with the one returned in the "data" extra.
                cropPath = data.getStringExtra("data");
                if(TextUtils.isEmpty(cropPath.replace(" ",""))){
                    ToastHelper.showCenterToast("选择文件错误，请重新选择");
                }else{
                    File file=new File(cropPath.replace(" ",""));
                    // If the cropped file is missing, nothing is shown and no toast appears; the
                    // earlier preview, if any, stays.
                    if(file.exists()){
                        showIv.setVisibility(View.VISIBLE);
                        tvWarn.setVisibility(View.GONE);
                        ImageUtil.loadImgNoCorner(activity,cropPath,showIv);
                        toNext();
                    }
                }

            }

        }
    }
    /**
     * Starts as an empty string, so the space-stripping checks see no path before the first crop.
     */
    private String cropPath="";

}
