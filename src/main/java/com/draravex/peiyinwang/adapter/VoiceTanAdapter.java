/*
 * Shows TanVoiceBean rows (image, name, description, count label) and expands the one row chosen
 * through setSelect into a horizontal nested list backed by a new InSyAdapter. Taps on the count
 * label, head area and use button go out through OnItemClick with the bound position. Taps inside
 * the nested list come back through this class's InSyAdapter.OnClick implementation and are
 * forwarded to OnInItemClickListener. The inAdapter field holds the nested adapter created by the
 * latest bind of the expanded row, and setVoicePlay acts on that instance.
 */
package com.draravex.peiyinwang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.bean.TanVoiceBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceTanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements InSyAdapter.OnClick {
    private List<TanVoiceBean> data;
    /**
     * Starts at 9999, so for any list shorter than that no row matches and none is expanded until
     * setSelect runs.
     */
    private int select=9999;
    private int selectvoice=9999;
    InSyAdapter inAdapter;
    private Activity mContext;
    private int isPlay;
    public VoiceTanAdapter.OnItemClick clickListener;

    public void setOnItemClick(VoiceTanAdapter.OnItemClick onItemClick) {
        clickListener = onItemClick;
    }

    public VoiceTanAdapter(Activity context, List<TanVoiceBean> data) {
        this.data = new ArrayList<>();
        this.data = data;
        mContext = context;
    }

    /**
     * Overwritten by every bind, so the click handlers use the captured position rather than this
     * field.
     */
    TanVoiceBean bean;

    /**
     * Called by the nested InSyAdapter, which gets this adapter as its receiver during the bind;
     * it passes the chosen QingXuBean to the listener set with setOnItemClickListener and drops it
     * when none is set.
     */
    @Override
    public void onClickItem(QingXuBean bean) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onExcuteCheck(bean);
        }
    }

    public interface OnInItemClickListener {
        void onExcuteCheck(QingXuBean sy_content);
    }

    private OnInItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnInItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voicetan_lay, parent, false);
        return new VoiceTanAdapter.RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bean = data.get(position);
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        // Marking the holder non-recyclable keeps RecyclerView from handing it to another row once
        // it scrolls off, so a row never inherits another row's nested adapter or listeners.
        recyclerViewHolder.setIsRecyclable(false);
        ImageUtil.loadVoiceImg(mContext,bean.getImg_dubber(),recyclerViewHolder.ivHead);
        recyclerViewHolder.nameTv.setText(bean.getName_dubber());
        recyclerViewHolder.descTv.setText(bean.getDesc_dubber());
        // The label is the count followed by a fixed suffix; for example, a count of 5 renders as
        // "5种情绪".
        recyclerViewHolder.tvQingxCount.setText(bean.getQingxu_count()+"种情绪");
        recyclerViewHolder.tvQingxCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count label, head area and use button callbacks all pass the position
                // captured at this bind.
                clickListener.onMoreClick(position);
            }
        });
        recyclerViewHolder.headLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPlayClick(position);
            }
        });
        // Only the row equal to select gets a nested list: a new InSyAdapter over that bean's
        // list, a horizontal LinearLayoutManager and this adapter as its click receiver. Every
        // other row hides the nested RecyclerView, and each rebind of the expanded row replaces
        // inAdapter.
        if (select == position) {
            recyclerViewHolder.mRecyclerView.setVisibility(View.VISIBLE);
            List<QingXuBean> list = data.get(position).getQignxu_shiting_list();
            inAdapter = new InSyAdapter(list, mContext);
            LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            recyclerViewHolder.mRecyclerView.setLayoutManager(manager);
            inAdapter.setOnClick(this);
            recyclerViewHolder.mRecyclerView.setAdapter(inAdapter);
        } else {
            recyclerViewHolder.mRecyclerView.setVisibility(View.GONE);
        }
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



    /**
     * Stores the index, resets the nested adapter's selection to its first item and redraws only
     * the nested list. This requires inAdapter to exist, which happens only after an expanded row
     * has been bound.
     */
    public void setVoicePlay(int position) {
        selectvoice = position;
        inAdapter.setSelect(0);
        inAdapter.notifyDataSetChanged();
    }
    /**
     * Redrawing every row collapses the previously expanded row and builds a fresh nested adapter
     * for the new one.
     */
    public void setSelect(int position) {
        select = position;
        notifyDataSetChanged();
    }

    public interface OnItemClick {
        void onPlayClick(int position);
        void onUseClick(int position);
        void onMoreClick(int position);
    }
    /**
     * Holds the views of one row, including the nested RecyclerView that only the expanded row
     * shows.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout headLay;
        LinearLayout itemLay;
        TextView nameTv, descTv,tvQingxCount, tvUse;
        ImageView ivHead;
        RecyclerView mRecyclerView;

        RecyclerViewHolder(View view) {
            super(view);
            headLay = view.findViewById(R.id.left_head_lay);
            itemLay = view.findViewById(R.id.item_lay);
            nameTv = view.findViewById(R.id.person_name_tv);
            descTv = view.findViewById(R.id.voice_desc_tv);
            ivHead = view.findViewById(R.id.item_person_image);
            tvUse = view.findViewById(R.id.is_use_tv);
            tvQingxCount = view.findViewById(R.id.item_qingxu_tv);
            mRecyclerView = view.findViewById(R.id.rlv_inside);
        }
    }
}
