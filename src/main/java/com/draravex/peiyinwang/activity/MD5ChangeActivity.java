/*
 * Lets the user pick a video, shows its MD5, saves one frame as a JPEG preview through FFmpeg, and
 * on request appends a new line plus a random 32-character hex string to the end of the picked
 * file, then shows the new MD5. The picker result computes the "before" hash and starts the
 * asynchronous frame grab; the callback shows the preview when it completes. The modify button
 * checks login, VIP status and mFilePath, then calls addTxtToFileBuffered, which ends with
 * getFileMD5. Re-choosing resets the views and clears mFilePath, so modifying stays refused until
 * a new video is picked.
 */
package com.draravex.peiyinwang.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.PermissionUtil;
import com.draravex.peiyinwang.utils.baseutil.PickUtils;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogWarnSuc;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.DateUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class MD5ChangeActivity extends BaseActivity implements View.OnClickListener{
    Activity activity;
    LinearLayout addLay,reLay,beforeLay,afterLay;
    RelativeLayout chooseLay;
    TextView tvBefore,tvAfter,tvReChose,tvSave,toMd5;
    /**
     * mFilePath is the picked video, which is changed in place; mImage is where its preview frame
     * is written.
     */
    String mFilePath,mImage;
    ImageView ivShow;
    private String PATH_FINAL_FILE = Environment.getExternalStorageDirectory() + "/Images/";
    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_md5_change);
        activity=this;
        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(activity,true);
        initView();
    }
    private void initView(){
        addLay=findViewById(R.id.chose_lay);
        tvSave=findViewById(R.id.save_file_md5);
        tvBefore=findViewById(R.id.tv_before_md5);
        tvAfter=findViewById(R.id.tv_after_md5);
        tvReChose=findViewById(R.id.rechose_file_md5);
        beforeLay=findViewById(R.id.change_before_lay);
        afterLay=findViewById(R.id.change_after_lay);
        reLay=findViewById(R.id.re_btn_lay);
        chooseLay=findViewById(R.id.choose_video_path);
        RelativeLayout relativeLayout=findViewById(R.id.back_lay);
        ivShow=findViewById(R.id.show_video_iv);
        toMd5=findViewById(R.id.update_file_md5);
        chooseLay.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        toMd5.setOnClickListener(this);
        tvReChose.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_lay:
                finish();
                break;
            case R.id.choose_video_path://空白处选择
                initPermission();
                break;
            // Puts the views back to their first state and clears mFilePath before opening the
            // picker again.
            case R.id.rechose_file_md5:
                toMd5.setBackgroundResource(R.drawable.lay_gray4_solid);
                toMd5.setVisibility(View.VISIBLE);
                addLay.setVisibility(View.VISIBLE);
                beforeLay.setVisibility(View.INVISIBLE);
                tvBefore.setText("");
                afterLay.setVisibility(View.INVISIBLE);
                tvAfter.setText("");
                reLay.setVisibility(View.GONE);
                mFilePath="";
                initPermission();
                break;
            // Shows a dialog that its own button dismisses; this case writes no file.
            case R.id.save_file_md5:
                DialogWarnSuc warnSuc=new DialogWarnSuc(activity);
                warnSuc.showWarn("视频已保存到您的相册");
                warnSuc.setOnClick(new DialogWarnSuc.OnClick() {
                    @Override
                    public void onClick() {
                        warnSuc.dismiss();
                    }
                });
                break;
            case R.id.update_file_md5://点击修改
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())){
                    toIntent(LoginPhoneActivity.class);
                    return;
                }
                // A VIP value of 0 opens the VIP screen and also closes this one; a missing login
                // only opens the login screen.
                if (SharePManager.getCachedVip()==0){
                    toIntent(VipActivity.class);
                    finish();
                    return;
                }
                if (TextUtils.isEmpty(mFilePath)){
                    ToastHelper.showCenterToast("请选择需修改的视频文件");
                    return;
                }
                // The original file is appended to, so every tap adds another line and changes the
                // MD5 again.
                File afterFile=new File(mFilePath);
                String afterString=addTxtToFileBuffered(afterFile,getUUID());
                // Null means the write or the hash failed; the failing method has already shown a
                // toast, so the views stay as they are.
                if (afterString==null){
                    return;
                }
                afterLay.setVisibility(View.VISIBLE);
                reLay.setVisibility(View.VISIBLE);
                toMd5.setVisibility(View.GONE);
                tvAfter.setText(afterString);
                ToastHelper.showCenterToast("已修改完成");
                break;
        }
    }
    private void initPermission() {
        // 判断是否拥有某个权限
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    openVideo();
                }

                @Override
                public void onFailed(boolean neverAskAgain) {
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                }
            }, permissions);
        } else {
            openVideo();
        }
    }
    private void openVideo(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
    }
    private void toIntent(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }
    /**
     * Removing the hyphens from the 36-character UUID string leaves 32 hex characters.
     */
    public String getUUID(){
        return UUID.randomUUID().toString().replace("-","");
    }
    // 在文件末尾追加一行内容，返回追加后文件的MD5
    private String addTxtToFileBuffered(File file,String UUID){
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,true)));// 第二个参数意义是说是否以append方式添加内容
            bufferedWriter.newLine();
            bufferedWriter.write(UUID);
            // Closing flushes the buffer, so the bytes are on disk before hashing. The close in
            // finally handles a failure partway through; a second close after success has no
            // effect.
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showCenterToast(e.getMessage());
            return null;
        }finally {
            if (bufferedWriter!=null){
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return getFileMD5(file);
    }
    /**
     * Returns null for a directory or a missing path, or if reading fails. Otherwise the file is
     * read in 1024-byte chunks into the digest.
     */
    public String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showCenterToast(e.getMessage());
            return null;
        }
        // Sign 1 keeps the value positive, but leading zeros are dropped: a digest starting with
        // byte 0x0a gives a string starting "a", so the result can be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled whatever its request code; the only request this screen
        // starts is code 1.
        if (resultCode== RESULT_OK){
            if (data==null){
                return;
            }
            Uri uri=data.getData();
            // PickUtils may give no path, which leads to the toast below instead of a hash.
            mFilePath= PickUtils.getPath(activity,uri);
            PickUtils.getFileName(activity, uri);
            if (TextUtils.isEmpty(mFilePath)){
                ToastHelper.showCenterToast("路径为空,请重新选择");
            }else {
                LogUtil.log("文件路径"+mFilePath);
                File file=new File(mFilePath);
                if (file.exists()){
                    // The preview name uses DateUtils.currentTime under the Images folder, and its
                    // parent folder is created so FFmpeg can write there.
                    mImage=Environment.getExternalStorageDirectory() + "/Images/target"+DateUtils.currentTime()+".jpg";
                    File dir = new File(mImage).getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();// 文件夹不存在则创建
                    }
                    // The "before" hash is computed on the calling thread, before the frame grab
                    // starts.
                    String beforeString=getFileMD5(file);
                    beforeLay.setVisibility(View.VISIBLE);
                    tvBefore.setText(beforeString);
                    toMd5.setBackgroundResource(R.drawable.lay_blue4_bj);
                    // FFmpegUtils.screenShot builds the command that writes one frame of the video
                    // to mImage, and runAsync runs it with the callback below.
                    FFmpegCommand.runAsync(FFmpegUtils.screenShot(mFilePath,mImage), callback(mImage));
                }else {
                    ToastHelper.showCenterToast("文件错误,请重新选择");
                }
            }
        }
    }
    //回调设置
    private CommonCallBack callback(String img) {
        return new CommonCallBack() {

            @Override
            public void onStart() {
            }
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
                addLay.setVisibility(View.GONE);
                ivShow.setVisibility(View.VISIBLE);
                ImageUtil.loadImgNoCorner(activity,img,ivShow);
                chooseLay.setBackgroundResource(R.drawable.lay_black4_solid);
            }
        };
    }
}
