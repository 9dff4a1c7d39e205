/*
 * Adapts a list of strings for an AdapterView and marks one selected index through the background
 * of each row's choose indicator. Rows reuse convertView, with a ViewHolder kept in the view tag.
 * setSelect updates the marked index and asks the view to redraw.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;

import java.util.List;

public class ZhenShuSetAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;
    /**
     * Starts at 0, so the first string is marked until setSelect runs.
     */
    private int select=0;
    public ZhenShuSetAdapter(Context context, List<String> list) {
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
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when there is no view to reuse, and its children are kept in the
        // tag so that reuse skips findViewById.
        if (convertView == null) {
            viewHolder = new ZhenShuSetAdapter.ViewHolder();
            convertView = View.inflate(context, R.layout.item_zhen_lay, null);
            viewHolder.tvZhen =  convertView.findViewById(R.id.zhen_txtcontent_tv);
            viewHolder.ivSelect = convertView.findViewById(R.id.choose_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ZhenShuSetAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.tvZhen.setText(list.get(position));
        // Both branches set a background, so a reused row never keeps the mark from its earlier
        // position.
        if(select==position){
            viewHolder.ivSelect.setBackgroundResource(R.drawable.lay_blue30_bj);
        }else {
            viewHolder.ivSelect.setBackgroundResource(R.drawable.lay_black30_strock);
        }
        return convertView;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        private TextView tvZhen;
        private ImageView ivSelect;

    }
}
