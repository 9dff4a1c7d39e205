/*
 * Fills a list of FeedBean report reasons, each with a text and a selection icon, and shows the
 * selected icon on the one row chosen through setSelect. Row views are inflated once and their
 * child views are cached in a ViewHolder kept as the view's tag.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.FeedBean;

import java.util.List;

public class JubaoAdapter extends BaseAdapter {
    private List<FeedBean> list;
    private Context context;
    /**
     * Starts at 3, so the fourth row shows as chosen when the list has at least four items; with
     * fewer items, no row matches.
     */
    private int select = 3;//默认选项
    public void setSelect(int select) {
        // notifyDataSetChanged redraws every row, so both the old and the new choice update.
        this.select = select;
        notifyDataSetChanged();
    }
    public JubaoAdapter(Context context, List<FeedBean> list) {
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
        if(convertView==null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_jubaocontent_lay,null);
            holder.ivChose = (ImageView) convertView.findViewById(R.id.iv_chose_item);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chose_content);
            holder.bgLay = (LinearLayout) convertView.findViewById(R.id.type_lay);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedBean feedBean = list.get(position);
        holder.tvContent.setText(feedBean.getContent());
        // Both icons are set explicitly, so a recycled row drops the selected icon from its
        // previous position.
        if(select == position){
            holder.ivChose.setImageResource(R.mipmap.feed_content_sel);
        }else {
            holder.ivChose.setImageResource(R.mipmap.feed_content_unsel);
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView tvContent;
        private ImageView ivChose;
        private LinearLayout bgLay;
    }
}
