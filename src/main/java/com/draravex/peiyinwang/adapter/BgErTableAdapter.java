/*
 * RecyclerView adapter for a row of sub-category chips built from BgTableBean.SonBean items, each
 * showing its category name. One selected position, starting at 0, is drawn as white text on a
 * blue background and the rest as black on white. Taps are reported to an OnItemClick listener by
 * position. The owner calls setSelect to move the highlight, which redraws every row.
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

public class BgErTableAdapter extends RecyclerView.Adapter<BgErTableAdapter.ViewHolder> {
    public Activity mContext;
    public List<BgTableBean.SonBean> mTableList;
    public OnItemClick clickListener;
    /**
     * Index into mTableList of the highlighted chip; the first chip is highlighted until setSelect
     * is called.
     */
    private int select=0;
    public void setOnItemClick(OnItemClick listener) {
        this.clickListener = listener;
    }
    public BgErTableAdapter(Activity mContext, List<BgTableBean.SonBean> table) {
        this.mContext = mContext;
        mTableList = table;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_erbgtable_layout,parent,false);
        ViewGroup.LayoutParams itemParams= view.getLayoutParams();
        // Width is forced to WRAP_CONTENT after inflation so each chip fits its own text, whatever
        // width the item layout declares.
        itemParams.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(itemParams);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
        // With no payload a full bind runs. With any payload only the name text is refreshed,
        // leaving colors and the click listener as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.nameTv.setText(mTableList.get(position).getCategory_name());
        }

    }
    @Override
    public void onBindViewHolder(@NonNull BgErTableAdapter.ViewHolder holder, int position) {
        BgTableBean.SonBean bean = mTableList.get(position);
        holder.nameTv.setText(bean.getCategory_name());
        // The position is stored as a tag and read at click time, so a recycled holder reports the
        // position it was last bound to.
        holder.itemView.setTag(position);
        holder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnItemClick must be called before any chip is tapped.
                clickListener.onItemClick((int) holder.itemView.getTag());
            }
        });
        if(select==position){
            holder.nameTv.setTextColor(Color.parseColor("#ffffff"));
            holder.itemLay.setBackgroundResource(R.drawable.lay_blue30_bj);
        }else{
            holder.nameTv.setTextColor(Color.parseColor("#000000"));
            holder.itemLay.setBackgroundResource(R.drawable.lay_white30_bj);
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
            itemLay = itemView.findViewById(R.id.ertable_items_lay);
        }
    }
    /**
     * notifyDataSetChanged rebinds every row, so the old and new chips swap colors in one pass.
     */
    public void setSelect(int position) {
        select = position;
        notifyDataSetChanged();
    }
    public interface OnItemClick {
        void onItemClick(int position);
    }

}
