/*
 * Lists voice actors (VoiceBean) with head image, name, description, emotion count, a play/pause
 * icon and a use button. The row whose uuid matches the in-use voice uuid stored in SharePManager
 * is labelled "使用中", and every other row is labelled "使用". setVoicePlay records which row is
 * playing and in which state; onBindViewHolder reads that state to choose the icon. Clicks on
 * play, the row body, save and use pass the bound position to OnItemClick, which must be set
 * before any click.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.VoiceBean;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class DuoVoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VoiceBean> data = new ArrayList<>();
    private Activity mContext;
    private int select = 9999;
    /**
     * Holds the most recently bound item; it is overwritten on every bind and only meaningful
     * inside onBindViewHolder.
     */
    VoiceBean bean;
    /**
     * Paired with isPlay through setVoicePlay; the default 9999 matches no row, so all rows show
     * the play icon until a row is chosen.
     */
    private int selectvoice = 9999;
    private int isPlay;
    public OnItemClick clickListener;

    public void setOnItemClick(OnItemClick clickListener) {
        this.clickListener = clickListener;
    }

    public DuoVoiceAdapter(Activity context, List<VoiceBean> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duovoice_lay, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bean = data.get(position);
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        // Keeps this holder out of the recycle pool, so its views are not handed to another
        // position.
        recyclerViewHolder.setIsRecyclable(false);
        ImageUtil.loadVoiceImg(mContext, bean.getImg_dubber(), recyclerViewHolder.ivHead);
        recyclerViewHolder.nameTv.setText(bean.getName_dubber());
        recyclerViewHolder.descTv.setText(bean.getDesc_dubber());
        // Example: a count of 3 shows "3种情绪". A count of zero or less hides the text.
        if (bean.getQingxu_count() > 0) {
            recyclerViewHolder.tvQingxCount.setVisibility(View.VISIBLE);
            recyclerViewHolder.tvQingxCount.setText(bean.getQingxu_count() + "种情绪");
        } else {
            recyclerViewHolder.tvQingxCount.setVisibility(View.GONE);
        }
        recyclerViewHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPlayClick(position);
            }
        });
        // Compares against the uuid persisted in SharePManager, so the label follows the stored
        // choice rather than any state in this adapter.
        if (SharePManager.getUSE_VOICE_UUID().equals(bean.getUuid())) {
            recyclerViewHolder.tvUse.setText("使用中");
        } else {
            recyclerViewHolder.tvUse.setText("使用");
        }
        // Only the selected row can show the pause icon, and only in state 1. Example:
        // setVoicePlay(2, 1) shows pause on row 2 and play on all others; setVoicePlay(2, 2) or
        // setVoicePlay(2, 0) shows play on row 2 again.
        if (selectvoice == position) {
            if (isPlay == 0) {
                recyclerViewHolder.ivPlay.setVisibility(View.VISIBLE);
                recyclerViewHolder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
            } else if (isPlay == 1) {
                recyclerViewHolder.ivPlay.setVisibility(View.VISIBLE);
                recyclerViewHolder.ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
            } else if (isPlay == 2) {
                recyclerViewHolder.ivPlay.setVisibility(View.VISIBLE);
                recyclerViewHolder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
            }
        } else {
            recyclerViewHolder.ivPlay.setVisibility(View.VISIBLE);
            recyclerViewHolder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
        }
        recyclerViewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickDetails(position);
            }
        });
        recyclerViewHolder.tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSaveClick(position);
            }
        });
        recyclerViewHolder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onUseClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead, ivPlay;
        TextView tvSave, tvUse, nameTv, descTv, tvQingxCount;
        RelativeLayout itemLay;

        RecyclerViewHolder(View convertView) {
            super(convertView);
            ivPlay = convertView.findViewById(R.id.item_play_image);
            itemLay = convertView.findViewById(R.id.left_lay);
            nameTv = convertView.findViewById(R.id.person_name_tv);
            descTv = convertView.findViewById(R.id.voice_desc_tv);
            ivHead = convertView.findViewById(R.id.item_person_image);
            tvSave = convertView.findViewById(R.id.save_voice_tv);
            tvUse = convertView.findViewById(R.id.is_use_tv);
            tvQingxCount = convertView.findViewById(R.id.item_qingxu_tv);
        }
    }

    /**
     * item需要的点击方法
     */
    public interface OnItemClick {
        void onPlayClick(int position);

        void onClickDetails(int position);

        void onSaveClick(int position);

        void onUseClick(int position);

    }


    /**
     * Only stores the state; the caller must notify the adapter for the icons to change.
     */
    public void setVoicePlay(int position, int select) {
        this.selectvoice = position;
        this.isPlay = select;
    }
    public void setSelect(int select) {
        this.select = select;
    }
}
