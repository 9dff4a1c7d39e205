/*
 * An Android screen that rebuilds a saved layout of draggable text boxes over a background image
 * fetched from a URL. The user can add, copy, style and edit those boxes and play optional
 * background music that restarts when it finishes. The layout JSON from the intent is parsed into
 * ViewParams and turned into DragRectView children of drawLayout, each tracked in views; every
 * menu action targets the box that getView finds selected. Text typed in the input bar reaches
 * setViewText, which resizes the box through setReWH after the next layout pass. Saving and video
 * making both render drawLayout to a PNG under DCIM through generateBitmap and saveBitmap, then
 * branch on originId to saveModel or shengcheng.
 */
package com.draravex.peiyinwang.activityshudan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.MenuTableAdapter;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.base.CenterLayoutManager;
import com.draravex.peiyinwang.bean.BgMusicBean;
import com.draravex.peiyinwang.bean.TxtMenuBean;
import com.draravex.peiyinwang.bean.TxtZitiBean;
import com.draravex.peiyinwang.bean.ViewParams;
import com.draravex.peiyinwang.download.FileUtils;
import com.draravex.peiyinwang.listener.SoftKeyBoardListener;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.DownFileUtils;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogBgColor;
import com.draravex.peiyinwang.utils.dialogutil.DialogColor;
import com.draravex.peiyinwang.utils.dialogutil.DialogDuiQi;
import com.draravex.peiyinwang.utils.dialogutil.DialogSetOut;
import com.draravex.peiyinwang.utils.dialogutil.DialogShudanExit;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.dialogutil.DialogZihao;
import com.draravex.peiyinwang.utils.dialogutil.DialogZiti;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManager;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.draravex.peiyinwang.utils.screenutil.DensityUtil;
import com.draravex.peiyinwang.view.DragRectView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ShudanReEditActivity extends BaseActivity {
    private RecyclerView menuListView;
    private LinearLayout sdMusicLay,firstLay,menuLay,txtEditLay,inputLay,bgAddLay;
    private RelativeLayout drawLayout;
    EditText inputEt;
    TextView tvBgName,tvConfirm;
    RelativeLayout guoduLay;//过渡灰色
    List<TxtMenuBean> txtData;
    /**
     * Every text box on the canvas, in the order it was added. Selection lives on each view:
     * getView returns the first selected one, and getMuBanInfo serializes the whole list in this
     * order.
     */
    List<DragRectView> views;
    /**
     * Intent extras. viewModel is a JSON array of ViewParams that is restored in initView.
     * shudanId and caogaoId may be null and are passed through StringUtil.toVoidNull before they
     * are sent.
     */
    private String viewModel,shudanId,caogaoId;
    private Activity activity;
    List<TxtZitiBean>  zitiData;
    /**
     * Hint shown in a new box, and in a copied box whose source has no text.
     */
    String warnStr="双击输入文案";
    private String imagePath;//每张数单底图路径，网络图片
    /**
     * Fixed font file in the TTFont folder under public Downloads. setDefZiTi records this path
     * only when the file exists on disk.
     */
    String defZtiPath =Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Environment.DIRECTORY_DOWNLOADS+"/TTFont"+"/默认"+".ttf";
    private ImageView shouQiMenu;
    ImageView ivPlay;
    private String bgColor="#00000000";//文本选中的背景色 默认透明色
    ImageView ivZhuan;
    MediaPlayer mediaPlayer;
    /**
     * False from each playBg call until onPrepared fires. The play button and onResume check it so
     * that start is never called on a player that is still preparing.
     */
    private boolean bgPrepared;
    private BgMusicBean musicBean;
    Handler handler=new Handler();
    /**
     * Records whether keyBoardShow scrolled drawLayout, so that keyBoardHide scrolls back by the
     * same amount only in that case.
     */
    boolean isMove;
    private  int  layIndex;//判断展示那个布局 0 展示一级布局，1 展示二级布局
    /**
     * Reassigned by every showLoad call and may be null. Several network callbacks dismiss it and
     * some also set it back to null.
     */
    DialogSwitchLoading loading;
    /**
     * Defaults for the three values sent by shengcheng; heChengShudan overwrites them with the
     * choices made in DialogSetOut.
     */
    private String timefinal="15";
    private String zhenfinal="15";
    private String fenbianfinal="720";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shudan_reedit);
        activity=this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        views=new ArrayList<DragRectView>();
        imagePath=getIntent().getStringExtra("image_path");
        shudanId=getIntent().getStringExtra("id_shudan");
        viewModel=getIntent().getStringExtra("view_model");
        caogaoId=getIntent().getStringExtra("caogao_id");
        musicBean= (BgMusicBean) getIntent().getSerializableExtra("bg_music");
       // The font folder is made before initView restores boxes and before getZitiData may
       // download into it. showLoad comes before getZitiData because that request's error and
       // status callbacks dismiss the dialog.
       createZitiFiles();
        initView();
        showLoad();
        getZitiData();
        createFiles();
    }

    /**
     * 创建字体放置的目录
     */
    private void createZitiFiles() {
        // Creates the TTFont folder, including any missing parents, and does nothing when it
        // already exists.
        File file=new File( defZtiPath).getParentFile();
        if (file!=null&&!file.exists()){
            File parentFile=new File( defZtiPath).getParentFile();
            if (parentFile!=null&&!parentFile.exists()){
                parentFile.mkdirs();
            }
        }
    }


    /**
     * 创建图片保存目录
     */
    private void createFiles() {
        // init.png is only used to derive the DCIM folder; saveBitmap later writes its PNG files
        // into that same folder.
        String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Environment.DIRECTORY_DCIM+"/"+"init.png";
        File file=new File(path).getParentFile();
        if (file!=null&&!file.exists()){
            File parentFile=new File( path).getParentFile();
            if (parentFile!=null&&!parentFile.exists()){
                parentFile.mkdirs();
            }
        }
    }


    private void showLoad() {
        // A new dialog is created and shown only when AppUtil.isDismiss returns true for this
        // activity; otherwise the field keeps its previous value.
        if (AppUtil.isDismiss(activity)){
            loading=new DialogSwitchLoading(activity);
            loading.showLoading();
        }
    }

    private void initView() {
        RelativeLayout finishLay=findViewById(R.id.back_lay);
        sdMusicLay=findViewById(R.id.bg_lay);
        tvBgName=findViewById(R.id.shudan_bgname);
        ivZhuan=findViewById(R.id.zhuan_iv);
        ivPlay=findViewById(R.id.shudan_bg_play);
        firstLay=findViewById(R.id.first_lay);
        menuLay=findViewById(R.id.text_menu_lay);
        txtEditLay=findViewById(R.id.text_edit_lay);
        bgAddLay=findViewById(R.id.bg_add_lay);
        shouQiMenu=findViewById(R.id.shouqi_menu);
        menuListView=findViewById(R.id.txt_menu_recyclerview);
        guoduLay=findViewById(R.id.guodu_lay);
        TextView heChengTv=findViewById(R.id.hecheng_tv);
        drawLayout=findViewById(R.id.draw_view);
        // Starts the background image download on a worker thread, so the canvas can stay without
        // a background for a while or for good if the fetch fails.
        setBg();
        //输入框布局
        inputLay=findViewById(R.id.input_lay);
        inputEt=findViewById(R.id.et_bubble_input);
        tvConfirm=findViewById(R.id.tv_action_done);
        // Restores each saved box in list order, so that views matches the order the boxes were
        // saved in and getMuBanInfo writes them back in the same order.
        if (!TextUtils.isEmpty(viewModel)){
            LogUtil.log("数据"+viewModel);
           List<ViewParams>  viewParamsList= JSONArray.parseArray(viewModel, ViewParams.class);
           if (viewParamsList!=null&&!viewParamsList.isEmpty()){
               for (int i = 0; i <viewParamsList.size() ; i++) {
                   ViewParams viewParams=viewParamsList.get(i);
                   DragRectView myTextView=new DragRectView(activity);
                   myTextView.setClickable(true);
                   myTextView.setSelected(false);
                   myTextView.setPadding(40,30,40,30);
                   // Alignment codes are 0 vertical centre, 1 start, 2 centre and 3 end, the same
                   // codes setGravity stores. Any other value leaves the view's default gravity.
                   if (viewParams.getGravity_view()==0){
                       myTextView.setGravity(Gravity.CENTER_VERTICAL);//文本垂直居中
                   }else if (viewParams.getGravity_view()==1){
                       myTextView.setGravity(Gravity.START);//文本居左
                   }else if (viewParams.getGravity_view()==2){
                       myTextView.setGravity(Gravity.CENTER);//文本居中
                   }else if (viewParams.getGravity_view()==3){
                       myTextView.setGravity(Gravity.END);//文本居右
                   }
                   // Color.parseColor throws IllegalArgumentException for a malformed colour
                   // string, so a bad saved colour stops the whole restore.
                   myTextView.setTextColor(Color.parseColor(viewParams.getZicolor_view()));
                   myTextView.setRotation(viewParams.getRoataion_view());
                   //设置字体
                   setOriZiTi(myTextView,viewParams.getZiti_view());
                   //设置文本
                   setOriTxt(myTextView,viewParams.getTxt_view());
                   //设置文字背景
                   setOriTextBg(myTextView,viewParams.getZiBg_view());
                   // The raw saved values are stored on the view so getMuBanInfo can write them
                   // back unchanged when nothing is edited.
                   myTextView.setBgcolor(viewParams.getZiBg_view());
                   myTextView.setText_size(viewParams.getTxtsize_view());
                   myTextView.setColor(viewParams.getZicolor_view());
                   myTextView.setDuiqiValue(viewParams.getGravity_view());
                   // Size and position come from the saved width, height, left and top, which
                   // getMuBanInfo reads from getWidth, getHeight, getLeft and getTop. The left and
                   // top margins inside drawLayout recreate the saved placement.
                   RelativeLayout.LayoutParams myLayoutParams = new RelativeLayout.LayoutParams(viewParams.getWidth_view(),viewParams.getHeight_view());
                   myLayoutParams.setMargins(viewParams.getLeft_view(), viewParams.getTop_view(), 0,0);
                   myTextView.setLayoutParams(myLayoutParams);
                   views.add(myTextView);
                   drawLayout.addView(myTextView);
                   // Same listener as in setNewText and copyView. A click makes this the only
                   // selected box. A double click first calls setView, which acts on whichever box
                   // is selected at that moment, and then selects this box.
                   myTextView.setMyTouchListener(new DragRectView.OnMyTouchListener() {
                       @Override
                       public void onClick() {
                           setViewSelect(myTextView);
                       }

                       @Override
                       public void onDoubleClick() {
                           setView();
                           setViewSelect(myTextView);
                       }

                       @Override
                       public void onDelete() {
                           // Removal drops the box from both the list and the canvas. If the input
                           // bar is open, it is hidden, the bottom bar is shown again and the
                           // keyboard is toggled.
                           views.remove(myTextView);
                           drawLayout.removeView(myTextView);
                           if (inputLay.getVisibility()==View.VISIBLE){
                               inputLay.setVisibility(View.INVISIBLE);
                               hindLay(View.VISIBLE);
                               setSoftKeyBoard();
                           }
                       }
                   });
               }
           }
        }
        // Music starts only when a bean with a non-empty path came in the intent. music_id is set
        // here so shengcheng sends it.
        if (musicBean!=null&&!TextUtils.isEmpty(musicBean.getBgm_path())){
            sdMusicLay.setVisibility(View.VISIBLE);
            tvBgName.setText(musicBean.getBgm_title());
            music_id=musicBean.getUuid();
            playBg(musicBean.getBgm_path());
        }
        new SoftKeyBoardListener(activity).setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                DragRectView view = getView();
                if (view!=null) {
                    // Free space below the selected box is the screen height minus a 46dp bar
                    // minus the box's bottom edge. Example: screen 2000px, density 3 (46dp =
                    // 138px), bottom 1200 gives 662. With an 800px keyboard plus the 44dp (132px)
                    // input bar, 932 exceeds 662, so the canvas scrolls up by 932.
                    int offset = DensityUtil.getPxHeight(activity) - DensityUtil.dip2px(activity, 46) - view.getBottom();
                    //文本框下方剩余空间大于键盘高度+输入框高度时不需要移动
                    if (offset > (height + DensityUtil.dip2px(activity, 44))) {
                        isMove = false;
                    } else {
                        isMove = true;
                        drawLayout.scrollBy(0, height + DensityUtil.dip2px(activity, 44));
                    }
                }

            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard always closes the input bar and shows the current bottom bar
                // again, whichever action hid the keyboard.
                inputLay.setVisibility(View.INVISIBLE);
                hindLay(View.VISIBLE);
                if (isMove) {
                    isMove = false;
                    drawLayout.scrollBy(0, -(height + DensityUtil.dip2px(activity, 44)));
                }

            }
        });
       // All six views share one listener, which switches on the view id.
       heChengTv.setOnClickListener(click);
       txtEditLay.setOnClickListener(click);
       bgAddLay.setOnClickListener(click);
       shouQiMenu.setOnClickListener(click);
       finishLay.setOnClickListener(click);
       ivPlay.setOnClickListener(click);
       setMenuData();

    }

    /**
     * 反显文本的背景颜色
     */
    private void setOriTextBg(DragRectView textView,String color) {
        if (textView!=null){
            // This also overwrites the shared bgColor, so after a restore it holds the last
            // restored view's background. Typing keeps each view's own colour.
            bgColor=color;
            textView.setBgcolor(bgColor);
            String text=textView.getText().toString();
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            sp.setSpan(new BackgroundColorSpan(Color.parseColor(bgColor)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sp);
        }
    }
    /**
     * 反显字体
     */
    private void setOriZiTi(DragRectView textView,String path) {
        // The font is recorded and applied only when the saved file still exists on this device;
        // otherwise the path is cleared, so copying and saving see no font.
        if (FileUtils.isFileExists(path)) {
            if (textView != null) {
                textView.setZitiPath(path);
                if (FileUtils.isFileExists(path)){
                    textView.setTypeface(Typeface.createFromFile(path));
                }

            }
        }
        else textView.setZitiPath("");
    }

    /**
     * 反显文本
     *
     */
    private void setOriTxt(DragRectView textView,String txt) {
        if (textView!=null){
            textView.setText(txt);
            //获取文字行数
            textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount=textView.getLineCount();
                    setReWH(textView,lineCount,textView.getText().toString().length());
                    return false;
                }
            });
        }
    }
    /**
     * 设置默认字体
     */
    private void setDefZiTi(DragRectView textView) {
        // Only the path is recorded; the typeface itself is not changed here.
        if (FileUtils.isFileExists(defZtiPath)) {
            textView.setZitiPath(defZtiPath);
        }else textView.setZitiPath("");
    }

    /**
     * 设置数单底图
     */
    private void setBg() {
        // URL.getContent does network I/O, which Android forbids on the main thread, so the fetch
        // runs on a plain Thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = (InputStream) new URL(imagePath).getContent();
                    Drawable d = Drawable.createFromStream(is, "src");
                    is.close();
                    // Views may only be touched on the UI thread, so the decoded drawable is
                    // handed back through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawLayout.setBackground(d);
                        }
                    });

                } catch (IOException e) {
                    // A failed fetch is only printed, and the canvas keeps no background image.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void setMenuData() {
        CenterLayoutManager cmanager=new CenterLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
        menuListView.setLayoutManager(cmanager);
        menuListView.setItemAnimator(null);
        menuListView.setNestedScrollingEnabled(false);
        menuListView.setHasFixedSize(true);
        menuListView.setFocusable(false);
        // Seven entries in fixed order. setMenuClick switches on the list position 0 to 6, not on
        // the menu_type values 1 to 7 stored here.
        txtData=new ArrayList<>();
        TxtMenuBean menuBean = new TxtMenuBean();
        menuBean.setImg_normal_path(R.mipmap.addtxt_normal);
        menuBean.setImg_select_path(R.mipmap.addtxt_select);
        menuBean.setMenu_name("添加文字");
        menuBean.setMenu_type(1);
        TxtMenuBean menuBean1 = new TxtMenuBean();
        menuBean1.setImg_normal_path(R.mipmap.ziti_normal);
        menuBean1.setImg_select_path(R.mipmap.ziti_select);
        menuBean1.setMenu_name("字体");
        menuBean1.setMenu_type(2);
        TxtMenuBean menuBean2 = new TxtMenuBean();
        menuBean2.setImg_normal_path(R.mipmap.zihao_normal);
        menuBean2.setImg_select_path(R.mipmap.zihao_select);
        menuBean2.setMenu_name("字号");
        menuBean2.setMenu_type(3);
        TxtMenuBean menuBean3 = new TxtMenuBean();
        menuBean3.setImg_normal_path(R.mipmap.yanse_normal);
        menuBean3.setImg_select_path(R.mipmap.yanse_select);
        menuBean3.setMenu_name("字体颜色");
        menuBean3.setMenu_type(4);
        TxtMenuBean menuBean4 = new TxtMenuBean();
        menuBean4.setImg_normal_path(R.mipmap.bg_normal);
        menuBean4.setImg_select_path(R.mipmap.bg_selext);
        menuBean4.setMenu_name("文字背景");
        menuBean4.setMenu_type(5);
        TxtMenuBean menuBean5 = new TxtMenuBean();
        menuBean5.setImg_normal_path(R.mipmap.duiqi_normal);
        menuBean5.setImg_select_path(R.mipmap.duiqi_select);
        menuBean5.setMenu_name("对齐方式");
        menuBean5.setMenu_type(6);
        TxtMenuBean menuBean6 = new TxtMenuBean();
        menuBean6.setImg_normal_path(R.mipmap.fuzhi_normal);
        menuBean6.setImg_select_path(R.mipmap.fuzhi_select);
        menuBean6.setMenu_name("复制");
        menuBean6.setMenu_type(7);
        txtData.add(menuBean);
        txtData.add(menuBean1);
        txtData.add(menuBean2);
        txtData.add(menuBean3);
        txtData.add(menuBean4);
        txtData.add(menuBean5);
        txtData.add(menuBean6);
        MenuTableAdapter menuAdapter = new MenuTableAdapter(activity, txtData);
        menuListView.setAdapter(menuAdapter);
        // Highlights the first entry when the menu first appears.
        menuAdapter.setSelect(0);
        menuAdapter.setOnItemClick(new MenuTableAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                menuAdapter.setSelect(position);
                setMenuClick(position);
            }
        });
    }

    private void initStoragePermission() {
        PermissionAsk permissionAsk = new PermissionAsk(activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                // The font dialog opens only from this callback, once PermissionAsk reports that
                // the user may go on.
                showZitiView();
            }
        });
        permissionAsk.showMethod();
    }

    private void showZitiView() {
        // Nothing opens until getZitiData has stored a non-empty list.
        if (zitiData!=null&&!zitiData.isEmpty()){
            DialogZiti dialogZiti=new DialogZiti(activity);
            dialogZiti.showZiti(zitiData);
            dialogZiti.setOnClick(new DialogZiti.OnClick() {
                @Override
                public void onClick(int position) {
                    // The path is built from the chosen font's name inside the same TTFont folder
                    // that getZitiData downloads into.
                    String localPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Environment.DIRECTORY_DOWNLOADS+"/TTFont"+"/"+zitiData.get(position).getZiti_name()+".ttf";
                    //以下操作会自动调用判断是否存在本地文件操作
                    setZiTi(localPath);

                }
            });
        }
    }

    private void setMenuClick(int menu_type) {
        // Positions follow setMenuData: 0 add text, 1 font, 2 size, 3 colour, 4 text background, 5
        // alignment, 6 copy.
        if (menu_type==0){
            setNewText();
        }else if (menu_type == 1){
            initStoragePermission();
        }else if (menu_type == 2){
            // The size dialog opens only when a box is selected and is preset with that box's
            // stored size.
            DragRectView myTextView=getView();
            if (myTextView!=null){
                DialogZihao dialogZihao=new DialogZihao(activity);
                dialogZihao.showZiHao(myTextView.getText_size());
                dialogZihao.setOnClick(new DialogZihao.OnClick() {
                    @Override
                    public void onClick(int size) {
                        setZiHao(size);
                    }
                });
            }
        }else if (menu_type==3){
            setZiColor();
        }else if (menu_type==4){
            setBgColor();
        }else if(menu_type==5){
            // The alignment dialog opens even with no selection; setGravity then does nothing.
            DialogDuiQi dialogDuiQi=new DialogDuiQi(activity);
            dialogDuiQi.showDuiQi();
            dialogDuiQi.setOnClick(new DialogDuiQi.OnClick() {
                @Override
                public void onClick(int duiqiType) {
                        setGravity(duiqiType);
                }
            });
        }else if (menu_type == 6){
            DragRectView myTextView=getView();
            if (myTextView!=null){
                copyView(myTextView);
            }
        }
    }

    /**
     * 设置字体颜色
     */
    private void setZiColor() {
        DialogColor dialogColor=new DialogColor(activity);
        dialogColor.showColor();
        dialogColor.setOnClick(new DialogColor.OnClick() {
            @Override
            public void onClick(int position, String color) {
                // An empty colour from the dialog is ignored, so the selected box keeps its
                // current colour.
                if (!TextUtils.isEmpty(color)){
                    setZiColor(color);
                }
            }
        });
    }
    /**
     * 设置背景颜色
     */
    private void setBgColor() {
        DialogBgColor dialogbgColor=new DialogBgColor(activity);
        dialogbgColor.showColor();
        dialogbgColor.setOnClick(new DialogBgColor.OnClick() {
            @Override
            public void onClick(int position, String color) {
                LogUtil.log("色值"+color);
                // An empty colour from the dialog is ignored, so the selected box keeps its
                // current background.
                if (!TextUtils.isEmpty(color)){
                    setTextBg(color);
                }
            }
        });
    }

    /**
     * 设置选中文本的内容和背景色
     */
    private void setViewText(String text,String color) {
            DragRectView myTextView=getView();
            if (myTextView!=null){
                // The whole text gets one BackgroundColorSpan. For empty text the span has zero
                // length and nothing is highlighted.
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                sp.setSpan(new BackgroundColorSpan(Color.parseColor(color)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                myTextView.setText(sp);
                //获取文字行数
                myTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        myTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int lineCount=myTextView.getLineCount();
                        setReWH(myTextView,lineCount,myTextView.getText().toString().length());
                        return false;
                    }
                });
            }
    }
    //设置背景色
    private void setTextBg(String color) {
        DragRectView myTextView=getView();
        if (myTextView!=null){
            // Also overwrites the shared bgColor, so the field holds the last background chosen
            // for any box.
            bgColor=color;
            myTextView.setBgcolor(bgColor);
            String text=myTextView.getText().toString();
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            sp.setSpan(new BackgroundColorSpan(Color.parseColor(bgColor)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            myTextView.setText(sp);
        }
    }

    /**
     * 新建一个文本
     */
    private void setNewText() {
        // A new box is 400 by 200 px, placed 50 px from the canvas's top-left corner, with a 14
        // dip default text size.
        RelativeLayout.LayoutParams myLayoutParams = new RelativeLayout.LayoutParams(400,200);
        final DragRectView myTextView=new DragRectView(activity);
        myLayoutParams.setMargins(50, 50, 0, 0);
        myTextView.setPadding(40,30,40,30);
        myTextView.setLayoutParams(myLayoutParams);
        myTextView.setGravity(Gravity.CENTER_VERTICAL);//文本垂直居中
        myTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//默认字号是14
        myTextView.setHint(warnStr);
        myTextView.setDuiqiValue(0);
        drawLayout.addView(myTextView);
        myTextView.setClickable(true);
        views.add(myTextView);
        // Resets the shared bgColor to fully transparent, so the new box starts with no text
        // background.
        bgColor="#00000000";
        myTextView.setBgcolor(bgColor);
        myTextView.setColor("#333333");
        myTextView.setText_size(14);
        // Records the fixed font path only; the typeface stays the platform default until another
        // font is chosen.
        setDefZiTi(myTextView);
        // The new box becomes the only selected one, so the next menu action applies to it.
        setViewSelect(myTextView);
        myTextView.setMyTouchListener(new DragRectView.OnMyTouchListener() {
            @Override
            public void onClick() {
                setViewSelect(myTextView);
            }

            @Override
            public void onDoubleClick() {
                setView();
                setViewSelect(myTextView);
            }

            @Override
            public void onDelete() {
                views.remove(myTextView);
                drawLayout.removeView(myTextView);
                if (inputLay.getVisibility()==View.VISIBLE){
                    inputLay.setVisibility(View.INVISIBLE);
                    hindLay(View.VISIBLE);
                    setSoftKeyBoard();
                }
            }

        });
    }

    /**
     * 复制一个文本
     */
    private void copyView(DragRectView textView) {
        final DragRectView myTextView=new DragRectView(activity);
        RelativeLayout.LayoutParams myLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The copy sits 100 px right of and below the source's current layout position and wraps
        // its content.
        myLayoutParams.setMargins(textView.getLeft()+100, textView.getTop()+100, 0, 0);
        myTextView.setPadding(40,30,40,30);
        myTextView.setLayoutParams(myLayoutParams);
        myTextView.setDuiqiValue(textView.getDuiqiValue());
        myTextView.setGravity(textView.getGravity());
        myTextView.setText_size(textView.getText_size());
        myTextView.setRotation(textView.getOriRotation());
        myTextView.setSelected(true);
        drawLayout.addView(myTextView);
        myTextView.setClickable(true);
        views.add(myTextView);
        // Selecting the copy before styling it is required. setViewText, setZiColor and setZiTi
        // all act on getView(), so without this they would change the source box.
        setViewSelect(myTextView);
        myTextView.setBgcolor(textView.getBgcolor());
        if (TextUtils.isEmpty(textView.getText().toString())){
            myTextView.setHint(warnStr);
        }else {
            // Text is copied with the source's stored background colour, so the copy gets the same
            // span.
            setViewText(textView.getText().toString(),textView.getBgcolor());
        }
        setZiColor(textView.getColor());
        // The font is copied only when the source's font file still exists; otherwise the copy
        // keeps the default typeface and an empty path.
        if (!TextUtils.isEmpty(textView.getZitiPath())&&FileUtils.isFileExists(textView.getZitiPath())){
            setZiTi(textView.getZitiPath());
        }
        myTextView.setMyTouchListener(new DragRectView.OnMyTouchListener() {
            @Override
            public void onClick() {
                setViewSelect(myTextView);
            }

            @Override
            public void onDoubleClick() {
                setView();
                setViewSelect(myTextView);
            }

            @Override
            public void onDelete() {
                views.remove(myTextView);
                drawLayout.removeView(myTextView);
                if (inputLay.getVisibility()==View.VISIBLE){
                    inputLay.setVisibility(View.INVISIBLE);
                    hindLay(View.VISIBLE);
                    setSoftKeyBoard();
                }
            }
        });
    }

    /**
     * 改变对齐方式
     * @param gravity
     */
    private void setGravity(int gravity) {
        DragRectView myTextView = getView();
        if (myTextView != null) {
            // Applies the gravity and also stores the code, because getMuBanInfo saves the code
            // and not the gravity flags.
            if (gravity ==0) {
                myTextView.setGravity(Gravity.CENTER_VERTICAL);
                myTextView.setDuiqiValue(0);
            } else if (gravity==1) {
                myTextView.setGravity(Gravity.START);
                myTextView.setDuiqiValue(1);
            } else if (gravity==2) {
                myTextView.setGravity(Gravity.CENTER);
                myTextView.setDuiqiValue(2);
            } else if (gravity==3){
                myTextView.setGravity(Gravity.END);
                myTextView.setDuiqiValue(3);
            }
        }
    }

    /**
     * 改变文字大小
     */
    private int textSize = 14;

    /**
     * Stores the new size on the selected box, then resizes it on the next pre-draw so setReWH
     * sees the new size and line count.
     */
    private void setZiHao(int size) {
        final DragRectView myTextView = getView();
        if (myTextView != null) {
            textSize = size;
            myTextView.setText_size(size);
            //获取文字行数
            myTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    myTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount=myTextView.getLineCount();
                    setReWH(myTextView,lineCount,myTextView.getText().toString().length());
                    return false;
                }
            });
        }
    }

    /**
     * 改变文字颜色
     *
     * @param color
     */
    //记录每次很改变后的颜色
    private void setZiColor(String color) {
        // Keeps the colour string for serialization and applies the parsed colour. A malformed
        // string makes parseColor throw.
        DragRectView myTextView = getView();
        if (myTextView != null) {
            myTextView.setColor(color);
            myTextView.setTextColor(Color.parseColor(color));
        }

    }

    /**
     * 改变文字字体
     *
     * @param path
     */
    private void setZiTi(String path) {
        DragRectView myTextView = getView();
        if (myTextView != null) {
            // The path is recorded even when the file is missing, but the typeface changes only
            // when the file exists.
            myTextView.setZitiPath(path);
            if (FileUtils.isFileExists(path)){
                myTextView.setTypeface(Typeface.createFromFile(path));
            }
        }
    }

    private void setViewSelect(DragRectView view) {
        // Every box's state is set, not only the target's, so at most one box is selected. A null
        // argument deselects all boxes.
        for (int i = views.size() - 1; i >= 0; i--) {
            views.get(i).setSelected(view == views.get(i));
        }
    }

    private void setView() {
        // Acts only when the input bar is hidden, so a double click while editing does nothing.
        // The box is captured once and used by the listeners below.
        if (inputLay.getVisibility() == View.INVISIBLE) {
            final DragRectView myTextView=getView();
            if (myTextView!=null){
                hindLay(View.GONE);
                inputLay.setVisibility(View.VISIBLE);
                inputEt.setText(myTextView.getText().toString());
                if (!TextUtils.isEmpty(myTextView.getText().toString())) {
                    // Puts the cursor after the existing text so typing appends to it.
                    inputEt.setSelection(myTextView.getText().length());
                }
                show();
               inputEt.addTextChangedListener(new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                   }

                   @Override
                   public void onTextChanged(CharSequence text, int start, int before, int count) {

                   }

                   @Override
                   public void afterTextChanged(Editable s) {
                       // Typed text reaches the captured box only while it is still selected, so
                       // selecting another box stops live updates to this one.
                       if (myTextView.isSelected()){
                           String value = s.toString();
                           setViewText(value,myTextView.getBgcolor());
                       }
                   }
               });
               inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                   @Override
                   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                       // The keyboard's done action and the confirm button both commit the text
                       // and then toggle the keyboard.
                       if (actionId == EditorInfo.IME_ACTION_DONE) {
                           done();
                           setSoftKeyBoard();
                           return true;
                       }
                       return false;
                   }
               });
               tvConfirm.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       done();
                       setSoftKeyBoard();
                   }
               });
            }
        }
    }


    //延迟获取焦点并弹出软键盘
    private void show() {
        // The 100 ms delay gives the input bar time to become visible before it takes focus and
        // the keyboard is toggled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                inputEt.requestFocus();
                inputEt.setFocusableInTouchMode(true);
                inputEt.setCursorVisible(true);
                inputEt.requestFocus();
                setSoftKeyBoard();
            }
        }, 100);
    }
    private void setSoftKeyBoard() {
        /*显示或者隐藏输入法*/
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown. Each
        // caller relies on the keyboard's current state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public void setReWH(DragRectView view, int lineCount, int txtCount) {
        // Width is the character count times the text size in dp, converted to px and clamped to
        // 200 up to screen width minus 40. Example: 10 characters at size 14 give 140dp, 420px at
        // density 3; on a 1080px screen it stays 420. Newlines count as characters.
        int width = DensityUtil.dip2px(activity,txtCount*view.getText_size());
        int height = 0;
        int size = DensityUtil.dip2px(activity,view.getText_size());
        if (width >DensityUtil.getPXWidth(activity)-40) {
            width = DensityUtil.getPXWidth(activity)-40;
        } else if (width < 200) {
            width = 200;
        }
        // size is the text size in px. Under 20: lineCount*2*size+40, so 3 lines at 14 (42px) give
        // 292. Under 40: lineCount*size+(lineCount-1)*size+80, so 2 lines at 30 (90px) give 350.
        // 40 or over: lineCount*size+180, so 2 lines at 50 (150px) give 480.
        if (lineCount > 1) {
            if (view.getText_size() < 20) {
                height = (lineCount * 2 * size+40);
                view.change(width, height);
            } else if (view.getText_size() < 40) {
                height = (lineCount * size + (lineCount-1) * size+80);
                view.change(width, height);
            } else if (view.getText_size() >= 40) {
                height = (lineCount * size + 180);
                view.change(width, height);
            }
        } else {
            // A single line always gets a height of 200 px, whatever the text size.
            view.change(width, 200);
        }
    }

    private void done() {
        inputLay.setVisibility(View.INVISIBLE);
        // The bottom bar is hidden here; keyBoardHide shows it again once the keyboard closes.
        hindLay(View.GONE);
        String value = "";
        // Empty input clears the box, which then shows its hint if one was set.
        if (TextUtils.isEmpty(inputEt.getText())) {
            value = "";
        } else {
            value = inputEt.getText().toString();
        }
        DragRectView  myTextView=getView();
        if (myTextView!=null){
                setViewText(value,myTextView.getBgcolor());
        }

    }

    private void showSave() {
        DialogShudanExit dialog=new DialogShudanExit(activity);
        dialog.showDialog();
        dialog.setOnClick(new DialogShudanExit.OnClick() {
            @Override
            public void onClick() {
                // An empty result means there are no boxes. Otherwise every box is deselected
                // before rendering so none is drawn as selected, and originId 1 routes the PNG to
                // saveModel.
                if (!TextUtils.isEmpty(getMuBanInfo())){
                    for (int i = 0; i <views.size() ; i++) {
                        views.get(i).setSelected(false);
                    }
                    generateBitmap(1);
                }else finish();
            }

            @Override
            public void onCancle() {
                // Cancelling leaves without saving anything.
                finish();
            }
        });
    }

    /**
     * 调用合成视频方法
     */
    private void heChengShudan() {
        DialogSetOut dialog=new DialogSetOut(activity);
        dialog.showSet();
        dialog.setOnClick(new DialogSetOut.OnClick() {
            @Override
            public void onClick(String time, String zhenShu, String fenbianLv) {
                // The dialog's choices replace the defaults and are read later by shengcheng.
                timefinal=time;
                zhenfinal=zhenShu;
                fenbianfinal=fenbianLv;
                showLoad();
                // The player is released and the music row hidden. onResume checks that row's
                // visibility before touching the player.
                if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer=null;
                    sdMusicLay.setVisibility(View.GONE);
                }
                for (int i = 0; i <views.size() ; i++) {
                    views.get(i).setSelected(false);
                }
                // originId 2 routes the rendered PNG to shengcheng for upload.
                generateBitmap(2);
            }
        });


    }


    @Override
    public void onBackPressed() {
        // With boxes on the canvas, back asks whether to save; with none, the screen closes
        // straight away.
        if (views!=null&&!views.isEmpty()){
            showSave();
        }else super.onBackPressed();
    }

    /**
     * 生成模板内容 json
     */
    private String getMuBanInfo() {
        List<ViewParams> viewParams=new ArrayList<>();
        if (views!=null&&!views.isEmpty()) {
            for (int i = 0; i < views.size(); i++) {
                DragRectView myTextView = views.get(i);
                ViewParams params=new ViewParams();
                params.setGravity_view(myTextView.getDuiqiValue());
                // Position and size come from the view's current layout, so an unlaid-out view
                // reports zeros.
                params.setLeft_view(myTextView.getLeft());
                params.setTop_view(myTextView.getTop());
                params.setTxt_view(myTextView.getText().toString());
                params.setRoataion_view(myTextView.getOriRotation());
                params.setTxtsize_view(myTextView.getText_size());
                params.setHeight_view(myTextView.getHeight());
                params.setWidth_view(myTextView.getWidth());
                params.setZiti_view(myTextView.getZitiPath());
                params.setZicolor_view(myTextView.getColor());
                params.setZiBg_view(myTextView.getBgcolor());
                viewParams.add(params);
            }
            Gson gson=new Gson();
            String str = gson.toJson(viewParams);
            LogUtil.log("str"+str);
            // Gson JSON is Base64 encoded with DEFAULT flags, which insert a line break every 76
            // output characters. An empty list returns an empty string, which callers treat as
            // nothing to save.
            return Base64.encodeToString(str.getBytes(),Base64.DEFAULT);
        }else return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers to the music picker count: request code 110 sent from bg_add_lay, with
        // result code 111 and data present.
        if (requestCode==110&&resultCode==111&&data!=null){
            musicBean= (BgMusicBean) data.getSerializableExtra("bg_model");
            if (null!=musicBean){
                music_id=musicBean.getUuid();
                sdMusicLay.setVisibility(View.VISIBLE);
                tvBgName.setText(musicBean.getBgm_title());
                ivPlay.setImageResource(R.mipmap.ic_shudan_pause);
                playBg(musicBean.getBgm_path());
            }else {
                musicBean=null;
                music_id="";
                if (mediaPlayer!=null){
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer=null;
                }
                sdMusicLay.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 播放背景音乐
     */
    private void playBg(String path) {
        // Any previous player is released first, so only one exists at a time.
        if (mediaPlayer!=null) mediaPlayer.release();
        bgPrepared=false;
        mediaPlayer =new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // Preparation is asynchronous; onPrepared sets bgPrepared and starts playback, so
            // music begins without a user action.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    bgPrepared=true;
                    mp.start();
                }
            });
        } catch (IOException e) {
            // If setDataSource fails, the player never prepares and bgPrepared stays false, so the
            // play button does nothing.
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the music loop until it is paused or released.
                mediaPlayer.start();
            }
        });
    }

    View.OnClickListener click =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.shudan_bg_play:
                    // Toggling works only on a prepared player, and the icon shows the action the
                    // next tap will take.
                    if (mediaPlayer!=null&&bgPrepared){
                        if (mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                            ivPlay.setImageResource(R.mipmap.ic_shudan_play);
                        }else {
                            mediaPlayer.start();
                            ivPlay.setImageResource(R.mipmap.ic_shudan_pause);
                        }
                    }

                    break;
                case R.id.text_edit_lay:
                    // layIndex tracks which bar is showing, so hindLay hides and restores the
                    // right one around text editing.
                    layIndex=1;
                    firstLay.setVisibility(View.GONE);
                    menuLay.setVisibility(View.VISIBLE);
                    break;
                case R.id.bg_add_lay:
                    // Music is paused while the picker is open; onResume restarts it on return if
                    // it is still prepared.
                    if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                    }
                    Intent intent=new Intent(activity,ShudanBgmusicActivity.class);
                    intent.putExtra("bg_model",musicBean);
                    intent.putExtra("bg_from",2);
                    startActivityForResult(intent,110);
                    break;
                case R.id.shouqi_menu:
                    layIndex=0;
                    firstLay.setVisibility(View.VISIBLE);
                    menuLay.setVisibility(View.GONE);
                    break;
                case R.id.back_lay:
                    if (views!=null&&!views.isEmpty()){
                        showSave();
                    }else finish();
                    break;
                case R.id.hecheng_tv:
                    // A user with no cached id is sent to login. A VIP, or a device accepted by
                    // BaseTools' check, goes on to the output dialog; anyone else is sent to the
                    // VIP screen.
                    if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        ToastHelper.showCenterToast("请先登录");
                        Intent login = new Intent(activity, LoginPhoneActivity.class);
                        startActivity(login);
                        return;
                    }
                    if (SharePManager.getCachedVip() == 1) {
                        heChengShudan();
                    } else {//获取是否是华为设备
                        if (BaseTools.isHuaWei(activity)) {
                            heChengShudan();
                        } else {
                            ToastHelper.showCenterToast("请充值会员后使用");
                            Intent vip = new Intent(activity, VipActivity.class);
                            startActivity(vip);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 将画布内容生成图片
     */
    private void generateBitmap(int originId) {
        // Renders drawLayout at its current size, including the background and every box.
        // createBitmap throws if the layout has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(drawLayout.getWidth(), drawLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawLayout.draw(canvas);
        // The file name takes the current time from DateUtils, so each render writes a new file.
        String fileName="shudan_"+ DateUtils.currentTime()+".png";
        saveBitmap(bitmap,fileName,originId);
    }


    String music_id="";//音乐的id

    /**
     * 保存图片到本地
     */
    public void saveBitmap(Bitmap bitmap, String savaName, int originId) {
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM+"/", savaName);
        try {
            // Creates the file in the DCIM folder prepared by createFiles. A failure is only
            // printed; opening the stream below decides whether to go on.
            appDir.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(appDir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Without an output stream nothing is written or sent; only the loading dialog is closed.
        if (fos==null){
            if (loading!=null){
                loading.dismiss();
                loading=null;
            }
            return;
        }

        //压缩图片，压缩比
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM+"/"+ savaName;

        // originId 1 saves the layout and image through saveModel, rebuilding the layout JSON at
        // this point. Any other value uploads the image through shengcheng.
        if (originId == 1) {
            saveModel(getMuBanInfo(),ImageUtil.getimage( path));
        } else {
            shengcheng( path);
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending focus runnable from show so it cannot run after the activity is
        // gone.
        if (null!=handler){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
        if (loading!=null){
            loading.dismiss();
        }
        // The player is released if it still exists, paused first if it is playing.
        if (null!=mediaPlayer){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    public String encodeFile(File pathNameFile){
        String encodedFile = "";
        try {
            // Reads the whole file into memory and Base64 encodes it. An IOException leaves the
            // result as an empty string.
            byte[] fileBytes = FileUtils.readFileToByteArray(pathNameFile);
            encodedFile = org.apache.commons.codec.binary.Base64.encodeBase64String(fileBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedFile;
    }
    public String encodeFile(String pathname){
        File file = new File(pathname);
        return encodeFile(file);
    }

    /**
     * 保存模板
     * @param content
     * @param imgUrl
     */
    private void saveModel(String content, String imgUrl){
        // Sends the draft to the save endpoint. Empty ids are normalized with toVoidNull, and the
        // image is sent inline as Base64.
        showLoad();
        String musicId="";
        if (musicBean != null)musicId=musicBean.getUuid();
        String base64Img =encodeFile(imgUrl);
        Map<String,String> map =new HashMap<>();
        map.put("img_base64",base64Img); //合成的图片（base64编码的字节数组）
        map.put("id_user",SharePManager.getCachedUserid()); //用户的id
        map.put("id_shudan", StringUtil.toVoidNull(shudanId)); //数单模板的id，可为空
        map.put("content_json",StringUtil.toVoidNull(content)); //内容（json数组）
        map.put("id_draft_box",StringUtil.toVoidNull(caogaoId));//草稿箱的id
        map.put("id_bgm",StringUtil.toVoidNull(musicId));//背景音的id
        map.put("device","android");//设备类型
        map.put("versions",getString(R.string.update_version));//版本
        RxManager manager =new RxManager();
        RetrofitManager rm= RetrofitManager.getInstance();
        // The base address is set on the shared RetrofitManager instance before the request is
        // built.
        rm.setHEADER_URL("https://cdn.dubbing.example/app_qn/");
        manager.addObserver(rm.doRequest(rm.getRequestService().saveMuBan(map),new RxObserverListener<String>(){

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable e) {
                // onStatus runs after every answer, so success and failure both close the screen.
                super.onError(e);
                finish();
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                finish();
            }
        }));
    }

    /**
     * 合成视频
     */
    private void shengcheng(String imgPath) {
        // The layout JSON is captured before the upload, so the video screen gets the same layout
        // that was rendered.
        String json=getMuBanInfo();
        try {
            File file=new File(imgPath);
            RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), file);  //文件MultipartBody.Part
            // The file goes in a multipart part named photo. The name is URL-encoded as UTF-8,
            // which is why UnsupportedEncodingException must be caught.
            MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo", URLEncoder.encode(file.getName(), "utf-8"), photo);
            RxManager manager =new RxManager();
            RetrofitManager rm= RetrofitManager.getInstance();
            rm.setHEADER_URL("https://dubbing.example/app_qn/");
            manager.addObserver(rm.doRequest(rm.getRequestService().makeShuDan(
                    photoPart, //合成的图片（multipartFile类型的图片）
                    SharePManager.getCachedUserid(),//用户的id
                    StringUtil.toVoidNull(music_id),//背景音的id
                    StringUtil.toVoidNull(timefinal),//最低展示时间
                    StringUtil.toVoidNull(zhenfinal),//帧
                    StringUtil.toVoidNull(fenbianfinal),//分辨率
                    StringUtil.toVoidNull(shudanId),//数单模板id
                    getString(R.string.youmeng_channel) //渠道
            ),new RxObserverListener<String>(){

                @Override
                public void onSuccess(String s) {
                    // Only a non-empty answer opens the video screen. It gets the answer string,
                    // the ids, the local image path, the music id and the layout JSON.
                    if (!TextUtils.isEmpty(s)){
                        Intent intent=new Intent(activity,ShudanVideoActivity.class);
                        intent.putExtra("video_path",s);
                        intent.putExtra("shudan_id",shudanId);
                        intent.putExtra("caogao_id",caogaoId);
                        intent.putExtra("finalimg_path",imgPath);
                        intent.putExtra("music_id",music_id);
                        intent.putExtra("muban_json",json);
                        startActivity(intent);

                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (loading!=null){
                        loading.dismiss();
                        loading=null;

                    }
                    ToastHelper.showCenterToast("暂不支持该平台链接");
                }

                @Override
                public void onStatus(ErrorBean errorBean) {
                    if (loading!=null){
                        loading.dismiss();
                        loading=null;
                    }
                    // A status of "1006" shows the server message and opens the VIP screen; any
                    // other non-empty message is only shown as a toast.
                    if ("1006".equals(errorBean.getStatus())) {
                        ToastHelper.showCenterToast(errorBean.getMessage());
                        Intent login = new Intent(activity, VipActivity.class);
                        startActivity(login);
                    } else if (!TextUtils.isEmpty(errorBean.getMessage())) {
                        ToastHelper.showCenterToast(errorBean.getMessage());
                    }
                }
            }));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取字体市场的字体
     */
    private void getZitiData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("versions", getString(R.string.update_version));
        params.put("id_user", SharePManager.getCachedUserid());
        RxManager rxManager = new RxManager();
        // Uses RetrofitManagers, a separate manager from the RetrofitManager used by the save and
        // make requests.
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://cdn.dubbing.example/app_qn/");
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().getZiti(params), new RxObserverListener<List<TxtZitiBean>>() {

            @Override
            public void onSuccess(List<TxtZitiBean> txtZitiBeans) {
                if (txtZitiBeans != null && !txtZitiBeans.isEmpty()) {
                    // The list is kept for showZitiView. Only the first font is downloaded ahead
                    // of time, into TTFont, and only when its file is missing.
                    zitiData=txtZitiBeans;
                    String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/TTFont"+"/"+zitiData.get(0).getZiti_name()+".ttf";
                    //字体下载 保存到TTFont文件夹下
                    if (!FileUtils.isFileExists(localPath)){
                        DownFileUtils downFileUtils=new DownFileUtils();
                         downFileUtils.downDefFile(zitiData.get(0).getZiti_url(),"TTFont",
                                 zitiData.get(0).getZiti_name(),".ttf");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null) loading.dismiss();
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading != null) loading.dismiss();
            }
        }));

    }

    private DragRectView getView() {
        // Returns the first selected box in list order, or null when none is selected. Every
        // styling method then does nothing.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).isSelected()) {
                return views.get(i);
            }
        }
        return null;
    }

    //根据layIndex切换一级或二级布局的显示状态
    private void hindLay(int visibility) {
        // With layIndex 0 the first-level bar is changed, otherwise the text menu bar is.
        if (layIndex == 0) {
            firstLay.setVisibility(visibility);
        } else {
            menuLay.setVisibility(visibility);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only while the music row is shown and the track has prepared (onPrepared starts
        // it otherwise); the row is hidden whenever the player has been released.
        if (null!=mediaPlayer&&sdMusicLay.getVisibility()==View.VISIBLE){
            if (bgPrepared&&!mediaPlayer.isPlaying()){
                mediaPlayer.start();
                ivPlay.setImageResource(R.mipmap.ic_shudan_pause);
            }
        }
    }

}
