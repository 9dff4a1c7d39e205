/*
 * RecyclerView adapter for background-music rows showing title, source and duration, each with a
 * play button and a use button. The row whose uuid equals musicId is marked as in use: a blue side
 * marker, blue texts and an in-use label. With an empty musicId no row is marked. The play icon
 * follows setVoicePlay, which records one row position and a play state; only that row can show
 * the pause icon. Taps go to a ClikListener as onPlayClick or onUseClick with the bound position,
 * and the owner handles playback and selection.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.BgMusicBean;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;

import java.util.List;

public class BgMusicAdapter extends RecyclerView.Adapter<BgMusicAdapter.ViewHolder> {
    private Context mContext;
    private List<BgMusicBean> mList;
    /**
     * uuid of the music in use; an empty string marks no row. It is assigned only in the
     * constructor, so showing another choice needs a new adapter.
     */
    private String musicId="";//当前id
    /**
     * 1 shows the pause icon, while 0 and 2 show the play icon. It applies only to the row at
     * selectvoice.
     */
    private int  isPlay;//音乐播放状态
    /**
     * Overwritten on every bind, so it holds only the last bound item.
     */
    private BgMusicBean data;
    private int select = 9999;
    /**
     * Starts at 9999 so no row matches and every row shows the play icon, as long as the list has
     * fewer than 10000 items.
     */
    private int selectvoice = 9999;
    private ClikListener mOnItemClikListener;

    public BgMusicAdapter(Context mContext,List<BgMusicBean> musicList,String id) {
        this.mContext=mContext;
        this.mList=musicList;
        musicId=id;
    }
    public void setClikListener(ClikListener onItemClikListener) {
        this.mOnItemClikListener = onItemClikListener;
    }
    @NonNull
    @Override
    public BgMusicAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_bg,parent,false);
        return new BgMusicAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BgMusicAdapter.ViewHolder holder, int position) {
        data= mList.get(position);
        holder.tv_from.setText("来源："+ data.getBgm_from());
        holder.tv_name.setText(data.getBgm_title());
        holder.tv_time.setText("时间："+ data.getBgm_time());
        // With no music in use, every row is drawn unmarked with the plain use label.
        if(TextUtils.isEmpty(musicId)){
            setColor(holder,0);
            holder.tvUse.setBackgroundResource(R.drawable.lay_blue30_bj);
            holder.tvUse.setText("使用");
        }else{
            // A row whose uuid is null fails equals and is drawn unmarked.
            if(musicId.equals(data.getUuid())){
                //展示标签
                holder.tvUse.setBackgroundResource(R.drawable.lay_zbblue30_bj);
                holder.tvUse.setText("使用中");
                setColor(holder,1);
            }else{
                setColor(holder,0);
                holder.tvUse.setText("使用");
                holder.tvUse.setBackgroundResource(R.drawable.lay_blue30_bj);
            }
        }
        // Example: after setVoicePlay(3, 1) and a rebind, row 3 shows pause and the others show
        // play. An isPlay outside 0–2 matches no case, so the recycled view keeps its previous
        // icon.
        if(selectvoice==position){
            switch (isPlay){
                case 0:
                    holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
                    break;
                case 1:
                    holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                    break;
                case 2:
                    holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
                    break;
            }
        }else{
            holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
        }
        //关于音频的点击事件
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rebind happens on a later layout pass, so a setVoicePlay call made inside
                // onPlayClick is what the redraw shows.
                notifyDataSetChanged();
                // position is captured when the row is bound and is not re-read at click time.
                mOnItemClikListener.onPlayClick(position);
            }
        });
        holder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClikListener.onUseClick(position);
            }
        });


    }
    //设置选择选中状态
    private void setColor(BgMusicAdapter.ViewHolder holder ,int isSelect){
        // 1 means marked and any other value means unmarked. INVISIBLE keeps the side marker's
        // space, so the row's layout does not shift.
        if(isSelect==1){
            //选中
            holder.leftView.setVisibility(View.VISIBLE);
            holder.tv_name.setTextColor(Color.parseColor("#3676FF"));
            holder.tv_time.setTextColor(Color.parseColor("#3676FF"));
            holder.tv_from.setTextColor(Color.parseColor("#3676FF"));
        }else{
            //没选中
            holder.leftView.setVisibility(View.INVISIBLE);
            holder.tv_name.setTextColor(Color.parseColor("#646464"));
            holder.tv_time.setTextColor(Color.parseColor("#646464"));
            holder.tv_from.setTextColor(Color.parseColor("#646464"));

        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Only records the state; the caller must notify the adapter for the icons to change.
     */
    public void setVoicePlay(int position,int play){
        LogUtil.log("位置"+position);
        selectvoice =position;
        isPlay=play;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootView;
        TextView leftView;
        TextView tv_from;
        TextView tv_name;
        TextView tv_time;
        TextView tvUse;
        ImageView ivPlay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            leftView=itemView.findViewById(R.id.left_biao_view);
            tv_from=itemView.findViewById(R.id.tv_bg_from);
            tv_name=itemView.findViewById(R.id.tv_bg_name);
            tv_time=itemView.findViewById(R.id.tv_bg_time);
            tvUse=itemView.findViewById(R.id.bg_use_tv);
            rootView=itemView.findViewById(R.id.root_view);
            ivPlay=itemView.findViewById(R.id.bg_play_iv);
        }
    }
    public interface ClikListener {
        void onPlayClick(int position);

        void onUseClick(int position);
    }
}
