/*
 * Shows VideoType entries as tabs and highlights the one whose index matches the stored selection.
 * Taps report the row position through OnItemClick, read back from a tag written on the item view
 * at bind time. setSelect only records the index, so the caller has to trigger a rebind before the
 * new highlight appears.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.VideoType;

import java.util.List;

public class RemenTableAdapter extends  RecyclerView.Adapter<RemenTableAdapter.ViewHolder>{

    public  Activity mContext;

    public List<VideoType> mTableList;

    /**
     * 条目点击事件
     */
    public OnItemClick clickListener;
    /**
     * 9999 means no tab is selected until setSelect is called, provided the list is shorter than
     * that.
     */
    private int select=9999;


    public void setOnItemClick(OnItemClick clickListener) {
        this.clickListener = clickListener;
    }

    public RemenTableAdapter(Activity mContext, List<VideoType> mTableList) {
        this.mContext = mContext;
        this.mTableList = mTableList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rementable_layout, parent, false);
        //设置宽度
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.nameTv.setText(mTableList.get(position).getType_name());
        }
    }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            viewHolder.nameTv.setText(mTableList.get(i).getType_name());
            // The tag holds the position from the last full bind, and the click handler reads it
            // back, so the reported index matches that bind.
            viewHolder.itemView.setTag(i);
            viewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the listener directly, so setOnItemClick must be called before the
                    // first tap.
                    clickListener.onItemClick((Integer) viewHolder.itemView.getTag());
                }
            });
            // A selected tab gets the remen_item_line background, white text and size 16
            // (setTextSize(float) uses sp). Every other tab gets remen_item_normal, grey BEBEBE
            // text and size 12.
            if (select == i) {
                viewHolder.itemLay.setBackgroundResource(R.drawable.remen_item_line);
                viewHolder.nameTv.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.nameTv.setTextSize(16);
            } else {
                viewHolder.itemLay.setBackgroundResource(R.drawable.remen_item_normal);
                viewHolder.nameTv.setTextColor(Color.parseColor("#BEBEBE"));
                viewHolder.nameTv.setTextSize(12);

            }
        }

        @Override
        public int getItemCount() {
            return mTableList.size();
        }

    /**
     * Does not notify the adapter. Example: after setSelect(2), tab 2 is only highlighted once
     * notifyDataSetChanged or notifyItemChanged(2) rebinds it.
     */
    public void setSelect(int isselect) {
            select=isselect;
    }

    public class  ViewHolder extends RecyclerView.ViewHolder{
        private TextView nameTv;
        private RelativeLayout itemLay;
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.remen_choose_name);
            itemLay = (RelativeLayout) itemView.findViewById(R.id.remen_items_lay);
        }
    }

    public interface OnItemClick {
        /**
         * 条目点击
         */
        void onItemClick(int post);

    }

}
