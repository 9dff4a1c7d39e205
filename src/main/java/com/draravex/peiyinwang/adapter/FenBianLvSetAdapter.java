/*
 * Supplies rows of strings to an AdapterView with single selection; the selected row's marker gets
 * a blue background and the others get an outlined one. Views are reused through convertView, with
 * a holder kept in the view's tag. select starts at 0, so the first row is marked until setSelect
 * changes it.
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

public class FenBianLvSetAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;
    private int select = 0;

    public FenBianLvSetAdapter(Context context, List<String> data) {
        this.list = data;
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
        // The position doubles as the id, so ids stay stable only while the list order doesn't
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is no view to reuse and stores the holder in the tag, so a
        // reused view skips the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_zhen_lay, null);
            viewHolder.tvZhen = convertView.findViewById(R.id.zhen_txtcontent_tv);
            viewHolder.ivSelect = convertView.findViewById(R.id.choose_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvZhen.setText(list.get(position));
        // Both branches set the marker, so a reused view loses the selection mark it showed for an
        // earlier row.
        if (select == position) {
            viewHolder.ivSelect.setBackgroundResource(R.drawable.lay_blue30_bj);
        } else {
            viewHolder.ivSelect.setBackgroundResource(R.drawable.lay_black30_strock);
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView tvZhen;
        private ImageView ivSelect;
    }

    /**
     * Redraws the list so only the newly chosen row shows the selected marker.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

}
