/*
 * Lists QingXuBean emotion options, each with an icon, a description, a play button and a check
 * mark. Binding draws each row from outside state. playIndex, set through setPlayIndex, decides
 * which row shows the pause icon. The voice and emotion ids stored in SharePManager decide which
 * row shows the check mark. Taps go to the OnClick listener: the play button reports the row and
 * its listen URL, and a tap on the row reports the bean and then marks that row selected.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.io.IOException;
import java.util.List;

public class InAdapter extends RecyclerView.Adapter<InAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Row indexes for selection and for the playing row. 9999 matches no row in a list shorter
     * than 10000 items, so nothing starts out selected or playing.
     */
    private int select = 9999;
    private int playIndex = 9999;
    private List<QingXuBean> mBeans;
    public OnClick mOnItemClickListener;

    public InAdapter(List<QingXuBean> mBeans,Context context) {
        this.mBeans = mBeans;
        this.mContext = context;
    }
    public void setOnClick(OnClick listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * 在这里viewHolder就是作为一个item 布局的容器
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout qingxuLay;
        private TextView tvQinxu;
        private ImageView ivQinxu,ivPlay,ivChose;
        RelativeLayout ivLay;
        public ViewHolder(View view) {
            super(view);
            qingxuLay = view.findViewById(R.id.qingxu_lay);
            tvQinxu = view.findViewById(R.id.type_qingxu_tv);
            ivQinxu = view.findViewById(R.id.type_qingxu_iv);
            ivPlay = view.findViewById(R.id.type_play_iv);
            ivChose = view.findViewById(R.id.chose_iv);
            ivLay = view.findViewById(R.id.cicle_chose_lay);
        }
    }

    /**
     * 此方法的作用为每一个需要生成的Item布局生成一个对应的ViewHolder，进行相关数据的操作。
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public InAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_innertype_lay, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Makes each row span the full width of the list, whatever width the item layout declares.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
        return new InAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InAdapter.ViewHolder holder, final int position) {
        final QingXuBean inBean = mBeans.get(position);
        holder.tvQinxu.setText(inBean.getQingxu_desc());
        // Row 0 always shows a bundled default icon; every other row loads its picture from the
        // bean's URL without rounded corners.
        if(position == 0){
            ImageUtil.loadImg(mContext, R.mipmap.ic_qingxu_moren, holder.ivQinxu);
        }else {
            ImageUtil.loadImgNoCorner(mContext, inBean.getQingxu_pic(), holder.ivQinxu);
        }

        if(select == position){
            holder.ivChose.setVisibility(View.VISIBLE);
            holder.ivLay.setBackgroundResource(R.drawable.lay_gradient_qinxu);
        }else {
            holder.ivChose.setVisibility(View.INVISIBLE);
            holder.ivLay.setBackgroundResource(R.color.translate);
        }
        // This check runs after the select check and sets the same two views. What is finally
        // shown therefore depends on whether both stored ids equal this bean's id_peiyin and
        // qingxu_name.
        if(SharePManager.getUSE_VOICE_UUID().equals(inBean.getId_peiyin())  &&
                SharePManager.getUSE_QINGXU_UUID().equals(inBean.getQingxu_name())){
            holder.ivChose.setVisibility(View.VISIBLE);
            holder.ivLay.setBackgroundResource(R.drawable.lay_gradient_qinxu);
        }else {
            holder.ivChose.setVisibility(View.INVISIBLE);
            holder.ivLay.setBackgroundResource(R.color.translate);
        }
        // Only the row equal to playIndex shows the pause icon. The other rows show the play icon,
        // which also resets rows that are recycled.
        if(playIndex == position){
            LogUtil.log("重置"+playIndex);
            holder.ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
        }else {
            LogUtil.log("重置");
            holder.ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
        }

        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is the value captured at bind time, so the callback gets the row as
                    // it was when it was last bound.
                    mOnItemClickListener.onPlayItem(position,inBean.getUrl_listen());
                }
            }
        });
        holder.qingxuLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickItem(position,inBean);
                }
                // Uses the holder's current adapter position rather than the bound one. If the
                // holder is no longer in the adapter, this is NO_POSITION (-1), which matches no
                // row.
                int adapterPosition = holder.getAdapterPosition();
                setSelect(adapterPosition);
            }
        });
    }
    MediaPlayer mediaPlayer;
    /**
     * For a non-empty path, releases any existing player and creates a new one, so only one
     * MediaPlayer is held at a time; a null or empty path does nothing.
     */
    private void playSound(String soundPath) {
        if (!TextUtils.isEmpty(soundPath)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(soundPath);

            } else {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                setPlayPath(soundPath);
            }

        }
    }
    private void setPlayPath(String mPlayPath) {
        try {
            mediaPlayer.setDataSource(mPlayPath);
            // Preparation runs in the background and playback starts in the prepared callback, so
            // this method returns before any sound begins. An IOException from setDataSource is
            // printed, and the completion listener is still set.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }
    @Override
    public int getItemCount() {
        return mBeans.size();
    }
    /**
     * 设置当前选择
     * @param select
     */
    public void setSelect(int select){
        this.select = select;
        notifyDataSetChanged();
    }
    public void setPlayIndex(int index){
        // Redraws all rows, so the row that was playing before switches back to the play icon.
        this.playIndex = index;
        LogUtil.log("内部"+playIndex);
        notifyDataSetChanged();
    }
    public interface OnClick {
        //点击事件
        void onClickItem(int pos,QingXuBean qingXuBean);
        void onPlayItem(int pos,String url);
    }
}
