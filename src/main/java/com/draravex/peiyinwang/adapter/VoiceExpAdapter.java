/*
 * Shows strings as tab-like chips in a RecyclerView and highlights the one whose index equals
 * select with blue text and a line background. Taps report the index to an OnItemClick listener.
 * The caller decides the selection through setSelect and then refreshes the list, because
 * setSelect only stores the index.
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

import java.util.List;

public class VoiceExpAdapter extends RecyclerView.Adapter<VoiceExpAdapter.ViewHolder> {
    public Activity mContext;
    public List<String> mTableList;
    public OnItemClick clickListener;
    /**
     * Starts at 0, so the first chip is highlighted until setSelect changes it.
     */
    private int select=0;
    public void setOnItemClick(OnItemClick itemClick) {
        this.clickListener = itemClick;
    }

    public interface OnItemClick {
        void onItemClick(int i);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private RelativeLayout itemLay;

        public ViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.sy_choose_name);
            itemLay = (RelativeLayout) view.findViewById(R.id.voice_items_lay);
        }
    }

    public VoiceExpAdapter(Activity mContext, List<String> mDatas) {
        this.mContext = mContext;
        this.mTableList = mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exptable_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A WRAP_CONTENT width lets each chip size itself to its text.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceExpAdapter.ViewHolder holder, int position, @NonNull List payloads) {
        // A non-empty payload refreshes only the text and keeps the listener, tag and highlight
        // from the last full bind; an empty payload runs the full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.nameTv.setText(mTableList.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        viewHolder.nameTv.setText(mTableList.get(i));
        // The tag holds the index bound last, and the click handler reads it back instead of
        // capturing i.
        viewHolder.itemView.setTag(i);
        viewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) viewHolder.itemView.getTag();
                clickListener.onItemClick(position);
            }
        });
        // Both branches set color and background, so a recycled holder never keeps an earlier
        // highlight.
        if (select == i) {
            viewHolder.nameTv.setTextColor(Color.parseColor("#3676FF"));
            viewHolder.itemLay.setBackgroundResource(R.drawable.remen_item_line);
        } else {
            viewHolder.nameTv.setTextColor(Color.parseColor("#646464"));
            viewHolder.itemLay.setBackgroundResource(R.drawable.remen_item_normal);
        }
    }

    @Override
    public int getItemCount() {
        return mTableList.size();
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
