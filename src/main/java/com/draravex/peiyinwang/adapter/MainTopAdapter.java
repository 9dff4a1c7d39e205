/*
 * Renders one card per TanVoiceBean in the list passed in, showing avatar, name, description,
 * emotion count and a play or pause icon. The host calls setVoicePlay with a row index and a play
 * state. That stores both values and redraws every row, and binding shows the pause icon only on
 * the selected row while the state is 1. Taps on the two action areas go to the OnItemClick set
 * through setOnItemClick, carrying the position of the bound row, so a listener must be set before
 * any row can be tapped.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.TanVoiceBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MainTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes show up after a notify call.
     */
    private List<TanVoiceBean> data = new ArrayList<>();
    /**
     * Index of the row whose audio state is shown; 9999 matches no position in a smaller list, so
     * by default every row shows sy_bofang.
     */
    private int selectvoice=9999;
    private int isPlay;//1正在播放,0未播放，2暂停
    /**
     * Overwritten on every bind, so it only holds whichever item was bound last.
     */
    TanVoiceBean bean;
    /**
     * 点击事件：试听、使用
     */
    public OnItemClick clickListener;

    public MainTopAdapter(Activity mContext ,List<TanVoiceBean> data) {
        this.data = data;
        this.mContext = mContext;
    }

    public void setOnItemClick(OnItemClick clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintop_bg, parent, false);
        //设置宽度
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces the card width to wrap its content, whatever width the inflated layout declared.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bean = data.get(position);
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        // Keeps this holder out of the recycled pool, so its views are not handed to another
        // position.
        holder.setIsRecyclable(false);
        // Only the first row shows the useAllTv badge; every other row hides it with GONE so it
        // takes no space.
        if (position == 0) {
            holder.useAllTv.setVisibility(View.VISIBLE);
        } else {
            holder.useAllTv.setVisibility(View.GONE);
        }
        //列表播放状态图标改变
        if (selectvoice == position) {
            if(isPlay==0){
                holder.ivPlay.setImageResource(R.mipmap.sy_bofang);
            }else if(isPlay==1){
                holder.ivPlay.setImageResource(R.mipmap.sy_zanting_icon);
            }else if(isPlay==2){
                holder.ivPlay.setImageResource(R.mipmap.sy_bofang);
            }
        } else {
            holder.ivPlay.setImageResource(R.mipmap.sy_bofang);
        }
        ImageUtil.loadVoiceImg(mContext,bean.getImg_dubber(),holder.ivHead);
        holder.nameTv.setText(bean.getName_dubber());
        holder.descTv.setText(bean.getDesc_dubber());
        // Wraps the emotion count as "(N种情绪)", for example a count of 4 gives "(4种情绪)".
        holder.tvQingxCount.setText("("+bean.getQingxu_count()+"种情绪)");

        holder.shitingLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so it is only current until the next
                // rebind.
                clickListener.onPlayClick(position);
            }
        });
        holder.toPeiLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onUseClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size() ;
    }

    /**
     * Caches the view lookups once per inflated card so binding does not search the layout again.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLay;
        TextView nameTv,descTv,tvUse,tvQingxCount,useAllTv;
        ImageView ivHead,ivPlay;
        RelativeLayout shitingLay,toPeiLay;
        RecyclerViewHolder(View view) {
            super(view);
            itemLay = view.findViewById(R.id.item_lay);
            nameTv = (TextView) view.findViewById(R.id.person_name_tv);
            descTv = (TextView) view.findViewById(R.id.voice_desc_tv);
            ivHead = (ImageView) view.findViewById(R.id.item_person_image);
            tvUse = view.findViewById(R.id.is_use_tv);
            tvQingxCount = view.findViewById(R.id.item_qingxu_tv);
            useAllTv = view.findViewById(R.id.zuiduo_use_tv);
            shitingLay = view.findViewById(R.id.to_shiting_lay);
            toPeiLay = view.findViewById(R.id.to_peiyin_lay);
            ivPlay = view.findViewById(R.id.ting_iv);
        }
    }

    /**
     * 设置播放的语音与状态，以改变列表图标
     */
    public void setVoicePlay(int item,int isPlays){
        this.selectvoice = item;
        this.isPlay=isPlays;
        // A full refresh rebinds every row, which resets the previously selected row to the play
        // icon.
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive the adapter position of the tapped card.
     */
    public interface OnItemClick {
        void onPlayClick(int position);
        void onUseClick(int position);
    }
}
