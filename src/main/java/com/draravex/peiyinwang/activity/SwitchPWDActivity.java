/*
 * Collects a four-digit password from a twelve-cell number grid. It either stores the password or
 * checks it, depending on whether SharePManager already holds a cached value. Grid taps push
 * digits onto a stack, the clear and delete cells empty it or pop it, and refreshNumberViews
 * redraws the four slots from the stack after each change. Confirm joins the stack into a string.
 * An empty cache means the string is saved; a non-empty cache must match it exactly, and on a
 * match the cache is emptied.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.view.password.InputPwdNumberAdapter;
import com.draravex.peiyinwang.view.password.ScrollGridView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SwitchPWDActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private static final int NUMBER_COUNT = 4;
    private TextView mNumber1TextView;
    private TextView mNumber2TextView;
    private TextView mNumber3TextView;
    private TextView mNumber4TextView;
    // 密码显示时使用的符号
    private static final String PASSWORD_NUMBER_SYMBOL = "●";
    // 位置11的按钮为"删除"
    private static final int NUMBER_BUTTON_DELETE = 11;
    // 位置10的按钮对应的值为"0"
    private static final int NUMBER_BUTTON_ZERO = 10;
    // 位置9的按钮为"清空"
    private static final int NUMBER_BUTTON_CLEAR = 9;
    /**
     * Holds the entered digits in entry order. The click handler keeps its size between 0 and 4,
     * and its bottom-to-top order becomes the password string.
     */
    private Stack<Integer> mNumberStack;
    private List<TextView> mNumberViewList;
    // 保存ScrollGridView中显示的内容。
    private InputPwdNumberAdapter mNumberAdapter;
    // 显示的是数字还是密码。true显示密码，false显示数字
    private boolean mIsPassword = true;
    private ScrollGridView mNumbersGridView;
    RelativeLayout backLay;
    TextView tvBtn,tvWarn,tvWarnTitle;
    private String finalpwd="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_pwd);
        activity=this;
        ImmersionBar.with(this).statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        initview();

    }

    private void initview() {
        backLay=findViewById(R.id.back_lay);
        tvBtn=findViewById(R.id.confirm_btn_tv);
        tvWarnTitle=findViewById(R.id.set_warn_tv);
        tvWarn=findViewById(R.id.warn_tv1);
        // Picks the set or verify wording from the same empty-cache test that onClick uses to
        // choose between storing and checking.
        if(TextUtils.isEmpty(SharePManager.getKEY_CACHED_SHAONIAN())){
            tvWarnTitle.setText("设置独立密码");
            tvWarn.setText("开启青少年模式，需要先设置独立密码");
        }else {
            tvWarnTitle.setText("输入独立密码");
            tvWarn.setText("关闭青少年模式，请输入独立密码");
        }
        mNumber1TextView = (TextView) findViewById(R.id.number_1_textView);
        mNumber2TextView = (TextView) findViewById(R.id.number_2_textView);
        mNumber3TextView = (TextView) findViewById(R.id.number_3_textView);
        mNumber4TextView = (TextView) findViewById(R.id.number_4_textView);


        mNumberStack = new Stack<Integer>();
        mNumberViewList = new ArrayList<TextView>();
        mNumberAdapter = new InputPwdNumberAdapter(activity);

        mNumberViewList.add(mNumber1TextView);
        mNumberViewList.add(mNumber2TextView);
        mNumberViewList.add(mNumber3TextView);
        mNumberViewList.add(mNumber4TextView);

        mNumbersGridView = (ScrollGridView) findViewById(R.id.numbers_gridView);
        mNumbersGridView.setAdapter(mNumberAdapter);
        mNumbersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Clear redraws inside clearnNumber and returns early. Every other path falls
                // through to the refresh at the end of this handler.
                if (position == NUMBER_BUTTON_CLEAR) {
                    clearnNumber();
                    return;
                } else if (position == NUMBER_BUTTON_DELETE) {
                    deleteNumber();
                } else {
                    // A fifth digit is dropped and only a toast is shown, worded by the same
                    // cached-password test.
                    if(mNumberStack.size()==4){
                        if(TextUtils.isEmpty(SharePManager.getKEY_CACHED_SHAONIAN())){
                            ToastHelper.showCenterToast("已输入4位密码，请点击确认开启");
                        }else {
                            ToastHelper.showCenterToast("已输入4位密码，请点击确认关闭");
                        }

                    } else if (mNumberStack.size() < 4) {
                        // 按下的是数字按钮时，才需要将其加入数字堆栈中
                        if (position == NUMBER_BUTTON_ZERO) {
                            mNumberStack.push(0);
                        } else {
                            // Positions 0 to 8 hold the digits 1 to 9, so tapping position 4
                            // pushes 5. Position 10 is handled above as 0.
                            mNumberStack.push(position + 1);
                        }
                    }
                }

                // deleteNumber does not redraw, so this call is what updates the slots after a
                // delete.
                refreshNumberViews(mNumberStack);
            }

        });
        backLay.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_lay:
                finish();
                break;
            case R.id.confirm_btn_tv:
                // With fewer than four digits nothing is stored or compared; only a toast asks for
                // four digits.
                if(mNumberStack.size()==4){
                    StringBuilder sb = new StringBuilder();
                        // Stack iterates from the first pushed digit, so taps 1, 0, 2, 5 give
                        // "1025". A leading zero is kept because the result is a string.
                        for (Integer i : mNumberStack) {
                            sb.append(i);
                        }
                    finalpwd = sb.toString();
                      // An empty cache means no password is set, so the new one is stored. The
                      // SetActivity and SwitchModelActivity instances are then finished along with
                      // this screen.
                      if(TextUtils.isEmpty(SharePManager.getKEY_CACHED_SHAONIAN())){
                          SharePManager.setKEY_CACHED_SHAONIAN(finalpwd);
                          ToastHelper.showCenterToast("青少年模式已开启");
                          if (SetActivity.is != null) {
                              SetActivity.is.finish();
                          }
                          if (SwitchModelActivity.is != null) {
                              SwitchModelActivity.is.finish();
                          }
                          finish();
                      }else {
                          // Needs an exact string match. On success an empty string is written
                          // back, so the next visit shows the set-password wording again, and only
                          // SetActivity and this screen are finished.
                          if(SharePManager.getKEY_CACHED_SHAONIAN().equals(finalpwd)){
                              SharePManager.setKEY_CACHED_SHAONIAN("");
                              ToastHelper.showCenterToast("青少年模式已关闭");
                              if (SetActivity.is != null) {
                                  SetActivity.is.finish();
                              }
                              finish();
                          }else {
                                // On a mismatch the four digits stay on the stack. Further digit
                                // taps only toast, so the user must delete or clear before
                                // retrying.
                                ToastHelper.showCenterToast("独立密码输入错误");
                          }
                      }

                }else {
                    ToastHelper.showCenterToast("请输入四位独立密码");
                }
                break;

        }
    }
    /**
     * 进入相应页面
     *
     * @param target
     * @param type
     */
    private void toIntent(Class target, String type) {
        Intent intent = new Intent(activity, target);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    /**
     * 按下清空按钮对应的事件
     */
    public void clearnNumber() {
        mNumberStack.clear();
        refreshNumberViews(mNumberStack);
    }

    /**
     * 按下删除按钮对应的事件
     */
    public void deleteNumber() {
        LogUtil.log( "数组长度是：" + mNumberStack.size());
        // The empty check avoids popping an empty Stack, which would throw EmptyStackException.
        if (!mNumberStack.empty()&&mNumberStack.size()<=4) {
            mNumberStack.pop();
        }
    }

    /**
     * 刷新列表数字或密码
     *
     * @param dataStack
     */
    public void refreshNumberViews(Stack<Integer> dataStack) {
        // Each slot below the stack size shows the dot, or the digit when mIsPassword is false,
        // and the rest are blanked. For example, three entries fill slots 0 to 2 and clear slot 3.
        int count = mNumberViewList.size();
        for (int i = 0; i < count; i++) {
            if (i < dataStack.size()) {
                // 显示密码
                if (mIsPassword) {
                    mNumberViewList.get(i).setText(PASSWORD_NUMBER_SYMBOL);
                } else {
                    // 显示明文
                    mNumberViewList.get(i).setText(String.valueOf(dataStack.get(i)));
                }
            } else {
                mNumberViewList.get(i).setText("");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
    }
}
