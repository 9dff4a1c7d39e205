/*
 * Lets the user pick an image, crop it, upload it to the server for text recognition, then copy
 * the returned text or send it to PeiYinActivity. Choosing a file asks for permission and opens
 * the system picker with request 3. The picked path goes to ImageTxtCropActivity with request 100,
 * and a crop result with code 200 replaces mFilePath and shows a preview. The extract button runs
 * parseFileMethod, which checks login, then a selected path, then VIP status (or isHuaWei) before
 * uploadImage fills showWordEt. A TextWatcher posts message 1 to mHandler on every edit, and the
 * handler restyles the copy and send buttons based on whether the text box is empty.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.content.Intent;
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

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.ImageTxtCropActivity;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.PickUtils;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

//图片转文字
public class ImagetoTxtActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private EditText showWordEt;
    private Handler handler = new Handler();
    /**
     * Upload progress dialog. It is null when not showing: showLoadD creates it, and onStatus and
     * onError dismiss it and reset it to null.
     */
    DialogSwitchLoading loading;
    private LinearLayout chooseLay;
    private TextView copyTv, tiquTv;
    Button toMainBtn;
    private ImageView addIv, showIv;
    private TextView addTv;
    /**
     * Path of the image to upload. It holds the picked path until a crop result
     * replaces it with the cropped file's path.
     */
    private String mFilePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagetotxt);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        initView();
    }

    private void initView() {
        showWordEt = findViewById(R.id.show_word_et);

        addIv = findViewById(R.id.add_iv);
        addTv = findViewById(R.id.add_tv);
        showIv = findViewById(R.id.show_iv);
        copyTv = findViewById(R.id.copy_image_tv);
        tiquTv = findViewById(R.id.tiqu_tv);
        toMainBtn = findViewById(R.id.to_main_btn);
        chooseLay = findViewById(R.id.choose_file_lay);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        showWordEt.setMovementMethod(ScrollingMovementMethod.getInstance());
        backLay.setOnClickListener(this);
        chooseLay.setOnClickListener(this);
        tiquTv.setOnClickListener(this);
        copyTv.setOnClickListener(this);
        toMainBtn.setOnClickListener(this);
        controlContent();
    }


    /**
     * Handles only what == 1. Empty text greys the copy button and gives the send button an
     * outline; non-empty text turns the copy button blue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if (TextUtils.isEmpty(showWordEt.getText().toString())) {
                    copyTv.setBackgroundResource(R.drawable.lay_gray4_solid);
                    toMainBtn.setBackgroundResource(R.drawable.lay_black4_strock);
                } else {
                    copyTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                }
            }
        }
    };

    //监听输入框内容
    private void controlContent() {
        showWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The null check is needed because onDestroy sets mHandler to null; edits after
                // that post nothing.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //页面跳转
    private void toIntent(Class c) {
        Intent intent = new Intent(activity, c);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.choose_file_lay:
                initStoragePermission();
                break;
            case R.id.tiqu_tv:
                //文件提取
                parseFileMethod();
                break;
            case R.id.copy_image_tv:
                if (TextUtils.isEmpty(showWordEt.getText().toString())) {
                    ToastHelper.showCenterToast("暂无文案，请提取后复制");
                } else {
                    ToastHelper.showCenterToast("复制成功");
                    StringUtil.copyStr(activity, showWordEt.getText().toString());
                }
                break;
            case R.id.to_main_btn:
                if (TextUtils.isEmpty(showWordEt.getText().toString())) {
                    ToastHelper.showCenterToast("暂无识别结果");
                } else {
                    //回退到配音页面
                    AppManager.get().finishAllExcept(ImagetoTxtActivity.class);
                    // The recognised text is passed to PeiYinActivity as the "et_content" extra.
                    // This activity then finishes, after every other activity was closed through
                    // AppManager.
                    Intent intent = new Intent(activity, PeiYinActivity.class);
                    intent.putExtra("et_content", showWordEt.getText().toString());
                    startActivity(intent);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    //显示选择的文件路径
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            addIv.setVisibility(View.GONE);
            addTv.setText("文件路径" + mFilePath);
        }
    };

    //存储权限
    private void initStoragePermission() {
        PermissionAsk permissionAsk = new PermissionAsk(activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                chooseImage();
            }
        });
        permissionAsk.showMethod();
    }

    //选择图片
    private void chooseImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //将请求的类型过滤出来并赋值
        intent.setType("image/*");//选择图片
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 3 marks the picker result in onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            //路径
            mFilePath = "";
            if (uri != null) {
                // The resolved string is used as a file path below. If it is empty, nothing else
                // happens.
                String path = PickUtils.getPath(activity, uri);
                if (!TextUtils.isEmpty(path)) {
                    // The existence check and the cropper use the picked path as is.
                    mFilePath = path;
                    if (new File(mFilePath).exists()) {
                        // The cropper is expected to answer with result code 200 and the cropped
                        // path in the "data" extra.
                        Intent intent = new Intent(activity, ImageTxtCropActivity.class);
                        intent.putExtra("image_path", mFilePath);
                        startActivityForResult(intent, 100);
                    } else {
                        ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                    }
                }
            }
        } else if (requestCode == 100 && resultCode == 200 && data != null) {
            cropPath = data.getStringExtra("data");
            // Spaces are stripped only for the empty and existence checks. mFilePath and the image
            // loader get cropPath unchanged.
            if (TextUtils.isEmpty(cropPath.replace(" ", ""))) {
                ToastHelper.showCenterToast("选择文件错误，请重新选择");
            } else {
                if (new File(cropPath.replace(" ", "")).exists()) {
                    showIv.setVisibility(View.VISIBLE);
                    addIv.setVisibility(View.GONE);
                    addTv.setVisibility(View.GONE);
                    // mFilePath is replaced and the extract button highlighted only when the
                    // cropped file exists; otherwise the picked path stays.
                    mFilePath = cropPath;
                    tiquTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                    LogUtil.log("图片路径" + cropPath);
                    ImageUtil.loadImgNoCorner(activity, cropPath, showIv);
                }

            }
        }
    }

    private String cropPath = "";//裁剪的图片路径


    //文件识别和提取
    private void parseFileMethod() {
        // Checks run in order: login, then a selected image, then VIP status. Only when all pass
        // is the image uploaded.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toIntent(LoginPhoneActivity.class);
        } else {
            if (TextUtils.isEmpty(mFilePath)) {
                ToastHelper.showToast("请选择要识别的图片");
            } else {
                // A non-VIP user can still upload when BaseTools.isHuaWei returns true. Otherwise
                // VipActivity opens.
                if (SharePManager.getCachedVip() == 0) {//不是Vip
                    if (BaseTools.isHuaWei(activity)) {
                        // Clearing the text first makes the watcher grey the copy button until the
                        // result arrives.
                        showWordEt.setText("");
                        uploadImage(mFilePath);
                    } else {
                        ToastHelper.showCenterToast("请开通会员后使用");
                        toIntent(VipActivity.class);
                    }
                } else {//是Vip
                    showWordEt.setText("");
                    uploadImage(mFilePath);
                }

            }
        }
    }

    //上传图片
    private void uploadImage(String path) {
        try {
            showLoadD();
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The file is sent as the multipart part "photo" with a URL-encoded file name.
            // URLEncoder.encode declares UnsupportedEncodingException, which the catch below
            // handles together with any other exception.
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", URLEncoder.encode(file.getName(), "utf-8"), requestFile);
            RxManager rxManager = new RxManager();
            RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
            retrofitManagers.setHEADER_URL("https://api.dubbing.example/peiyin_qn/");//更换服务器地址
            rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().upLoadImage(body, "1",
                    getString(R.string.youmeng_channel), SharePManager.getCachedUserid()), new RxObserverListener<String>() {
                @Override
                public void onSuccess(String data) {
                    // An empty or null result leaves the box empty. Otherwise the cursor moves to
                    // the end of the text.
                    if (!TextUtils.isEmpty(data)) {
                        showWordEt.setText(data);
                        showWordEt.setSelection(data.length());
                    }
                }

                @Override
                public void onStatus(ErrorBean bean) {
                    if (loading != null) {//销毁
                        loading.dismiss();
                        loading = null;
                    }
                    String msg;
                    // A blank server message falls back to "操作完成".
                    if (TextUtils.isEmpty(bean.getMessage())) {
                        msg = "操作完成";
                    } else {
                        msg = bean.getMessage();
                    }
                    // Status 1006 shows the message and opens VipActivity. Any other status shows
                    // the message only.
                    if ("1006".equals(bean.getStatus())) {
                        ToastHelper.showCenterToast(msg);
                        toIntent(VipActivity.class);
                    } else {
                        ToastHelper.showCenterToast(msg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (loading != null) {//销毁
                        loading.dismiss();
                        loading = null;
                    }
                    ToastHelper.showCenterToast("暂不支持该平台链接");
                }

            }));
        } catch (Exception e) {
            // Any exception thrown while building or sending the request is only printed.
            e.printStackTrace();
        }
    }


    private void showLoadD() {
        // A dialog is created only when none exists, so repeated taps do not stack dialogs.
        if (loading == null) {
            loading = new DialogSwitchLoading(activity);
            loading.showLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the path-display runnable and any pending handler messages so none run after
        // destroy.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Replaces the content view with an empty layout when the activity is destroyed.
        setContentView(R.layout.view_null);
    }
}
