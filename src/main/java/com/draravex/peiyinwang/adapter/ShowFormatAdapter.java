/*
 * Shows a list of AudioBean entries as text rows built from item_audioformat_menu, each labelled
 * with getShowName. A ViewHolder kept in the view's tag caches the views of recycled rows. The row
 * at the position given to setSelect gets the lay_blue4_bj background, and all others get
 * lay_gray4_solid.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.AudioBean;

import java.util.List;

/**
 * 音频格式列表适配
 */
public class ShowFormatAdapter extends BaseAdapter {
    private List<AudioBean> list;
    private Context context;
    /**
     * 999 matches no position in a list shorter than 1000 entries, so every row starts with the
     * grey background.
     */
    private int select=999;
    public ShowFormatAdapter(Context context, List<AudioBean> list) {
        this.list = list;
        this.context = context;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ShowFormatAdapter.ViewHolder holder;
        if (view == null) {
            holder = new ShowFormatAdapter.ViewHolder();
            view = View.inflate(context, R.layout.item_audioformat_menu, null);
            holder.tvShow=view.findViewById(R.id.tv_show_setmenu);
            holder.bgLay=view.findViewById(R.id.voice_set_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        // Both branches set the background, so a recycled row never keeps the highlight of the
        // position it showed before.
        if(select == position) {
            holder.tvShow.setBackgroundResource(R.drawable.lay_blue4_bj);
        }else {
            holder.tvShow.setBackgroundResource(R.drawable.lay_gray4_solid);
        }

        AudioBean bean = list.get(position);
        holder.tvShow.setText(bean.getShowName());
        return view;
    }
    static class ViewHolder {
        private TextView tvShow;
        private LinearLayout bgLay;

    }


    public void setSelect(int select) {
        this.select = select;
    }
}
