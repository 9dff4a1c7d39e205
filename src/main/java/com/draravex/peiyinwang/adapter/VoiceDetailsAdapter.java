/*
 * Lists ShiTingBean entries as rows with text, a play/pause icon and a use button, and forwards
 * both buttons to an onClick callback by row position. Which row shows the pause icon depends on
 * two fields set together through setVoicePlay. That method does not refresh the list, so icons
 * change only when the list is next redrawn.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.ShiTingBean;

import java.util.List;

public class VoiceDetailsAdapter extends BaseAdapter {
    private List<ShiTingBean> list;
    private Context context;
    /**
     * selectvoice starts at 9999 so that no row matches it at first; isPlay defaults to 0, which
     * draws the play icon.
     */
    private int selectvoice=9999,isPlay;
    private onClick click;
    public void setClick(onClick click){
        this.click=click;
    }
    public interface onClick{
        void useVoice(int position);
        void playVoice(int position);
    }
    public VoiceDetailsAdapter(Context context, List<ShiTingBean> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount(){
        return list.size();
    }
    @Override
    public Object getItem(int position){
        return list.get(position);
    }
    @Override
    public long getItemId(int position){
        return position;
    }
    @Override
    public View getView(final int position,View v,ViewGroup parent){
        ViewHolder holder;
        if (v==null){
            holder=new ViewHolder();
            v=View.inflate(context, R.layout.item_peiyin_menu,null);
            holder.tvContent=(TextView) v.findViewById(R.id.tv_peiyin_content);
            holder.tvUse=(TextView)v.findViewById(R.id.to_use_tv);
            holder.ivPlay=(ImageView)v.findViewById(R.id.play_iv);
            v.setTag(holder);
        }else{
            holder=(ViewHolder) v.getTag();
        }
        if (selectvoice==position){
           // Only isPlay 1 shows pause on the selected row; a value other than 0, 1 or 2 sets no
           // icon, so the recycled view keeps its last one.
           if (isPlay==1){
               holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
           }else if(isPlay==2||isPlay==0){
               holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
           }
        }else{
            holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
        }
        // Listeners are attached again on every getView so a recycled view reports its current
        // position; click must be set before any tap.
        holder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.useVoice(position);
            }
        });
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.playVoice(position);
            }
        });
        ShiTingBean bean=list.get(position);
        holder.tvContent.setText(bean.getDubber_listen());
        return v;
    }
    static class ViewHolder{
        private TextView tvContent,tvUse;
        private ImageView ivPlay;
    }

    public void setVoicePlay(int selectvoice,int isPlay) {
        this.selectvoice = selectvoice;
        this.isPlay=isPlay;
    }
}
