/*
 * Lets the user place text boxes over a background image fetched from a URL, style the selected
 * box through a bottom menu and dialogs, optionally attach background music, then draw the whole
 * canvas into a PNG, upload it and open the returned video path. Every box sits both in drawLayout
 * and in the views list. The selected flag on those boxes is the shared pointer that getView
 * reads, so the style setters, the input bar and copyView all act on whichever box setViewSelect
 * last marked. Composing runs heChengShudan, generateBitmap, saveBitmap and shengcheng in that
 * order, showing a loading dialog on entry and dismissing it on the error and status callbacks.
 * Font metadata comes from getZitiData, and font files are looked up by name under a TTFont folder
 * in the public Downloads directory.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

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
import com.draravex.peiyinwang.utils.baseutil.DownFileUtils;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogBgColor;
import com.draravex.peiyinwang.utils.dialogutil.DialogColor;
import com.draravex.peiyinwang.utils.dialogutil.DialogDuiQi;
import com.draravex.peiyinwang.utils.dialogutil.DialogSetOut;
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

import org.apache.commons.codec.binary.Base64;

/**
 * Keeps all editing state in fields of the activity itself rather than in a model object, so the
 * order in which selection, the shared text size and colour fields are updated matters to every
 * menu action.
 */
public class MakeShuDanActivity extends BaseActivity {

    /**
     * Canvas container that holds every text box and shows the background drawable. It is scrolled
     * when the keyboard would cover the selected box, and it is the view that generateBitmap
     * draws.
     */
    private RelativeLayout drawLayout;
    /**
     * firstLay and menuLay are the two alternative bottom bars toggled by the click handler;
     * sdMusicLay is shown only while a background track is chosen, and onResume and onDestroy use
     * its visibility to decide whether music was in use.
     */
    private LinearLayout bgAddLay, menuLay, txtEditLay, firstLay, sdMusicLay;
    ImageView ivZhuan, ivPlay;
    RelativeLayout guoduLay;
    TextView tvBgName, tvConfirm;
    private RecyclerView menuListView;
    private ImageView shouQiMenu;
    private DragRectView dragRectView;
    private LinearLayout inputLay;
    EditText inputEt;
    /**
     * 0 while firstLay is the active bottom bar, 1 while menuLay is; hindLay reads it to hide or
     * restore the right bar around the text input bar.
     */
    private int layIndex;
    DialogSwitchLoading loading;
    List<TxtMenuBean> txtData;
    private Activity activity;
    private BgMusicBean musicBean;
    /**
     * Set from the "image_path" extra and used as a URL by setBg; it stays an empty string only if
     * the field is never overwritten, since getStringExtra can also return null.
     */
    private String imagePath = "";
    /**
     * Set from the "id_shudan" extra and sent with both upload requests, then passed on to the
     * video screen.
     */
    private String shudanId = "";
    /**
     * Fixed location of the default font file; setDefZiTi checks it and createZitiFiles makes its
     * parent folder.
     */
    String defZtiPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/TTFont/默认.ttf";
    /**
     * Every text box currently on the canvas, the layout's own box first. Boxes are added when
     * created and removed in their delete callbacks, and getMuBanInfo serialises them in this
     * order.
     */
    List<DragRectView> views;
    /**
     * Stays null until getZitiData receives a non-empty list; until then showZitiView opens
     * nothing.
     */
    List<TxtZitiBean> zitiData;
    String warnStr = "双击输入文案";
    /**
     * Background colour last applied through setTextBg; setNewText puts it back to fully
     * transparent.
     */
    private String bgColor = "#00000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_shudan);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        // The list must exist before initView, which adds the layout's own text box to it.
        views = new ArrayList<>();
        imagePath = getIntent().getStringExtra("image_path");
        shudanId = getIntent().getStringExtra("id_shudan");
        // The font folder is made first. setDefZiTi, called inside initView, only checks whether
        // the default font file is already present and falls back to an empty path when it is not.
        createZitiFiles();
        initView();
        // The loading dialog opened here is dismissed only by the error and status callbacks of
        // getZitiData.
        showLoad();
        createFiles();
        getZitiData();
    }

    /**
     * Replaces the loading field each time. heChengShudan calls it again, so the upload callbacks
     * dismiss the most recent dialog.
     */
    private void showLoad() {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
    }

    /**
     * Used only by show for its delayed focus step; onDestroy clears its pending callbacks and
     * nulls it.
     */
    Handler handler = new Handler();

    private void initView() {
        RelativeLayout backLay = findViewById(R.id.back_lay);
        sdMusicLay = findViewById(R.id.bg_lay);
        tvBgName = findViewById(R.id.shudan_bgname);
        ivZhuan = findViewById(R.id.zhuan_iv);
        ivPlay = findViewById(R.id.shudan_bg_play);
        firstLay = findViewById(R.id.first_lay);
        menuLay = findViewById(R.id.text_menu_lay);
        txtEditLay = findViewById(R.id.text_edit_lay);
        bgAddLay = findViewById(R.id.bg_add_lay);
        shouQiMenu = findViewById(R.id.shouqi_menu);
        menuListView = findViewById(R.id.txt_menu_recyclerview);
        guoduLay = findViewById(R.id.guodu_lay);
        TextView creatTv = findViewById(R.id.hecheng_tv);
        drawLayout = findViewById(R.id.draw_view);
        // Starts the background download on its own thread, so the rest of the setup below does
        // not wait for the image.
        setBg();
        dragRectView = findViewById(R.id.drag_rect_view);
        inputLay = findViewById(R.id.input_lay);
        inputEt = findViewById(R.id.et_bubble_input);
        tvConfirm = findViewById(R.id.tv_action_done);
        // Gives the layout's own box the same defaults that setNewText gives new boxes:
        // transparent background, size 14, dark grey text, alignment value 0, the default font and
        // the hint text.
        dragRectView.setClickable(true);
        dragRectView.setSelected(true);
        dragRectView.setPadding(40, 30, 40, 30);
        dragRectView.setGravity(Gravity.CENTER_VERTICAL);
        dragRectView.setBgcolor("#00000000");
        dragRectView.setText_size(14);
        dragRectView.setColor("#333333");
        // Keeps the activity-wide size used by setReWH in step with the first box's size.
        textSize = 14;
        dragRectView.setDuiqiValue(0);
        setDefZiTi(dragRectView);
        dragRectView.setHint(warnStr);
        views.add(dragRectView);
        // Single tap selects this box; double tap opens the input bar for it; delete removes it
        // from both the list and the layout and closes an open input bar and keyboard.
        dragRectView.setMyTouchListener(new DragRectView.OnMyTouchListener() {
            @Override
            public void onClick() {
                setViewSelect(dragRectView);
            }

            @Override
            public void onDoubleClick() {
                setView();
                setViewSelect(dragRectView);
            }

            @Override
            public void onDelete() {
                views.remove(dragRectView);
                drawLayout.removeView(dragRectView);
                if (inputLay.getVisibility() == View.VISIBLE) {
                    inputLay.setVisibility(View.INVISIBLE);
                    hindLay(View.VISIBLE);
                    setSoftKeyBoard();
                }
            }
        });
        new SoftKeyBoardListener(activity).setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Local name shadows the field: this is whichever box is selected, not necessarily
                // the layout's own box.
                DragRectView dragRectView = getView();
                if (dragRectView != null) {
                    //除去底部menu高度46后，选中文字框下方剩余的空间
                    int bottomLayY = DensityUtil.getPxHeight(activity) - DensityUtil.dip2px(activity, 46) - dragRectView.getBottom();
                    // Scrolls only when the space under the box does not exceed the keyboard
                    // height plus 44 dp. For example, with 500 px free, a 700 px keyboard and 44
                    // dp converting to 132 px, 500 is not above 832, so the canvas scrolls up by
                    // 832 px and isMove records it.
                    if (bottomLayY > DensityUtil.dip2px(activity, 44) + height) {
                        isMove = false;
                    } else {
                        isMove = true;
                        drawLayout.scrollBy(0, height + DensityUtil.dip2px(activity, 44));
                    }
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // Hides the input bar however the keyboard was closed, and brings back whichever
                // bottom bar layIndex names.
                inputLay.setVisibility(View.INVISIBLE);
                hindLay(View.VISIBLE);
                // Reverses the scroll from keyBoardShow once, using the height reported on hide.
                // Clearing isMove first stops a second hide event from scrolling again.
                if (isMove) {
                    isMove = false;
                    drawLayout.scrollBy(0, -(height + DensityUtil.dip2px(activity, 44)));
                }
            }
        });
        creatTv.setOnClickListener(click);
        txtEditLay.setOnClickListener(click);
        bgAddLay.setOnClickListener(click);
        shouQiMenu.setOnClickListener(click);
        backLay.setOnClickListener(click);
        ivPlay.setOnClickListener(click);
        setMenuData();
    }

    /**
     * Makes only the folder for the default font; the font file itself is fetched elsewhere.
     */
    private void createZitiFiles() {
        File file = new File(defZtiPath);
        String fileDir = file.getParent();
        if (fileDir != null) {
            File fileDIr = new File(defZtiPath).getParentFile();
            if (fileDIr != null) {
                if (!fileDIr.exists()) {
                    fileDIr.mkdirs();
                }
            }
        }
    }

    /**
     * Stores the default font path only when the file is present, otherwise an empty path, which
     * makes copyView skip applying a font.
     */
    private void setDefZiTi(DragRectView view) {
        boolean fileExists = FileUtils.isFileExists(defZtiPath);
        if (fileExists) {
            view.setZitiPath(defZtiPath);
        } else {
            view.setZitiPath("");
        }
    }

    /**
     * 渲染底图
     */
    private void setBg() {
        // Loads imagePath on a worker thread because network access is not allowed on the main
        // thread; an IOException, including a malformed URL, leaves the canvas without a
        // background.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream;
                try {
                    URL url = new URL(imagePath);
                    inputStream = (InputStream) url.getContent();
                    Drawable drawable = Drawable.createFromStream(inputStream, "src");
                    inputStream.close();
                    // The drawable is built off the main thread but has to be attached on it,
                    // since views may only be touched from the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawLayout.setBackground(drawable);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds the fixed seven-entry horizontal text menu. Its order defines the positions that
     * setMenuClick switches on.
     */
    private void setMenuData() {
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        menuListView.setLayoutManager(linearLayoutManager);
        menuListView.setItemAnimator(null);
        menuListView.setNestedScrollingEnabled(false);
        menuListView.setHasFixedSize(true);
        menuListView.setFocusable(false);
        txtData = new ArrayList<>();
        TxtMenuBean addTxt = new TxtMenuBean();
        addTxt.setImg_normal_path(R.mipmap.addtxt_normal);
        addTxt.setImg_select_path(R.mipmap.addtxt_select);
        addTxt.setMenu_name("添加文字");
        addTxt.setMenu_type(1);
        TxtMenuBean ziti = new TxtMenuBean();
        ziti.setImg_normal_path(R.mipmap.ziti_normal);
        ziti.setImg_select_path(R.mipmap.ziti_select);
        ziti.setMenu_name("字体");
        ziti.setMenu_type(2);
        TxtMenuBean zihao = new TxtMenuBean();
        zihao.setImg_normal_path(R.mipmap.zihao_normal);
        zihao.setImg_select_path(R.mipmap.zihao_select);
        zihao.setMenu_name("字号");
        zihao.setMenu_type(3);
        TxtMenuBean ziColor = new TxtMenuBean();
        ziColor.setImg_normal_path(R.mipmap.yanse_normal);
        ziColor.setImg_select_path(R.mipmap.yanse_select);
        ziColor.setMenu_name("字体颜色");
        ziColor.setMenu_type(4);
        TxtMenuBean bgColor = new TxtMenuBean();
        bgColor.setImg_normal_path(R.mipmap.bg_normal);
        bgColor.setImg_select_path(R.mipmap.bg_selext);
        bgColor.setMenu_name("文字背景");
        bgColor.setMenu_type(5);
        TxtMenuBean duiqi = new TxtMenuBean();
        duiqi.setImg_normal_path(R.mipmap.duiqi_normal);
        duiqi.setImg_select_path(R.mipmap.duiqi_select);
        duiqi.setMenu_name("对齐方式");
        duiqi.setMenu_type(6);
        TxtMenuBean fuzhi = new TxtMenuBean();
        fuzhi.setImg_normal_path(R.mipmap.fuzhi_normal);
        fuzhi.setImg_select_path(R.mipmap.fuzhi_select);
        fuzhi.setMenu_name("复制");
        fuzhi.setMenu_type(7);
        txtData.add(addTxt);
        txtData.add(ziti);
        txtData.add(zihao);
        txtData.add(ziColor);
        txtData.add(bgColor);
        txtData.add(duiqi);
        txtData.add(fuzhi);
        MenuTableAdapter menuTableAdapter = new MenuTableAdapter(activity, txtData);
        menuListView.setAdapter(menuTableAdapter);
        // Highlights the first entry, add text, as the initial state.
        menuTableAdapter.setSelect(0);
        menuTableAdapter.setOnItemClick(new MenuTableAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                // Passes the list position, not menu_type, so position 0 means the entry whose
                // menu_type is 1, and so on up to position 6 and menu_type 7.
                menuTableAdapter.setSelect(position);
                setMenuClick(position);
            }
        });
    }

    /**
     * The font dialog opens only from PermissionAsk's toControl callback, after its permission
     * step.
     */
    private void initStoragePermission() {
        PermissionAsk permissionAsk = new PermissionAsk(activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                showZitiView();
            }
        });
        permissionAsk.showMethod();
    }

    /**
     * Turns the chosen font name into a path of the form Downloads/TTFont/<name>.ttf, the same
     * pattern as defZtiPath. setZiTi records the path even when that file does not yet exist.
     */
    private void showZitiView() {
        if (zitiData != null && !zitiData.isEmpty()) {
            DialogZiti dialogZiti = new DialogZiti(activity);
            dialogZiti.showZiti(zitiData);
            dialogZiti.setOnClick(new DialogZiti.OnClick() {
                @Override
                public void onClick(int position) {
                    // This local variable shadows the field, so choosing a font never changes the
                    // default path.
                    String defZtiPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/TTFont/" + zitiData.get(position).getZiti_name() + ".ttf";
                    setZiTi(defZtiPath);
                }
            });
        }
    }

    /**
     * Dispatch by menu position: 0 adds a box, 1 fonts, 2 size, 3 text colour, 4 text background,
     * 5 alignment, 6 copy. Positions outside 0 to 6 do nothing.
     */
    private void setMenuClick(int type) {
        if (type == 0) {
            setNewText();
        } else if (type == 1) {
            initStoragePermission();
        } else if (type == 2) {
            DragRectView rectView = getView();
            if (rectView != null) {
                DialogZihao dialogZihao = new DialogZihao(activity);
                // The size dialog starts from the selected box's current size; with no box
                // selected no dialog is shown.
                dialogZihao.showZiHao(rectView.getText_size());
                dialogZihao.setOnClick(new DialogZihao.OnClick() {
                    @Override
                    public void onClick(int zihao) {
                        setZiHao(zihao);
                    }
                });
            }
        } else if (type == 3) {
            setZiColor();
        } else if (type == 4) {
            setBgColor();
        } else if (type == 5) {
            // The alignment dialog opens even with nothing selected; setGravity then finds no box
            // and changes nothing.
            DialogDuiQi dialogDuiQi = new DialogDuiQi(activity);
            dialogDuiQi.showDuiQi();
            dialogDuiQi.setOnClick(new DialogDuiQi.OnClick() {
                @Override
                public void onClick(int type) {
                    setGravity(type);
                }
            });
        } else if (type == 6) {
            DragRectView rectView = getView();
            if (rectView != null) {
                copyView(rectView);
            }
        }
    }

    private void setZiColor() {
        DialogColor dialogColor = new DialogColor(activity);
        dialogColor.showColor();
        dialogColor.setOnClick(new DialogColor.OnClick() {
            @Override
            public void onClick(int position, String color) {
                // An empty colour string from the dialog is ignored, so the current text colour
                // stays.
                if (!TextUtils.isEmpty(color)) {
                    setZiColor(color);
                }
            }
        });
    }

    private void setBgColor() {
        DialogBgColor dialogBgColor = new DialogBgColor(activity);
        dialogBgColor.showColor();
        dialogBgColor.setOnClick(new DialogBgColor.OnClick() {
            @Override
            public void onClick(int position, String color) {
                // Non-empty colours go to setTextBg, which parses them with Color.parseColor; a
                // string that parser does not accept would throw there.
                LogUtil.log("色值" + color);
                if (!TextUtils.isEmpty(color)) {
                    setTextBg(color);
                }
            }
        });
    }

    /**
     * Replaces the selected box's text with txt under a background span of bgColor covering the
     * whole string, then sizes the box once its new line count is known. An empty txt gives a span
     * of length zero.
     */
    private void setViewText(String txt, String bgColor) {
        DragRectView view = getView();
        if (view != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
            ssb.setSpan(new BackgroundColorSpan(Color.parseColor(bgColor)),
                    0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(ssb);
            // Line count is only correct after layout, so sizing waits for the next pre-draw pass
            // and the listener removes itself so it runs once.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    int count = view.getLineCount();
                    int length = view.getText().toString().length();
                    setReWH(view, count, length);
                    // Returning false cancels this drawing pass, so the box is drawn again at its
                    // new size instead of once at the old size.
                    return false;
                }
            });
        }
    }

    private void setTextBg(String bgColor) {
        DragRectView view = getView();
        if (view != null) {
            // Stored on the box too, so later typing in the input bar keeps this colour there.
            // setNewText resets the activity-wide field to transparent.
            this.bgColor = bgColor;
            view.setBgcolor(bgColor);
            // Rebuilds from plain text, so the new span replaces any earlier background span
            // instead of stacking on top of it.
            String txt = view.getText().toString();
            SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
            ssb.setSpan(new BackgroundColorSpan(Color.parseColor(this.bgColor)),
                    0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(ssb);
        }
    }

    /**
     * Marks exactly the given box as selected and clears the rest. Passing a box that is not in
     * views, or null, leaves no box selected, and getView then returns null.
     */
    private void setViewSelect(DragRectView view) {
        for (int i = views.size() - 1; i >= 0; i--) {
            views.get(i).setSelected(view == views.get(i));
        }
    }

    /**
     * Opens the input bar for the selected box only when the bar is not already open, prefilled
     * with the box's text and the cursor at the end.
     */
    private void setView() {
        if (inputLay.getVisibility() == View.INVISIBLE) {
            DragRectView view = getView();
            if (view != null) {
                hindLay(View.GONE);
                inputLay.setVisibility(View.VISIBLE);
                inputEt.setText(view.getText().toString());
                if (!TextUtils.isEmpty(view.getText().toString())) {
                    inputEt.setSelection(view.getText().length());
                }
                show();
                // A new watcher is attached on each opening. Each one writes only to the box it
                // was created for, and only while that box is selected, so typing follows the
                // current selection.
                inputEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (view.isSelected()) {
                            // Reads the box's own stored background colour on every keystroke,
                            // which is why setTextBg stores it on the box.
                            setViewText(s.toString(), view.getBgcolor());
                        }
                    }
                });
                inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the IME done action is consumed; other editor actions fall through
                        // to default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            done();
                            setSoftKeyBoard();
                            return true;
                        }
                        return false;
                    }
                });
                // The confirm button does the same as the keyboard's done key.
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

    /**
     * True only between a keyboard show that scrolled drawLayout and the matching hide.
     */
    boolean isMove;

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Collapses back to the first bottom bar and records that in layIndex.
                case R.id.shouqi_menu:
                    layIndex = 0;
                    firstLay.setVisibility(View.VISIBLE);
                    menuLay.setVisibility(View.GONE);
                    break;
                case R.id.bg_add_lay:
                    // Music is paused before opening the picker; onResume restarts it when this
                    // screen returns and the music row is still visible.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    Intent intent = new Intent(activity, ShudanBgmusicActivity.class);
                    intent.putExtra("bg_model", musicBean);
                    intent.putExtra("bg_from", 1);
                    // The request code 110 is matched in onActivityResult together with result
                    // code 111.
                    startActivityForResult(intent, 110);
                    break;
                case R.id.text_edit_lay:
                    layIndex = 1;
                    firstLay.setVisibility(View.GONE);
                    menuLay.setVisibility(View.VISIBLE);
                    break;
                case R.id.hecheng_tv:
                    // Composing needs a cached user id first, then either a VIP value of 1 or
                    // BaseTools.isHuaWei returning true; otherwise the user is sent to the login
                    // or VIP screen.
                    if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        ToastHelper.showCenterToast("请先登录");
                        Intent loginIntent = new Intent(activity, LoginPhoneActivity.class);
                        startActivity(loginIntent);
                    } else {
                        if (SharePManager.getCachedVip() == 1) {
                            heChengShudan();
                        } else {
                            if (BaseTools.isHuaWei(activity)) {
                                heChengShudan();
                            } else {
                                ToastHelper.showCenterToast("请充值会员后使用");
                                Intent vipIntent = new Intent(activity, VipActivity.class);
                                startActivity(vipIntent);
                            }
                        }
                    }
                    break;
                case R.id.shudan_bg_play:
                    // Playback is toggled only after onPrepared has fired, because calling start
                    // on a MediaPlayer before it is prepared is an invalid state.
                    if (mediaPlayer != null && bgPrepared) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            ivPlay.setImageResource(R.mipmap.ic_shudan_play);
                        } else {
                            mediaPlayer.start();
                            ivPlay.setImageResource(R.mipmap.ic_shudan_pause);
                        }
                    }
                    break;
                case R.id.back_lay:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns an empty string when the file cannot be read, so callers get no exception, only an
     * empty value.
     */
    public String encodeFile(File file) {
        String base64 = "";
        try {
            byte[] bytes = FileUtils.readFileToByteArray(file);
            base64 = Base64.encodeBase64String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    public String encodeFile(String filePath) {
        return encodeFile(new File(filePath));
    }

    /*
     * 保存可继续编辑的模板
     */
    private void saveModel(String json, String imgPath) {
        String imgBase64 = encodeFile(imgPath);
        String id_bgm = "";
        // With no music chosen the music id is sent as an empty string.
        if(musicBean!=null){
            id_bgm = musicBean.getUuid();
        }
        Map<String, String> map = new HashMap<>();
        map.put("img_base64", imgBase64);
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_shudan", StringUtil.toVoidNull(shudanId));
        map.put("content_json", StringUtil.toVoidNull(json));
        map.put("id_draft_box", "");
        map.put("id_bgm", StringUtil.toVoidNull(id_bgm));
        map.put("device","android");
        map.put("versions", getString(R.string.update_version));
        LogUtil.log("传值" + map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManager manager = RetrofitManager.getInstance();
        manager.setHEADER_URL("https://server.example/app_qn/");
        // The success callback is empty; only the error and status callbacks dismiss the loading
        // dialog.
        rxManager.addObserver(manager.doRequest(manager.getRequestService().saveMuBan(map),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String str) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }
                }));
    }

    /**
     * Fetches the font list. On success it keeps the whole list for showZitiView but downloads
     * only the first font's file, into the TTFont folder with a .ttf extension.
     */
    private void getZitiData() {
        Map<String, String> map = new HashMap<>();
        map.put("versions", getString(R.string.update_version));
        map.put("id_user", SharePManager.getCachedUserid());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://server.example/app_qn/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getZiti(map),
                new RxObserverListener<List<TxtZitiBean>>() {
                    @Override
                    public void onSuccess(List<TxtZitiBean> txtZitiBeans) {
                        // A null or empty list leaves zitiData unchanged, so the font menu stays
                        // inert.
                        if (txtZitiBeans != null && !txtZitiBeans.isEmpty()) {
                            zitiData = txtZitiBeans;
                            DownFileUtils downFileUtils = new DownFileUtils();
                            downFileUtils.downDefFile(zitiData.get(0).getZiti_url(), "TTFont", zitiData.get(0).getZiti_name(), ".ttf");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }
                }));
    }

    /**
     * Waits 100 ms before focusing the input field and toggling the keyboard. Focus is requested
     * both before and after enabling touch focus.
     */
    private void show() {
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

    /**
     * toggleSoftInput opens the keyboard when it is closed and closes it when it is open, so every
     * caller depends on the keyboard's current state: closed when show runs, open when done or a
     * delete runs.
     */
    private void setSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Activity-wide size last set for any box; setReWH sizes whichever box it is given using this
     * value, not that box's own size.
     */
    int textSize = 14;

    /**
     * Sizes a box from its character count, line count and the shared textSize. Width is length
     * times textSize in dp, clamped between 200 px and the screen width minus 40 px.
     */
    public void setReWH(DragRectView view, int count, int length) {
        int imgW = DensityUtil.dip2px(activity, length * textSize);
        int imgH = DensityUtil.dip2px(activity, textSize);
        // For example, on a 1080 px wide screen the cap is 1040 px; a short text that converts to
        // 50 px is raised to 200 px.
        imgW = imgW > DensityUtil.getPXWidth(activity) - 40 ? DensityUtil.getPXWidth(activity) - 40 : imgW < 200 ? 200 : imgW;
        // Height grows with line count in three size bands. If imgH is 28 px and count is 3, the
        // band below 20 gives 3 × 2 × 28 + 40 = 208 px; the 20 to 39 band gives (2 × count − 1) ×
        // imgH + 80; 40 and above gives count × imgH + 180. A single line always gets 200 px.
        if (count > 1) {
            if (textSize < 20) {
                view.change(imgW, count * 2 * imgH + 40);
            } else if (textSize < 40) {
                view.change(imgW, count * imgH + (count - 1) * imgH + 80);
            } else if (textSize >= 40) {
                view.change(imgW, count * imgH + 180);
            }
        } else {
            view.change(imgW, 200);
        }
    }

    /**
     * Commits the input bar's text to the selected box with that box's background colour. The
     * bottom bar is set to GONE here and comes back when keyBoardHide restores it.
     */
    private void done() {
        inputLay.setVisibility(View.INVISIBLE);
        hindLay(View.GONE);
        String txt = TextUtils.isEmpty(inputEt.getText()) ? "" : inputEt.getText().toString();
        DragRectView rectView = getView();
        if (rectView != null) {
            setViewText(txt, rectView.getBgcolor());
        }
    }

    /**
     * Opens the output settings dialog and, on confirm, stores the three values for shengcheng,
     * shows the loading dialog and renders the canvas with type 2, the upload path.
     */
    private void heChengShudan() {
        DialogSetOut dialog = new DialogSetOut(activity);
        dialog.showSet();
        dialog.setOnClick(new DialogSetOut.OnClick() {
            @Override
            public void onClick(String time, String zhen, String fbl) {
                timefinal = time;
                zhenfinal = zhen;
                fenbianfinal = fbl;
                showLoad();
                // The player is released and the music row hidden only if it is playing at that
                // moment; a paused player is kept.
                if(mediaPlayer!=null){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        sdMusicLay.setVisibility(View.GONE);
                    }
                }
                // Clears selection on every box before the layout is drawn into the bitmap, so
                // none is captured in its selected state.
                for(int i = 0; i < views.size(); i++){
                    views.get(i).setSelected(false);
                }
                generateBitmap(2);
            }
        });
    }

    /**
     * Serialises every box's position, size, rotation, text style, font path, colours and text
     * into a Gson JSON list, then Base64-encodes it. Returns an empty string when there are no
     * boxes.
     */
    private String getMuBanInfo(){
        List<ViewParams> list = new ArrayList<>();
        if (views != null && !views.isEmpty()) {
            for (int i = 0; i < views.size(); i++) {
                DragRectView view = views.get(i);
                ViewParams params = new ViewParams();
                params.setGravity_view(view.getDuiqiValue());
                params.setLeft_view(view.getLeft());
                params.setTop_view(view.getTop());
                params.setRoataion_view(view.getOriRotation());
                params.setTxtsize_view(view.getText_size());
                params.setZiti_view(view.getZitiPath());
                params.setZicolor_view(view.getColor());
                params.setHeight_view(view.getHeight());
                params.setWidth_view(view.getWidth());
                params.setZiBg_view(view.getBgcolor());
                params.setTxt_view(view.getText().toString());
                list.add(params);
            }
            // android.util.Base64.DEFAULT inserts line breaks into the output, and getBytes uses
            // the platform's default charset.
            return android.util.Base64.encodeToString(new Gson().toJson(list).getBytes(), android.util.Base64.DEFAULT);
        }else {
            return "";
        }
    }

    /**
     * Output settings sent by shengcheng; these are the values used until the settings dialog
     * supplies its own strings.
     */
    private String timefinal = "15", zhenfinal = "15", fenbianfinal = "720";
    /**
     * Music id sent with the upload; it is empty when no track has been chosen or the choice was
     * cleared.
     */
    String music_id = "";

    /**
     * Handles only request 110 with result 111. A returned bean starts playback and shows the
     * music row; a missing bean clears the music id, releases any player and hides the row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == 111) {
            if (data != null) {
                musicBean = (BgMusicBean) data.getSerializableExtra("bg_model");
                if (musicBean != null) {
                    music_id = musicBean.getUuid();
                    sdMusicLay.setVisibility(View.VISIBLE);
                    tvBgName.setText(musicBean.getBgm_title());
                    ivPlay.setImageResource(R.mipmap.ic_shudan_pause);
                    playBg(musicBean.getBgm_path());
                } else {
                    musicBean = null;
                    music_id = "";
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    sdMusicLay.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Null when no track is loaded. Every path that releases it also sets it to null.
     */
    MediaPlayer mediaPlayer;
    /**
     * False from the moment a new player is created until its onPrepared fires; the play button
     * and onResume wait for it.
     */
    private boolean bgPrepared;

    /**
     * Releases any previous player, then prepares the new source asynchronously and starts it once
     * it is prepared.
     */
    private void playBg(String path) {
        // Create a new media player and set the listeners
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        bgPrepared = false;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    bgPrepared = true;
                    mp.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This listener is attached even when setDataSource failed, in which case the player never
        // prepares and the listener is never reached.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 设置循环播放
                mediaPlayer.start();
            }
        });
    }

    /**
     * Creates a 400 by 200 px box with a 50 px top-left margin and the same defaults as the
     * layout's own box, adds it to both the layout and the list, and selects it so the next menu
     * action applies to it.
     */
    private void setNewText() {
        DragRectView view = new DragRectView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, 200);
        params.setMargins(50, 50, 0, 0);
        view.setPadding(40, 30, 40, 30);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setHint(warnStr);
        view.setDuiqiValue(0);
        drawLayout.addView(view);
        view.setClickable(true);
        views.add(view);
        // Resets the activity-wide background colour so the new box does not inherit the previous
        // box's choice.
        bgColor = "#00000000";
        view.setBgcolor("#00000000");
        view.setColor("#333333");
        view.setText_size(14);
        setDefZiTi(view);
        setViewSelect(view);
        view.setMyTouchListener(new DragRectView.OnMyTouchListener() {
            @Override
            public void onClick() {
                setViewSelect(view);
            }

            @Override
            public void onDoubleClick() {
                setView();
                setViewSelect(view);
            }

            @Override
            public void onDelete() {
                // Removes the box from the list and the layout; if the input bar is open it is
                // closed and the keyboard is toggled shut.
                if (views != null && !views.isEmpty()) {
                    views.remove(view);
                    drawLayout.removeView(view);
                    if (inputLay.getVisibility() == View.VISIBLE) {
                        inputLay.setVisibility(View.INVISIBLE);
                        hindLay(View.VISIBLE);
                        setSoftKeyBoard();
                    }
                }
            }
        });
    }

    /**
     * Duplicates a box 100 px right of and below the original, copying alignment, gravity, size,
     * rotation and background colour directly onto the new view.
     */
    private void copyView(DragRectView rectView) {
        DragRectView view = new DragRectView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(rectView.getLeft() + 100, rectView.getTop() + 100, 0, 0);
        view.setPadding(40, 30, 40, 30);
        view.setLayoutParams(params);
        view.setDuiqiValue(rectView.getDuiqiValue());
        view.setGravity(rectView.getGravity());
        view.setText_size(rectView.getText_size());
        view.setRotation(rectView.getOriRotation());
        view.setSelected(true);
        view.setClickable(true);
        view.setBgcolor(rectView.getBgcolor());
        views.add(view);
        drawLayout.addView(view);
        // The copy must be selected before the next calls, because setViewText, setZiColor and
        // setZiTi all act on whatever getView returns.
        setViewSelect(view);
        // An empty original gets the hint text; otherwise its text is reapplied with the
        // original's background colour, which also resizes the copy.
        if (TextUtils.isEmpty(rectView.getText().toString())) {
            view.setHint(warnStr);
        } else {
            setViewText(rectView.getText().toString(), rectView.getBgcolor());
        }
        setZiColor(rectView.getColor());
        // The font is copied only when the original has a font path and that file exists on disk.
        if (!TextUtils.isEmpty(rectView.getZitiPath())) {
            if (FileUtils.isFileExists(rectView.getZitiPath())) {
                setZiTi(rectView.getZitiPath());
            }
        }
        view.setMyTouchListener(new DragRectView.OnMyTouchListener() {
            @Override
            public void onClick() {
                setViewSelect(view);
            }

            @Override
            public void onDoubleClick() {
                setView();
                setViewSelect(view);
            }

            @Override
            public void onDelete() {
                views.remove(view);
                drawLayout.removeView(view);
                if (inputLay.getVisibility() == View.VISIBLE) {
                    inputLay.setVisibility(View.INVISIBLE);
                    hindLay(View.VISIBLE);
                    setSoftKeyBoard();
                }
            }
        });
    }

    /**
     * Alignment values 0 to 3 map to vertical centre, start, full centre and end; the value is
     * also stored on the box for the template. Any other value leaves the box unchanged.
     */
    private void setGravity(int dui) {
        DragRectView view = getView();
        if (view != null) {
            if (dui == 0) {
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setDuiqiValue(0);
            } else if (dui == 1) {
                view.setGravity(Gravity.START);
                view.setDuiqiValue(1);
            } else if (dui == 2) {
                view.setGravity(Gravity.CENTER);
                view.setDuiqiValue(2);
            } else if (dui == 3) {
                view.setGravity(Gravity.END);
                view.setDuiqiValue(3);
            }
        }
    }

    /**
     * Also updates the shared textSize, so later resizing of any box uses this size, and resizes
     * this box on its next pre-draw pass.
     */
    private void setZiHao(int zihao) {
        DragRectView view = getView();
        if (view != null) {
            textSize = zihao;
            view.setText_size(zihao);
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    int count = view.getLineCount();
                    int length = view.getText().toString().length();
                    setReWH(view, count, length);
                    return false;
                }
            });
        }
    }

    /**
     * Stores the colour string on the box for the template and applies it to the text.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private void setZiColor(String color) {
        DragRectView view = getView();
        if (view != null) {
            view.setColor(color);
            view.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Records the path on the box even when the file is missing, so the template keeps the chosen
     * font. The typeface is applied only when the file exists.
     */
    private void setZiTi(String ziti) {
        DragRectView view = getView();
        if (view != null) {
            view.setZitiPath(ziti);
            boolean fileExists = FileUtils.isFileExists(ziti);
            if (fileExists) {
                Typeface typeface = Typeface.createFromFile(ziti);
                view.setTypeface(typeface);
            }
        }
    }

    /**
     * Returns the first selected box in list order, or null when none is selected; every style
     * action depends on this.
     */
    private DragRectView getView() {
        DragRectView rectView = null;
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).isSelected()) {
                rectView = views.get(i);
                break;
            }
        }
        return rectView;
    }

    /**
     * Hides or restores only the bottom bar that layIndex names, leaving the other bar as it is.
     */
    private void hindLay(int visibility) {
        if (layIndex == 0) {
            firstLay.setVisibility(visibility);
        } else {
            menuLay.setVisibility(visibility);
        }
    }

    /**
     * 合成
     */
    private void shengcheng(String path) {
        try {
            // Captured before the upload so the video screen receives the template matching the
            // uploaded image.
            String json = getMuBanInfo();
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("photo", URLEncoder.encode(file.getName(), "utf-8"), requestFile);
            RxManager rxManager = new RxManager();
            RetrofitManager manager = RetrofitManager.getInstance();
            manager.setHEADER_URL("https://dubbing.example/app_qn/");
            rxManager.addObserver(manager.doRequest(manager.getRequestService()
                            .makeShuDan(body, SharePManager.getCachedUserid(),
                                    music_id, timefinal, zhenfinal, fenbianfinal, shudanId,
                                    getString(R.string.youmeng_channel)),
                    new RxObserverListener<String>() {
                        @Override
                        public void onSuccess(String videoPath) {
                            if (!TextUtils.isEmpty(videoPath)) {
                                Intent intent1 = new Intent(activity, ShudanVideoActivity.class);
                                intent1.putExtra("video_path", videoPath);
                                intent1.putExtra("shudan_id", shudanId);
                                intent1.putExtra("finalimg_path", path);
                                intent1.putExtra("music_id", music_id);
                                intent1.putExtra("muban_json", json);
                                startActivity(intent1);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (loading != null) {
                                loading.dismiss();
                                loading = null;
                            }
                        }

                        @Override
                        public void onStatus(ErrorBean errorBean) {
                            if (loading != null) {
                                loading.dismiss();
                                loading = null;
                            }
                            // Status "1006" shows the server's message and opens the VIP screen;
                            // any other status shows its message only when one is present.
                            if ("1006".equals(errorBean.getStatus())) {
                                ToastHelper.showCenterToast(errorBean.getMessage());
                                Intent intent1 = new Intent(activity, VipActivity.class);
                                startActivity(intent1);
                            } else {
                                if (!TextUtils.isEmpty(errorBean.getMessage())) {
                                    ToastHelper.showCenterToast(errorBean.getMessage());
                                }
                            }
                        }
                    }));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws drawLayout at its current on-screen size into an ARGB bitmap and caches that size. It
     * needs the layout to be measured, since Bitmap.createBitmap rejects a width or height of
     * zero.
     */
    private void generateBitmap(int type) {
        int right = drawLayout.getWidth();
        int bottom = drawLayout.getHeight();
        SharePManager.setCachedWidth(right);
        SharePManager.setCachedHeight(bottom);
        Bitmap bitmap = Bitmap.createBitmap(right, bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawLayout.draw(canvas);
        // The file name embeds DateUtils.currentTime, so each render goes to its own file in DCIM.
        saveBitmap(bitmap, "shudan_" + DateUtils.currentTime() + ".png", type);
    }

    /**
     * 创建底图文件夹
     */
    private void createFiles() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/init.png";
        File file = new File(path);
        String fileDir = file.getParent();
        if (fileDir != null) {
            File fileDIr = new File(path).getParentFile();
            if (fileDIr != null) {
                if (!fileDIr.exists()) {
                    fileDIr.mkdirs();
                }
            }
        }
    }

    /**
     * Writes the bitmap as a PNG into DCIM, then routes by type: 1 saves a template through
     * saveModel, any other value uploads through shengcheng.
     */
    public void saveBitmap(Bitmap bitmap, String filename, int type) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/";
        File tempFile = new File(path, filename);
        try {
            // A failure here is only logged; the stream creation below decides whether to
            // continue.
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (loading != null) {
                loading.dismiss();
                loading = null;
            }
            // Without an output stream the loading dialog is dismissed and neither upload runs.
            return;
        }
        // The quality value is ignored for PNG, which is lossless.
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
        // Same path as tempFile, rebuilt from the same parts.
        String finalImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/" + filename;
        if (type == 1) {
            saveModel(getMuBanInfo(),ImageUtil.getimage(finalImgPath));
        }else {
            shengcheng(finalImgPath);
        }
    }


    /**
     * Removes pending delayed focus callbacks so none runs after destruction, and releases the
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mediaPlayer != null) {
            if (sdMusicLay.getVisibility() == View.VISIBLE) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Resumes prepared music that is not already playing, but only while the music row is visible,
     * which is the case after a pause for the music picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            if (sdMusicLay.getVisibility() == View.VISIBLE) {
                if (bgPrepared && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    ivPlay.setImageResource(R.mipmap.ic_shudan_pause);
                }
            }
        }
    }


}
