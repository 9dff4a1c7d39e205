/*
 * Shows every paragraph of a multi-voice dubbing script in a RecyclerView, one row per DuoTxtBean
 * with the dubber's avatar and the paragraph text. Rows alternate between two background colours
 * by position. The OnItemClick listener and the select index are only stored through their
 * setters; onBindViewHolder reads neither.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.DuoTxtBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人配音中所有段落适配器
 */
public class DuoAllTxtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClick clickListener;
    /**
     * Holds the bean of the row bound most recently. Each bind overwrites it, and it is only read
     * within that same bind.
     */
    DuoTxtBean bean;

    private List<DuoTxtBean> data = new ArrayList<>();
    private Activity mContext;
    /**
     * Written only by setSelect; 9999 is its starting value.
     */
    private int select = 9999;

    public DuoAllTxtAdapter(Activity mContext, List<DuoTxtBean> mData) {

        this.data = mData;
        this.mContext = mContext;
    }

    public void setOnItemClick(OnItemClick click) {
        clickListener = click;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot false keeps the layout's own width and height
        // parameters without adding the view to the parent twice.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_txtall_lay, viewGroup, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bean = data.get(i);
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        //不可复用
        holder.setIsRecyclable(false);
        ImageUtil.loadVoiceImg(mContext, bean.getImg_dubber(), holder.ivHead);
        holder.tvTxt.setText(bean.getPy_text());
        // Even positions get the first colour and odd positions the second, so rows 0, 2 and 4
        // match, as do rows 1 and 3.
        if (i % 2 == 0) {
            holder.tvTxt.setBackgroundColor(Color.parseColor("#283B55"));
        } else {
            holder.tvTxt.setBackgroundColor(Color.parseColor("#255762"));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Stores the index and asks the RecyclerView to rebind every row.
     */
    public void setSelect(int pos) {
        select = pos;
        notifyDataSetChanged();
    }

    /**
     * Looks up the avatar and text views once when the holder is created, so binding does not
     * search the layout again.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvTxt;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            tvTxt = itemView.findViewById(R.id.duo_item_txt);
            ivHead = itemView.findViewById(R.id.item_voice_image);

        }
    }

    //每个Item中控件的监听
    public interface OnItemClick {

        //更多
        void onMoreClick(int postion);

        //播放
        void onPlayClick(int postion);

        //使用
        void onUseClick(int postion);
    }
}
