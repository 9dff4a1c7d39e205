/*
 * Lets the user pick an image, crop it in ImageTxtCropActivity, upload the cropped file and show
 * the text the server returns in an editable box. Control runs from the image chooser (request 3)
 * to the crop screen (request 100, which must answer with result code 200 and a path in the "data"
 * extra), then to parseFileMethod and uploadImage when the extract button is tapped. mFilePath is
 * the state these steps share. Every edit of the text box posts message 1 to mHandler, which
 * recolors the copy and dubbing buttons. The text can then be copied, or handed to PeiYinActivity
 * under the "et_content" extra.
 */
package com.draravex.peiyinwang.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.PermissionUtil;
import com.draravex.peiyinwang.utils.baseutil.PickUtils;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogLoading;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;

import java.io.File;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ImagetoTxtActivity extends BaseActivity implements View.OnClickListener{
    private Activity activity;
    private Handler handler = new Handler();
    private ImageView addIv,showIv;
    private TextView addTv,copyTv,tiquTv;
    private EditText showWordEt;
    private LinearLayout chooseLay;
    /**
     * Hides the add icon and shows the current mFilePath in addTv; onDestroy removes any pending
     * post of it from handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            addIv.setVisibility(View.GONE);
            addTv.setText("文件路径"+mFilePath);

        }
    };
    Button toMainBtn;
    /**
     * Built on the main thread, so handleMessage runs there and may touch views. For message 1, an
     * empty box turns the copy button gray and gives the dubbing button an outline background; any
     * text turns the copy button blue.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (1==msg.what){
                if (TextUtils.isEmpty(showWordEt.getText().toString())){
                    copyTv.setBackgroundResource(R.drawable.lay_gray4_solid);
                    toMainBtn.setBackgroundResource(R.drawable.lay_black4_strock);

                }else {
                    copyTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                }
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_imagetotxt);
        activity=this;
        AppUtil.setBarTextColor(this,true);
        AppUtil.setStatusBarColor(this, R.color.white);
        initView();
    }
    private void initView(){
        showWordEt=findViewById(R.id.show_word_et);
        addIv=findViewById(R.id.add_iv);
        addTv=findViewById(R.id.add_tv);
        showIv=findViewById(R.id.show_iv);
        copyTv=findViewById(R.id.copy_image_tv);
        tiquTv=findViewById(R.id.tiqu_tv);
        toMainBtn=findViewById(R.id.to_main_btn);
        chooseLay=findViewById(R.id.choose_file_lay);
        RelativeLayout backLay=findViewById(R.id.back_lay);
        // Lets long recognized text scroll inside the box.
        showWordEt.setMovementMethod(ScrollingMovementMethod.getInstance());
        backLay.setOnClickListener(this);
        chooseLay.setOnClickListener(this);
        tiquTv.setOnClickListener(this);
        copyTv.setOnClickListener(this);
        toMainBtn.setOnClickListener(this);
        // The watcher is attached only after the views are found, because the message it triggers
        // reads showWordEt and copyTv.
        controlContent();
    }
    private void controlContent(){
        showWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // This runs on every change, whether typed or set by code. Each change sends message 1
            // so the button state is refreshed.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mHandler != null) {
                    // mHandler is set to null in onDestroy, so changes arriving after that post
                    // nothing.
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    private void toIntent(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_lay:
                finish();
                break;
            case R.id.choose_file_lay:
                initStoragePermission();
                break;
            case R.id.to_main_btn://配音
                // The dubbing screen is only opened when there is recognized text to pass on.
                if (TextUtils.isEmpty(showWordEt.getText().toString())){
                    ToastHelper.showCenterToast("暂无识别结果");
                    return;
                }
                // AppManager is told to finish every activity except this one; this one finishes
                // itself after starting PeiYinActivity with the text.
                AppManager.get().finishAllExcept(ImagetoTxtActivity.class);
                Intent intent=new Intent(activity, PeiYinActivity.class);
                intent.putExtra("et_content",showWordEt.getText().toString());
                startActivity(intent);
                finish();
                break;
            case R.id.tiqu_tv://提取图片
                // Only a cached VIP value of 1 allows extraction; any other value opens the VIP
                // screen and closes this one. Clearing the box first fires the watcher, so the
                // copy button turns gray until new text arrives.
                if (SharePManager.getCachedVip()==1){
                    showWordEt.setText("");
                    parseFileMethod();
                }else {
                    toIntent(VipActivity.class);
                    finish();
                }
                break;
            case R.id.copy_image_tv://复制
                if (TextUtils.isEmpty(showWordEt.getText().toString())){
                    ToastHelper.showCenterToast("暂无文案，请提取后复制");
                    return;
                }
                ToastHelper.showCenterToast("复制成功");
                StringUtil.copyStr(activity,showWordEt.getText().toString());
                break;
        }
    }
    private void initStoragePermission() {
        // 判断是否拥有某个权限
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            // A denied request only shows a toast; the chooser opens only after a grant or when
            // the permission is already held.
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    chooseImage();
                }

                @Override
                public void onFailed(boolean neverAskAgain) {
                    ToastHelper.showToast("未授权相关权限，该功能无法使用");
                }
            }, permissions);
        } else {
            chooseImage();
        }
    }
    private void chooseImage(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 3 is the one handled by the first branch of onActivityResult.
        startActivityForResult(intent, 3);
    }
    /**
     * Path returned by the crop screen; stays empty until a crop succeeds.
     */
    private String cropPath="";
    /**
     * Set to the picked path before cropping, then replaced by the cropped path. If the crop
     * screen returns any result other than 200, the uncropped path stays here, and that file is
     * the one uploaded.
     */
    private String mFilePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The path is reset before parsing so a failed pick leaves no path from an earlier choice.
        // The path is checked for existence as it is returned.
        if (requestCode==3&&resultCode==RESULT_OK){
            if (data==null){
                return;
            }
            Uri uri=data.getData();
            mFilePath="";
            if (uri!=null){
                // PickUtils turns the content Uri into a file path; an empty result leaves
                // mFilePath empty and shows nothing.
                String path= PickUtils.getPath(activity,uri);
                if (!TextUtils.isEmpty(path)){
                    mFilePath = path;
                    File video_file= new File(mFilePath);
                    if (video_file.exists()){
                        //crop 裁剪
                        Intent cropIntent=new Intent(activity, ImageTxtCropActivity.class);
                        cropIntent.putExtra("image_path",mFilePath);
                        // The result is read only when the crop screen returns code 200, not
                        // RESULT_OK.
                        startActivityForResult(cropIntent,100);
                    }else {
                        ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                    }
                }
            }
        }else if (requestCode==100&&resultCode==200){
            if (data==null){
                return;
            }
            cropPath=data.getStringExtra("data");
            // Spaces are removed before the check, so a path of only spaces counts as empty.
            if (TextUtils.isEmpty(cropPath.replace(" ", ""))){
                ToastHelper.showCenterToast("选择文件错误，请重新选择");
            }else {
                File fileZ = new File(cropPath.replace(" ", ""));
                // If the cropped file is missing, the preview is not shown and no message appears.
                if (fileZ.exists()){
                    showIv.setVisibility(View.VISIBLE);
                    addIv.setVisibility(View.GONE);
                    addTv.setVisibility(View.GONE);
                    mFilePath=cropPath;
                    tiquTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                    LogUtil.log("图片路径"+cropPath);
                    ImageUtil.loadImgNoCorner(activity,cropPath,showIv);
                }
            }
        }
    }
    /**
     * The checks run in a fixed order: login first, then VIP, then whether an image was chosen.
     * Only when all three pass is the file uploaded.
     */
    private void parseFileMethod(){
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())){
            toIntent(LoginPhoneActivity.class);
            return;
        }
        if (SharePManager.getCachedVip()==0){
            toIntent(VipActivity.class);
            return;
        }
        if (TextUtils.isEmpty(mFilePath)){
            ToastHelper.showToast("请选择要识别的图片");
        }else {
            uploadImage(mFilePath);
        }
    }
    /**
     * A dialog is created only when none exists, so repeated taps do not stack dialogs. onError
     * and onStatus dismiss it and reset the field to null, so the next upload shows a fresh one.
     */
    private void showLoadD(){
        if (loading==null){
            loading=new DialogLoading(activity);
            loading.showLoading();
        }
    }
    DialogLoading loading;
    /**
     * The file is sent as a multipart part named "photo". Its file name is URL-encoded in UTF-8,
     * so "a b.jpg" is sent as "a+b.jpg".
     */
    private void uploadImage(String path){
        try {
            showLoadD();
            File file = new File(path);
            // 创建 RequestBody，用于封装构建RequestBody
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // URLEncoder.encode declares a checked encoding exception; it and any other setup
            // failure land in the catch below.
            MultipartBody.Part pagId = MultipartBody.Part.createFormData("photo", URLEncoder.encode(file.getName(), "utf-8"), requestFile);
            RxManager rxManager = new RxManager();
            RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
            retrofitManagers.setHEADER_URL("https://service.example/peiyin_qn/");

            // doRequest wraps the upload call, and rxManager keeps the resulting subscription.
            rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().upLoadImage(pagId,"1"), new RxObserverListener<String>() {

                @Override
                public void onSuccess(String s) {
                    // An empty response leaves the box as it was. Setting text fires the watcher,
                    // and the selection call moves the cursor to the end of the new text.
                    if (!TextUtils.isEmpty(s)){
                        showWordEt.setText(s);
                        showWordEt.setSelection(s.length());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The dialog is closed and cleared before the toast, so a later upload can
                    // show it again.
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    ToastHelper.showCenterToast("暂不支持该平台链接");
                }

                @Override
                public void onStatus(ErrorBean errorBean) {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    // When the server gives no message, a default text is shown instead.
                    ToastHelper.showCenterToast(TextUtils.isEmpty(errorBean.getMessage()) ? "操作完成" : errorBean.getMessage());
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler!=null){
            handler.removeCallbacks(runnable);
        }
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
        setContentView(R.layout.view_null);
    }
}
