// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout) header.ClassicsHeader: the
// classic text header ("下拉可以刷新" / "释放立即刷新" / "正在刷新..." and the last update time).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This is text only. The library's ClassicsHeader also shows an arrow and a progress image beside
 * this text.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    private DateFormat timeFormat = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.CHINA);
    private Date lastUpdate;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下拉可以刷新");
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(boolean release) {
        setText((release ? "释放立即刷新" : "下拉可以刷新") + updateLine());
    }

    @Override
    public void onRefreshing() {
        setText("正在刷新..." + updateLine());
    }

    @Override
    public void onFinish() {
        lastUpdate = new Date();
        setText("刷新完成" + updateLine());
    }

    private String updateLine() {
        return lastUpdate == null ? "" : "\n" + timeFormat.format(lastUpdate);
    }
}
