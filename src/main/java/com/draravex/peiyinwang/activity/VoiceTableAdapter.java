/*
 * RecyclerView adapter that shows one tab per VoiceAllBean type name, highlights the item at index
 * select, and reports taps by position through OnItemClick. The adapter does not change select on
 * a tap; the owner must call setSelect and then notify for the highlight to move.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.VoiceAllBean;

import java.util.List;

public class VoiceTableAdapter extends RecyclerView.Adapter<VoiceTableAdapter.ViewHolder> {

    public Activity mContext;
    public List<VoiceAllBean> mTableList;
    private int select=0;//默认第一个

    public OnItemClick clickListener;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.clickListener = onItemClick;
    }

    public VoiceTableAdapter(Activity context, List<VoiceAllBean> tableList) {
        mContext = context;
        mTableList = tableList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Width is forced to WRAP_CONTENT, so each tab sizes to its text whatever the item layout
        // declares.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voicetable_layout, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VoiceTableAdapter.ViewHolder holder, int position, List payloads) {
        // A bind with a non-empty payload refreshes only the name text, leaving the colors and
        // click listener from the last full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.nameTv.setText( mTableList.get(position).getType_name());
        }
    }

    @Override
    public void onBindViewHolder(final VoiceTableAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.nameTv.setText( mTableList.get(position).getType_name());
        // The tapped position is read back from this tag. setOnItemClick must be called before any
        // tap, because clickListener is used without a null check.
        viewHolder.itemView.setTag(position);

        viewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick((Integer) viewHolder.itemView.getTag());
            }
        });
        // Only the item whose index equals select gets the highlight color and line background;
        // all others get the normal style.
        if (select == position) {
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



    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private RelativeLayout itemLay;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.sy_choose_name);
            itemLay = (RelativeLayout) itemView.findViewById(R.id.voice_items_lay);

        }
    }

    public interface OnItemClick {
        void onItemClick(int pos);
    }

    public void setSelect(int select) {
        this.select=select;
    }
}
