/*
 * Supplies list rows that show each FmodBean's name and highlight one chosen row. getView inflates
 * a row layout only when there is no view to recycle, caches its child views in a ViewHolder kept
 * as the row's tag, and reuses them later. setSelect stores the chosen index and triggers a
 * redraw, so every visible row works out its look again.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.FmodBean;

import java.util.List;

public class FmodItmeAdapter extends BaseAdapter {
    private List<FmodBean> list;
    private Context context;
    /**
     * Index of the highlighted row. The starting value 999 matches no row unless the list has at
     * least 1000 items, so nothing is highlighted until setSelect is called.
     */
    private int select = 999;
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
    public FmodItmeAdapter(Context context, List<FmodBean> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once; otherwise the holder cached in the tag is reused.
        if(convertView==null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_fmod_lay,null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_fmod_name);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_fmod_image);
            holder.bgLay = (RelativeLayout) convertView.findViewById(R.id.iv_bg_lay);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        FmodBean model = list.get(position);
        holder.tvName.setText(model.getName_str());

        // Both branches set the background and the text color, because a recycled row may still
        // carry the selected look from another position.
        if(select == position){
            holder.tvName.setBackgroundResource(R.drawable.lay_blue6_bj);
            holder.tvName.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.tvName.setBackgroundResource(R.drawable.lay_white6_solid);
            holder.tvName.setTextColor(Color.parseColor("#afafaf"));
        }


        return convertView;
    }

    static class ViewHolder {
        private TextView tvName;
        private ImageView ivHead;
        private RelativeLayout bgLay;
    }
}
