/*
 * Renders a list of category tabs from VoiceAllBean items, highlights the row whose index is held
 * in select, and reports taps to the OnItemClick registered through setOnItemClick. A full bind
 * restyles the row. Binding with a non-empty payload list only rewrites the name text, leaving the
 * highlight, badge and click listener as they were. setSelect only stores the index, so the owner
 * has to notify the adapter afterwards for the new highlight to appear. The list is kept by
 * reference, so outside changes show only after a notify call.
 */
package com.draravex.peiyinwang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.VoiceAllBean;

import java.util.List;

public class VoiceTableAdapter  extends RecyclerView.Adapter<VoiceTableAdapter.ViewHolder>{
    /**
     * Starts at 0, so the first tab is highlighted until setSelect changes it.
     */
    private int select=0;
    public List<VoiceAllBean> mTableList;
    public Activity mContext;
    public VoiceTableAdapter.OnItemClick clickListener;
    public void setOnItemClick(VoiceTableAdapter.OnItemClick onItemClick) {
        clickListener = onItemClick;
    }
    public VoiceTableAdapter(Activity mContext, List<VoiceAllBean> mTableList) {
        this.mContext = mContext;
        this.mTableList = mTableList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_voicetable_layout, parent, false);
        // Setting MATCH_PARENT here overrides whatever width the row layout declares, so each tab
        // spans the parent; the params exist because the view was inflated against the parent.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Any payload takes the short path, so
        // notifyItemChanged with a payload renames a tab without restyling it or re-registering
        // its listener.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.nameTv.setText(mTableList.get(position).getType_name());
        }
    }
    @Override
    public void onBindViewHolder(@NonNull VoiceTableAdapter.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        viewHolder.nameTv.setText(mTableList.get(position).getType_name());
        // The position goes into the tag and is read back in the click handler, so the reported
        // index is the one from this view's latest full bind.
        viewHolder.itemView.setTag(position);
        viewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick((Integer) viewHolder.itemView.getTag());
            }
        });
        // Selected row: badge hidden, 14dp text on the highlight drawable. Other rows get 12dp
        // text on white, and positions 0 and 1 each keep a fixed badge image; for example, with
        // select=2, row 0 shows all_remen_tuijian, row 1 shows ic_save_select and row 2 shows
        // none.
        if(select==position){
            viewHolder.ivTui.setVisibility(View.GONE);
            viewHolder.nameTv.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            viewHolder.itemLay.setBackgroundResource(R.drawable.lay_blue8_bj);

        }else {
            if(position==0){
                viewHolder.ivTui.setVisibility(View.VISIBLE);
                viewHolder.ivTui.setImageResource(R.mipmap.all_remen_tuijian);
            }else if(position==1){
                viewHolder.ivTui.setVisibility(View.VISIBLE);
                viewHolder.ivTui.setImageResource(R.mipmap.ic_save_select);
            }else {
                // Resetting to GONE is needed because a reused holder may still show the badge set
                // while it was bound to row 0 or 1.
                viewHolder.ivTui.setVisibility(View.GONE);
            }
            viewHolder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            viewHolder.nameTv.setTextColor(Color.parseColor("#1C1C1E"));
            viewHolder.itemLay.setBackgroundResource(R.color.white);
        }

    }
    public interface OnItemClick {
        void onItemClick(int position);
    }
    @Override
    public int getItemCount() {
        return mTableList.size();
    }
    /**
     * Only stores the index; nothing is redrawn until the caller notifies the adapter.
     */
    public void setSelect(int position) {
        select = position;
    }
    /**
     * Looks up the name, container and badge views once per inflated row, so binds only set text,
     * colours and images.
     */
    public class ViewHolder   extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private RelativeLayout itemLay;
        ImageView ivTui;
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv= (TextView)  itemView.findViewById(R.id.sy_choose_name);
            itemLay= (RelativeLayout)itemView.findViewById(R.id.voice_items_lay);
            ivTui= (ImageView) itemView.findViewById(R.id.tuijian_view);
        }
    }
}
