/*
 * Cuts one picture into three equal side-by-side strips, shows them with number badges 1 to 3, and
 * saves each strip to the gallery with the badge drawn on it. The badge buttons change state that
 * saving reads later: visibility (isShowXu), reversed numbering (isDao) and colour (chooseColor).
 * Saving needs a cached user id. VIP users start saving at once; other users on a device where
 * BaseTools.isHuaWei is true must first pass a server check. A Timer saves one strip per tick on
 * its own thread, counts progress in savedCount, and then signals mHandler to show the success
 * dialog on the main thread.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitytool.SanLianActivity;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.bean.ImagePiece;
import com.draravex.peiyinwang.download.FileUtils;
import com.draravex.peiyinwang.utils.MediaUtils;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.baseutil.WarterUtil;
import com.draravex.peiyinwang.utils.colorpicker.ColorPickerDialog;
import com.draravex.peiyinwang.utils.colorpicker.OnColorPickerListener;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.dialogutil.DialogWarnSuc;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MakeLianActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;

    private String imagePath = "";

    private ImageView iv01, iv02, iv03;
    private TextView tv01, tv02, tv03;

    private TextView tvColor, tvClean, tvPaiXu, tvReChose, tvSheng;

    List<ImagePiece> data;
    DialogSwitchLoading loading;

    /**
     * Created during construction on the main thread, so with no looper argument it delivers to
     * the main looper; the timer thread can then post here to change dialogs.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (loading != null) {
                        loading.dismiss();
                    }
                    DialogWarnSuc warnSuc = new DialogWarnSuc(activity);
                    warnSuc.showWarn("图片已保存到您的相册");
                    warnSuc.setOnClick(() -> warnSuc.dismiss());
                    break;
            }
        }
    };

    private Timer timer;
    TimerTask task;


    /**
     * Read by saveMyBitmap when each strip is saved, so toggling it after saving has started only
     * affects strips not yet written.
     */
    private boolean isShowXu = true;  //角标

    private boolean isDao = false;//是否倒序

    /**
     * Set back to 0 before each save run and raised by the timer thread after each strip; back
     * navigation reports a result only when it is above zero.
     */
    int savedCount = 0;//已经生成下载图片的数量
    /**
     * Used both as the on-screen badge text colour and as the colour of the number drawn into
     * saved images.
     */
    private int chooseColor = Color.WHITE;  //颜色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_lian);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();

        RelativeLayout rlBack = findViewById(R.id.back_lay);

        iv01 = findViewById(R.id.show_image_iv1);
        iv02 = findViewById(R.id.show_image_iv2);
        iv03 = findViewById(R.id.show_image_iv3);

        tv01 = findViewById(R.id.tv_01);
        tv02 = findViewById(R.id.tv_02);
        tv03 = findViewById(R.id.tv_03);

        tvColor = findViewById(R.id.change_color_tv);
        tvClean = findViewById(R.id.clean_xu_tv);
        tvPaiXu = findViewById(R.id.pai_xu_tv);
        tvReChose = findViewById(R.id.change_file_image);
        tvSheng = findViewById(R.id.sync_file_lian);

        // Spaces are stripped from the passed path before the existence check and decoding.
        imagePath = getIntent().getStringExtra("image_path").replace(" ", "");
        if (!TextUtils.isEmpty(imagePath) && FileUtils.isFileExists(imagePath)) {
            displayImage(imagePath);
        }

        tvSheng.setOnClickListener(this);
        tvPaiXu.setOnClickListener(this);
        tvReChose.setOnClickListener(this);
        tvColor.setOnClickListener(this);
        tvClean.setOnClickListener(this);
        rlBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                // Returns result code 102 with data "1" only if at least one strip was saved in
                // this screen.
                if (savedCount > 0) {
                    Intent i = new Intent(activity, SanLianActivity.class);
                    i.putExtra("data", "1");
                    setResult(102, i);
                }
                finish();
                break;
            case R.id.change_color_tv://改颜色
                setColor();
                break;
            case R.id.change_file_image://改文件
                // Unlike back, this always returns code 102 with data "1", whatever savedCount is.
                Intent i = new Intent(activity, SanLianActivity.class);
                i.putExtra("data", "1");
                setResult(102, i);
                finish();
                break;
            case R.id.clean_xu_tv:
                // The button's own label decides the toggle, so these strings must match the texts
                // set below exactly.
                if ("移除序号".equals(tvClean.getText().toString())) {
                    tv01.setVisibility(View.GONE);
                    tv02.setVisibility(View.GONE);
                    tv03.setVisibility(View.GONE);
                    tvClean.setText("添加序号");
                    isShowXu = false;
                } else if ("添加序号".equals(tvClean.getText().toString())) {
                    tv01.setVisibility(View.VISIBLE);
                    tv02.setVisibility(View.VISIBLE);
                    tv03.setVisibility(View.VISIBLE);
                    tvClean.setText("移除序号");
                    isShowXu = true;

                }
                break;
            case R.id.pai_xu_tv:
                // The order state is read from the first badge's text; only the outer badges swap,
                // and the middle badge stays "2" either way.
                if ("1".equals(tv01.getText().toString())) {
                    isDao = true;
                    tvPaiXu.setText("倒序");
                    tv01.setText("3");
                    tv03.setText("1");

                } else if ("3".equals(tv01.getText().toString())) {
                    isDao = false;
                    tvPaiXu.setText("正序");
                    tv01.setText("1");
                    tv03.setText("3");

                }

                break;
            case R.id.sync_file_lian:
                // An empty cached user id means not logged in, so the login screen opens and
                // nothing is saved.
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent = new Intent(activity, LoginPhoneActivity.class);
                    activity.startActivity(intent);
                } else {
                    if (SharePManager.getCachedVip() == 1) {
                        loading = new DialogSwitchLoading(activity);
                        loading.showLoading();
                        savedCount = 0;
                        initTask();
                    } else {
                        // Non-VIP users on a device where isHuaWei is true get the loading dialog
                        // first, and saving waits for the server answer in isUseMenu.
                        if (BaseTools.isHuaWei(activity)) {
                            loading = new DialogSwitchLoading(activity);
                            loading.showLoading();
                            savedCount = 0;
                            isUseMenu();
                        } else {
                            ToastHelper.showCenterToast("请开通会员后使用");
                            startActivity(new Intent(activity, VipActivity.class));
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    private void initTask() {//保存图片
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                //耗时的操作
                if (3 - savedCount > 0) {
                    try {
                        if (data != null && !data.isEmpty()) {
                            if (isDao) {
                                // Reversed order: when savedCount is 0, piece 2 is saved with
                                // label 1, which matches tv03 showing "1".
                                saveMyBitmap(data.get(2 - savedCount).bitmap, DateUtils.currentTime() + "", savedCount + 1, chooseColor);
                            } else {
                                saveMyBitmap(data.get(2 - savedCount).bitmap, DateUtils.currentTime() + "", 3 - savedCount, chooseColor);
                            }
                            // The count only rises when data has pieces, so finishing depends on
                            // the split having run.
                            savedCount++;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The fourth tick finds savedCount at 3, stops the timer and task, and tells
                    // the main thread to show the success dialog.
                    timer.cancel();//关闭timer
                    timer = null;
                    task.cancel();//关闭任务
                    task = null;
                    mHandler.sendEmptyMessage(1);
                }
            }
        };

        // The first run is after 100 ms and then every 700 ms, so strips are saved at 100, 800 and
        // 1500 ms and the finish tick comes at about 2200 ms.
        timer.schedule(task, 100, 700);

    }

    private void displayImage(String filePath) {
        if (filePath != null && !"".equals(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // A 3×1 split always gives exactly three pieces in left-to-right order, so indexes 0
            // to 2 below line up with iv01 to iv03.
            data = split(bitmap, 3, 1);
            if (!data.isEmpty()) {
                iv01.setImageBitmap(data.get(0).bitmap);
                iv02.setImageBitmap(data.get(1).bitmap);
                iv03.setImageBitmap(data.get(2).bitmap);
                tv01.setText("1");
                tv02.setText("2");
                tv03.setText("3");
            }
        } else {
            ToastHelper.showCenterToast("获取图片失败");
        }
    }

    /**
     * When badges are shown, the bitmap is replaced by the result of WarterUtil.drawTextToCenter
     * with the number, size 14 and the chosen colour. From Android Q the filename is passed to
     * saveImageToGallery1; older versions call saveImageToGallery without it.
     */
    public void saveMyBitmap(Bitmap bitmap, String filename, int xuhao, int chooseColor) throws IOException {
        if (isShowXu) {
            bitmap = WarterUtil.drawTextToCenter(activity, bitmap, String.valueOf(xuhao), 14, chooseColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaUtils.saveImageToGallery1(activity, bitmap, filename);
        } else {
            MediaUtils.saveImageToGallery(activity, bitmap);
        }
    }

    private void isUseMenu() {
        // The form fields are the user id, the feature key "sanlian_fengmian", and the channel and
        // version strings from resources.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());//用户id
        map.put("function_name", "sanlian_fengmian");
        map.put("qudao", activity.getString(R.string.youmeng_channel));
        map.put("versions", activity.getString(R.string.update_version));
        RxManager mRxManager = new RxManager();
        RetrofitManagers retrofit = RetrofitManagers.getInstance();
        // This sets the base URL on the shared RetrofitManagers instance, not on a private copy.
        retrofit.setHEADER_URL("https://api.example/peiyin_qn/");
        mRxManager.addObserver(retrofit.doRequest(retrofit.getRequestService().isUseMenu(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String demoBeans) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Status "1001" allows the save, so the timer starts with the loading dialog still
                // showing. Status "1006" closes it and opens the VIP screen. Any other status
                // closes it and shows the server message.
                if ("1001".equals(errorBean.getStatus())) {
                    savedCount = 0;
                    initTask();
                } else if ("1006".equals(errorBean.getStatus())) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    ToastHelper.showCenterToast(errorBean.getMessage());
                    Intent intent = new Intent(activity, VipActivity.class);
                    startActivity(intent);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    ToastHelper.showCenterToast(errorBean.getMessage());
                }
            }
        }));
    }

    /**
     * Broadcasts a media-scanner request for the file so the system gallery can index it.
     */
    private void scanFile(Activity context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * 切割图片
     */
    public static List<ImagePiece> split(Bitmap bitmap, int xPiece, int yPiece) {
        List<ImagePiece> pieces = new ArrayList<ImagePiece>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division drops the remainder. For example, a width of 1000 gives strips 333 wide
        // at x 0, 333 and 666, and the last pixel column is not used.
        int pieceWidth = width / xPiece;//图片的宽度
        int pieceHeight = height / yPiece;//图片的高度
        for (int i = 0; i < yPiece; i++) {//哪一行
            for (int j = 0; j < xPiece; j++) {//第几个
                ImagePiece piece = new ImagePiece();
                // The index is row-major: a piece in row i and column j gets j + i·xPiece.
                piece.index = j + i * xPiece;//图片索引
                piece.bitmap = Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight, pieceWidth, pieceHeight);
                pieces.add(piece);//加入到主框
            }
        }
        return pieces;
    }


    private void setColor() {
        // The picker always opens on white, whatever colour was chosen before.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity, Color.WHITE, new OnColorPickerListener() {
            @Override
            public void onColorChange(ColorPickerDialog dialog, int color) {
                // The colour is applied on every change, so confirm and cancel both leave the last
                // previewed colour in place.
                chooseColor = color;
                tv01.setTextColor(color);
                tv02.setTextColor(color);
                tv03.setTextColor(color);
            }

            @Override
            public void onColorCancel(ColorPickerDialog dialog) {
            }

            @Override
            public void onColorConfirm(ColorPickerDialog dialog, int color) {
            }
        });
        colorPickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty layout is swapped in before the piece bitmaps are recycled, so the image views
        // no longer show bitmaps that are about to be freed.
        setContentView(R.layout.view_null);
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).bitmap.recycle();
            }
        }
        if (mHandler != null) {
            // Pending success messages are dropped so no dialog is shown for a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
        if(timer!=null){
            timer.cancel();
            timer=null;
        }

    }
}
