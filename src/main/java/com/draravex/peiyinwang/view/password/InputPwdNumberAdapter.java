/*
 * Supplies the twelve cells of a numeric keypad grid as TextViews, each labelled from a fixed
 * table by position. getItemId returns the position, so click handlers can tell keys apart by
 * position alone.
 */
package com.draravex.peiyinwang.view.password;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 密码数字键盘：12格，位置0-8为1-9，9为清空，10为0，11为删除
 */
public class InputPwdNumberAdapter extends BaseAdapter {
    /**
     * Position equals array index, so digit d sits at d - 1 and 0 sits at 10. Example: the digits
     * 2, 5, 0 are positions 1, 4, 10.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "删除"};
    private final Context mContext;

    public InputPwdNumberAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView keyTv;
        // New cells get their fixed 54dp height, centring and colours once; recycled cells keep
        // these, and only their text and size are reset below.
        if (convertView == null) {
            keyTv = new TextView(mContext);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54,
                    mContext.getResources().getDisplayMetrics());
            keyTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            keyTv.setGravity(Gravity.CENTER);
            keyTv.setTextColor(Color.parseColor("#1C1C1E"));
            keyTv.setBackgroundColor(Color.parseColor("#F2F3F7"));
        } else {
            keyTv = (TextView) convertView;
        }
        keyTv.setText(KEYS[position]);
        // 数字键字大，清空和删除字小
        keyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (position == 9 || position == 11) ? 15 : 22);
        return keyTv;
    }
}
