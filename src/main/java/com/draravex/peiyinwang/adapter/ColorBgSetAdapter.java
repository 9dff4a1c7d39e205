/*
 * Lists colour swatches for a background picker. Each list entry is a colour string painted behind
 * a RoundTextView. The first two cells carry text labels, and one cell can be marked as chosen.
 * Callers pick that cell through setSelect, which redraws every visible row.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.view.RoundTextView;

import java.util.List;

public class ColorBgSetAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * Index of the marked cell. 999 matches no row of a shorter list, so nothing is marked until
     * setSelect runs.
     */
    private int select = 999;

    public ColorBgSetAdapter(Context mContext, List<String> mList) {

        list = mList;
        context = mContext;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = view.inflate(context, R.layout.item_colorset_menu, null);
            holder.tvBg = view.findViewById(R.id.color_set_tv);
            holder.ivSelect = view.findViewById(R.id.img_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Labels are fixed by position, so list entries 0 and 1 carry the "无背景" and "自定义" meanings
        // whatever colour they hold. Other rows clear their text so a recycled view drops an old
        // label.
        if (i == 0) {
            holder.tvBg.setText("无背景");
        } else if (i == 1) {
            holder.tvBg.setText("自定义");
        } else {
            holder.tvBg.setText("");
        }

        // Each entry must be a string Color.parseColor accepts, such as "#RRGGBB"; any other
        // string throws IllegalArgumentException.
        holder.tvBg.setBackgroungColor(Color.parseColor(list.get(i)));

        if (select == i) {
            holder.ivSelect.setImageResource(R.mipmap.ziti_color_select);
        } else {
            // A recycled row may still show the check icon, so every unselected row resets it to
            // the transparent colour.
            holder.ivSelect.setImageResource(R.color.translate);
        }


        return view;
    }

    public void setSelect(int postion) {
        select = postion;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        private RoundTextView tvBg;//背景颜色
        private ImageView ivSelect;//是否选中
    }
}
