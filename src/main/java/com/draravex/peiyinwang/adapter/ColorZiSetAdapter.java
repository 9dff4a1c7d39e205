/*
 * Lists font colour swatches, painting each list entry as the background of a RoundTextView and
 * marking one chosen cell with a check icon. Only position 0 carries a label. setSelect stores the
 * chosen index and triggers a full redraw.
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

/**
 * 字体颜色适配器
 */
public class ColorZiSetAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * 999 marks no cell in a list shorter than that, so no check icon shows until setSelect is
     * called.
     */
    private int select = 999;

    public ColorZiSetAdapter(Context mContext, List<String> mList) {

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

        // Position 0 is labelled as custom. Every other row clears its text so a recycled view
        // does not keep that label.
        if (i == 0) {
            holder.tvBg.setText("自定义");
        } else {
            holder.tvBg.setText("");
        }

        // parseColor throws IllegalArgumentException if an entry is not a colour string it
        // understands.
        holder.tvBg.setBackgroungColor(Color.parseColor(list.get(i)));

        if (select == i) {
            holder.ivSelect.setImageResource(R.mipmap.ziti_color_select);
        } else {
            // Unselected rows reset the icon to transparent because a reused view may still carry
            // the check image.
            holder.ivSelect.setImageResource(R.color.translate);
        }


        return view;
    }

    /**
     * An index outside the list leaves every check icon cleared.
     */
    public void setSelect(int postion) {
        select = postion;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        private RoundTextView tvBg;//背景颜色
        private ImageView ivSelect;//是否选中
    }
}
