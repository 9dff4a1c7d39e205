/*
 * Lists ExpBean entries, each with its text and, when it has a listen URL, a play button plus the
 * dubber's image, name and description. The text is shown for every entry, while the audio part is
 * hidden when the URL is empty. setVoicePlay records which row is playing and in which state, and
 * binding uses it to pick the play or pause image. Play, copy and use clicks pass the bound
 * position to OnItemClick, which must be set before any click.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.ExpBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ExpBean> data = new ArrayList<>();
    private Activity mContext;
    /**
     * The most recently bound item, overwritten on every bind and used only inside
     * onBindViewHolder.
     */
    ExpBean bean;
    /**
     * The default 9999 matches no row, so no row changes its play image until setVoicePlay is
     * called.
     */
    private int selectvoice = 9999;
    private int isPlay;
    public OnItemClick clickListener;
    public int comeFrom;

    public void setOnItemClick(OnItemClick clickListener) {
        this.clickListener = clickListener;
    }

    public ExpTypeAdapter(Activity context, List<ExpBean> data, int comeFrom) {
        this.data = data;
        this.mContext = context;
        this.comeFrom = comeFrom;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exptype_lay, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bean = data.get(position);
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        // The holder is kept out of the recycle pool, so its views aren't reused for another
        // position.
        recyclerViewHolder.setIsRecyclable(false);

        // Visibility is set in both branches. TextUtils.isEmpty also treats a null URL as empty,
        // so such rows hide the play button and the dubber fields.
        if (TextUtils.isEmpty(bean.getUrl_listen())) {//有url地址才显示
            recyclerViewHolder.ivPlay.setVisibility(View.GONE);
            recyclerViewHolder.nameTv.setVisibility(View.GONE);
            recyclerViewHolder.descTv.setVisibility(View.GONE);
            recyclerViewHolder.ivHead.setVisibility(View.GONE);
        } else {
            recyclerViewHolder.ivPlay.setVisibility(View.VISIBLE);
            recyclerViewHolder.nameTv.setVisibility(View.VISIBLE);
            recyclerViewHolder.descTv.setVisibility(View.VISIBLE);
            recyclerViewHolder.ivHead.setVisibility(View.VISIBLE);
            ImageUtil.loadVoiceImg(mContext, bean.getImg_dubber(), recyclerViewHolder.ivHead);
            recyclerViewHolder.nameTv.setText(bean.getName_dubber());
            recyclerViewHolder.descTv.setText(bean.getDesc_dubber());
        }

        // The text is set whether or not the row has audio.
        recyclerViewHolder.tvContent.setText(bean.getDubber_listen());

        recyclerViewHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPlayClick(position);
            }
        });
        // Only the selected row gets an image here; other rows keep whatever ivPlay already shows.
        // Example: setVoicePlay(1, 1) gives row 1 the pause image, and setVoicePlay(1, 2) or
        // setVoicePlay(1, 0) gives it the play image.
        if (selectvoice == position) {
            if (isPlay == 0) {
                recyclerViewHolder.ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
            } else if (isPlay == 1) {

                recyclerViewHolder.ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
            } else if (isPlay == 2) {
                recyclerViewHolder.ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
            }
        }
        recyclerViewHolder.copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onCopy(position);
            }
        });
        recyclerViewHolder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickUse(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead, ivPlay;
        TextView tvContent, copyTv, nameTv, descTv,tvUse;
        LinearLayout  itemLay;

        RecyclerViewHolder(View convertView) {
            super(convertView);
            copyTv = convertView.findViewById(R.id.copy_use_tv);
            ivPlay = convertView.findViewById(R.id.item_play_image);
            itemLay = convertView.findViewById(R.id.item_lay);
            nameTv = convertView.findViewById(R.id.exp_name_tv);
            descTv = convertView.findViewById(R.id.exp_desc_tv);
            ivHead = convertView.findViewById(R.id.item_exp_image);
            tvContent = convertView.findViewById(R.id.exp_content_tv);
            tvUse = convertView.findViewById(R.id.exp_use_tv);
        }
    }

    /**
     * item需要的点击方法
     */
    public interface OnItemClick {
        void onPlayClick(int position);

        void onCopy(int position);

        void onClickUse(int position);

    }


    /**
     * Only records the state; the caller must notify the adapter before the icons change.
     */
    public void setVoicePlay(int position, int select) {
        this.selectvoice = position;
        this.isPlay = select;
    }


}
