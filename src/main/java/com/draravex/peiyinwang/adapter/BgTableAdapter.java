/*
 * RecyclerView adapter for a row of top-level category tabs built from BgTableBean items, each
 * showing its type name. One selected position, starting at 0, is drawn in blue with the line
 * background and the rest in gray. Taps are reported by position to OnItemClick. setSelect only
 * records the new position, so the highlight moves once rows are rebound.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.BgTableBean;

import java.util.List;

public class BgTableAdapter extends RecyclerView.Adapter<BgTableAdapter.ViewHolder> {
    public Activity mContext;
    public List<BgTableBean> mTableList;
    public OnItemClick clickListener;
    /**
     * Index into mTableList of the highlighted tab; 0 highlights the first tab before setSelect is
     * called.
     */
    private int select=0;
    public void setOnItemClick(OnItemClick listener) {
        this.clickListener = listener;
    }
    public BgTableAdapter(Activity mContext, List<BgTableBean> table) {
        this.mContext = mContext;
        mTableList = table;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bgtable_layout,parent,false);
        ViewGroup.LayoutParams itemParams= view.getLayoutParams();
        // Forces each tab to wrap its text, whatever width the item layout declares.
        itemParams.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(itemParams);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
        // With no payload a full bind runs. With any payload only the type name is refreshed,
        // keeping colors and the listener.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.nameTv.setText(mTableList.get(position).getType_name());
        }

    }
    @Override
    public void onBindViewHolder(@NonNull BgTableAdapter.ViewHolder holder, int position) {
        holder.nameTv.setText(mTableList.get(position).getType_name());
        // The tag holds the last bound position and is read when the tab is tapped.
        holder.itemView.setTag(position);
        holder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnItemClick must be called before any tab is tapped.
                clickListener.onItemClick((int) holder.itemView.getTag());
            }
        });
        // Example: after setSelect(2) and a notify, tab 2 turns blue and tab 0 returns to gray.
        if(select==position){
            holder.nameTv.setTextColor(Color.parseColor("#3676FF"));
            holder.itemLay.setBackgroundResource(R.drawable.remen_item_line);
        }else{
            holder.nameTv.setTextColor(Color.parseColor("#646464"));
            holder.itemLay.setBackgroundResource(R.drawable.remen_item_normal);
        }

    }

    @Override
    public int getItemCount() {
        return mTableList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private RelativeLayout itemLay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.sy_choose_name);
            itemLay = itemView.findViewById(R.id.voice_items_lay);
        }
    }
    public void setSelect(int position) {
        // No redraw here; the owner has to notify the adapter afterwards.
        select = position;

    }
    public interface OnItemClick {
        void onItemClick(int position);
    }
}
