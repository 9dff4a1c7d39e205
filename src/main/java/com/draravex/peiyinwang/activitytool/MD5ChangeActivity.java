/*
 * Lets a signed-in member pick a video, shows its MD5, then appends a line break and a random
 * 32-hex-digit string to the end of that same file, changing its MD5, and shows the new digest.
 * Picking runs through PermissionAsk, a content chooser and onActivityResult, which resolves
 * mFilePath, computes the "before" digest and starts an async FFmpeg screenshot whose callback
 * swaps the placeholder for a thumbnail. The update button is gated: no cached user id opens
 * login, a cached VIP value of 1 edits at once, and otherwise either a server permission check
 * (isUseMenu) or the VIP page decides. mFilePath is the state shared between the picker result and
 * both edit paths.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.PickUtils;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogWarnSuc;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.gyf.immersionbar.ImmersionBar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MD5ChangeActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout addLay,beforeLay,afterLay,reLay;
    RelativeLayout chooseLay;
    TextView toMd5,tvBefore,tvAfter,tvSave,tvReChose;
    /**
     * mFilePath is empty or null until a pick resolves a path, and both edit paths refuse to run
     * while it is empty; mImage is the screenshot target chosen on each pick.
     */
    String mFilePath,mImage;
    Activity activity;
    ImageView ivShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_change);
        activity=this;
        ImmersionBar.with(this )
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        initView();
    }
    private void initView() {
        addLay=findViewById(R.id.chose_lay);
        tvSave= findViewById(R.id.save_file_md5);
        tvBefore= findViewById(R.id.tv_before_md5);
        tvAfter= findViewById(R.id.tv_after_md5);
        tvReChose= findViewById(R.id.rechose_file_md5);

        beforeLay= findViewById(R.id.change_before_lay);
        afterLay= findViewById(R.id.change_after_lay);
        reLay= findViewById(R.id.re_btn_lay);

        chooseLay=findViewById(R.id.choose_video_path);
        RelativeLayout backLay=findViewById(R.id.back_lay);
        ivShow=findViewById(R.id.show_video_iv);
        toMd5=findViewById(R.id.update_file_md5);

        chooseLay.setOnClickListener(this);
        backLay.setOnClickListener(this);
        toMd5.setOnClickListener(this);
        tvReChose.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_lay://返回
                finish();
                break;
            case R.id.choose_video_path://选择视频
                initPermission();
                break;
            case R.id.rechose_file_md5:
                // Puts the screen back to its state before any pick: gray edit button, add prompt
                // shown, both digest rows hidden, and the path cleared before the chooser opens
                // again.
                toMd5.setBackgroundResource(R.drawable.lay_gray4_solid);

                toMd5.setVisibility(View.VISIBLE);
                addLay.setVisibility(View.VISIBLE);
                beforeLay.setVisibility(View.INVISIBLE);

                tvBefore.setText("");
                afterLay.setVisibility(View.INVISIBLE);
                tvAfter.setText("");
                reLay.setVisibility(View.GONE);
                // With the path cleared, a cancelled chooser leaves the edit button showing the
                // "choose a file" toast instead of editing the previous file.
                mFilePath="";
                initPermission();
                break;
            case R.id.save_file_md5:
              // Only shows a confirmation dialog; the file on disk was already changed in place by
              // the edit step.
              final   DialogWarnSuc warnSuc=new DialogWarnSuc(activity);
                warnSuc.showWarn("视频已保存到您的相册,");
                warnSuc.setOnClick(new DialogWarnSuc.OnClick() {
                    @Override
                    public void onClick() {
                        warnSuc.dismiss();
                    }
                });

                break;
            case R.id.update_file_md5://修改
                // Checks run in this order: login first, then the cached VIP flag, then the device
                // check from BaseTools, and finally the VIP purchase page.
                if(TextUtils.isEmpty(SharePManager.getCachedUserid())){
                    toIntent(LoginPhoneActivity.class);
                }else{
                    if(SharePManager.getCachedVip()==1){
                        if(TextUtils.isEmpty(mFilePath)){
                            ToastHelper.showCenterToast("请选择需修改的视频文件");
                            return;
                        }
                        File file =new File(mFilePath);
                        // Modifies the chosen file in place, so each press appends one more line
                        // and gives a new digest; with a one-character line separator a 1,000-byte
                        // file grows to 1,033 bytes.
                        String afterMd5=addTxtToFileBuffered(file,getUUID());
                        // A null digest means the write or the re-read failed and a toast was
                        // already shown, so the result rows stay hidden.
                        if(afterMd5==null){
                            return;
                        }
                        afterLay.setVisibility(View.VISIBLE);
                        reLay.setVisibility(View.VISIBLE);

                        // Hiding the edit button blocks another append until "re-choose" shows it
                        // again.
                        toMd5.setVisibility(View.GONE);
                        tvAfter.setText(afterMd5);
                        ToastHelper.showCenterToast( "已修改完成");
                    }else if(BaseTools.isHuaWei(activity)){
                        isUseMenu();
                    }else{
                        ToastHelper.showCenterToast("请开通会员后使用");
                        Intent intent=new Intent(activity, VipActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }
    /**
     * Asks the server whether this user may use the MD5 function, sending user id, a fixed
     * function name, and the channel and version strings from resources; only onStatus acts on the
     * reply.
     */
    private void isUseMenu() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("function_name", "md5xiugai");
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        final RxManager manager = new RxManager();
        RetrofitManagers mRetrofitManager;
        mRetrofitManager = RetrofitManagers.getInstance();
        // The base address is set on the manager before getRequestService builds the call below.
        mRetrofitManager.setHEADER_URL("https://api.dubbing.example/peiyin_qn/");
        RxObserverListener<String> listener = new RxObserverListener<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onStatus(ErrorBean error) {
                        // Status "1001" runs the same edit steps as the VIP branch; "1006" shows
                        // the server message and opens the VIP page; any other status only shows
                        // the message.
                        if ("1001".equals(error.getStatus())) {
                            if(TextUtils.isEmpty(mFilePath)){
                                ToastHelper.showCenterToast("请选择需修改的视频文件");
                                return;
                            }
                            File file =new File(mFilePath);
                            String afterMd5=addTxtToFileBuffered(file,getUUID());
                            if(afterMd5==null){
                                return;
                            }
                            afterLay.setVisibility(View.VISIBLE);
                            reLay.setVisibility(View.VISIBLE);

                            toMd5.setVisibility(View.GONE);
                            tvAfter.setText(afterMd5);
                            ToastHelper.showCenterToast("已修改完成");
                        } else if("1006".equals(error.getStatus())) {
                            ToastHelper.showCenterToast(error.getMessage());
                            Intent intent=new Intent(activity,VipActivity.class);
                            startActivity(intent);
                        }else{
                            ToastHelper.showCenterToast( error.getMessage());
                        }
                    }


                    // Left empty, so a reply is only handled through onStatus.
                    @Override
                    public void onSuccess(String ok) {

                    }
                };
        manager.addObserver(mRetrofitManager.doRequest(mRetrofitManager.getRequestService().isUseMenu(map), listener));
    }
    /**
     * openVideo runs only from the toControl callback, so the chooser opens only after
     * PermissionAsk reports that access may proceed.
     */
    private void initPermission() {
        PermissionAsk permissionAsk = new PermissionAsk(activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                openVideo();
            }
        });
        permissionAsk.showMethod();
    }
    /**
     * 打开本地视频
     */
    private void openVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");//选择视频
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // onActivityResult does not compare this request code; it treats any OK result with data
        // as a video pick.
        startActivityForResult(intent, 1);
    }
    private void toIntent(Class toclass){
        Intent intent =new Intent(activity,toclass);
        startActivity(intent);
    }

    //生成随机UUID
    public  String  getUUID(){
        // A random UUID is 36 characters; dropping its 4 hyphens leaves 32 hex characters.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return  uuid;
    }
    //使用字符流写数据，高效流，实现追加写操作
    private String addTxtToFileBuffered(File filePath, String content) {
        // Opens the file in append mode, so existing bytes stay and a newline plus the
        // 32-character UUID are added at the end. On a write error the message is shown and null
        // is returned.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true)));
            out.newLine(); //换行
            out.write(content);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showCenterToast(e.getMessage());
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The digest is read only after the writer is closed, so the appended bytes are flushed
        // and counted.
        return getFileMD5(filePath);
    }
    //获取MD5
    public String  getFileMD5(File file){
        // Returns null for a path that is not a regular file, or when reading fails. The "before"
        // MD5 is then shown empty, and the update callers stop without showing a result.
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
            // Reads in 1024-byte chunks and feeds only the bytes actually read: a 2,500-byte file
            // gives updates of 1024, 1024 and 452 bytes.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showCenterToast(e.getMessage());
            return null;
        }
        // Signum 1 keeps the digest positive; padded to 32 hex digits, since leading zeros count.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return  String.format("%032x", bigInt);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns a non-OK code, leaving path, digests and thumbnail
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data==null){
                return;
            }
            //输入视频文件
            Uri mImageCaptureUri = data.getData();
            //获取输入视频路径
            mFilePath = PickUtils.getPath(activity, mImageCaptureUri);
            PickUtils.getFileName(activity, mImageCaptureUri);
            //判断路径不为空
            if (!TextUtils.isEmpty(mFilePath)) {
                LogUtil.log( "文件路径" + mFilePath);
                File file =new File(mFilePath);
                if(file.exists()){
                    //截图保存路径

                    mImage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Images/target"
                            +DateUtils.currentTime()+".jpg";
                    //父目录不存在则创建
                    File imageFile = new File(mImage);
                    File fileParent = imageFile.getParentFile();
                    // The parent folder is created first because the screenshot command writes
                    // straight to this path.
                    if (fileParent != null && !fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    String md5=getFileMD5(file);
                    beforeLay.setVisibility(View.VISIBLE);
                    tvBefore.setText(md5);
                    // The blue background marks the edit button as ready once a file and its
                    // "before" digest are shown.
                    toMd5.setBackgroundResource(R.drawable.lay_blue4_bj);
                    //执行截图
                    FFmpegCommand.runAsync(FFmpegUtils.screenShot(mFilePath, mImage), callback(mImage));
                }else{
                    ToastHelper.showCenterToast("文件错误,请重新选择");
                }
            }else{
                ToastHelper.showCenterToast("路径为空,请重新选择");
            }

        }
    }
    /**
     * Only onComplete acts: it hides the add prompt, loads the screenshot at targetPath into the
     * preview and darkens the chooser background; start, progress and cancel do nothing.
     */
    private CommonCallBack callback(final String targetPath) {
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
                ImageUtil.loadImgNoCorner(activity,targetPath,ivShow);
                chooseLay.setBackgroundResource(R.drawable.lay_black4_solid);

            }
        };
    }
}
