/*
 * Displays VoiceBean rows with an image, name, description, a favourite icon, and either the
 * ivShow toggle or the ivPlay icon. It can also open one row's nested vertical list of QingXuBean
 * items supplied through setQingxu. Row-level taps go to OnItemClick with the bound position, and
 * taps in the nested InAdapter are relayed to the InnerClickListener set through
 * setOnItemClickListener. Index fields drive the styling: select and a stored voice UUID decide
 * the framed rows, selectvoice with isPlay decides the play icon, and qxuIndex with isShowQingxu
 * decides which row is open. setQingxu and setSelect redraw the list themselves, while
 * setVoicePlay only stores values and waits for a later redraw.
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
import com.draravex.peiyinwang.bean.VoiceBean;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VoiceBean> data;
    /**
     * select, qxuIndex and selectvoice start at 9999, so in any list shorter than that no row is
     * framed by index, opened or marked as playing until a setter runs.
     */
    private int select=9999;
    private int qxuIndex=9999;
    private int childSelect=999;
    private int selectvoice=9999;

    InAdapter inAdapter;
    private Activity mContext;
    /**
     * Read only on the selectvoice row: 0 and 2 both set jxwa_bofang_icon, 1 sets
     * jxwa_zanting_icon, and any other value sets no image.
     */
    private int isPlay;
    /**
     * A value of 1 opens the nested list on the qxuIndex row; any other value keeps that row
     * closed with the voice_person_down image.
     */
    private int isShowQingxu;
    public VoiceTypeAdapter.OnItemClick clickListener;
    private VoiceTypeAdapter.InnerClickListener mInnerClickListener;
    public int comeFrom;
    public void setOnItemClickListener(VoiceTypeAdapter.InnerClickListener mInnerClickListener) {
        this.mInnerClickListener = mInnerClickListener;
    }
    public interface InnerClickListener {
        void onClildClick(int position,QingXuBean sy_content);
        void onClildPlay(int position,String urlStr);
    }
    public void setOnItemClick(VoiceTypeAdapter.OnItemClick onItemClick) {
        clickListener = onItemClick;
    }

    public VoiceTypeAdapter(Activity context, List<VoiceBean> data,int comefrom) {
        this.data = new ArrayList<>();
        this.data = data;
        mContext = context;
        comeFrom=comefrom;

    }

    /**
     * Overwritten by every bind, so the click handlers use the captured position rather than this
     * field.
     */
    VoiceBean bean;
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voicetype_lay, parent, false);
        return new VoiceTypeAdapter.RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bean = data.get(position);
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        // The holder is kept out of the recycle pool, so each row's views and nested adapter are
        // never reused for a different row.
        recyclerViewHolder.setIsRecyclable(false);
        ImageUtil.loadVoiceImg(mContext,bean.getImg_dubber(),recyclerViewHolder.ivHead);
        recyclerViewHolder.nameTv.setText(bean.getName_dubber());
        recyclerViewHolder.descTv.setText(bean.getDesc_dubber());
        // Rows with a zero or lower count hide the label. Rows with a positive count show it and
        // can open only when setQingxu has supplied a non-empty list. For example, setQingxu(list,
        // 3, 1) opens row 3 with voice_person_up, while setQingxu(list, 3, 0), or any row other
        // than 3, gets voice_person_down and a hidden nested list.
        if (bean.getQingxu_count() > 0) {
            recyclerViewHolder.tvQingxCount.setVisibility(View.VISIBLE);
            recyclerViewHolder.tvQingxCount.setText(bean.getQingxu_count() + "种情绪");
            // The nested list shown is the shared mQingxuDatas, not a list taken from this row's
            // bean.
            if(mQingxuDatas!=null&& !mQingxuDatas.isEmpty()) {
                if (qxuIndex == position) {
                    if(isShowQingxu==1){
                        recyclerViewHolder.qingxuView.setVisibility(View.VISIBLE);
                        recyclerViewHolder.ivShow.setImageResource(R.mipmap.voice_person_up);
                        setQingxuDatas(recyclerViewHolder);
                    }else {
                        recyclerViewHolder.qingxuView.setVisibility(View.GONE);
                        recyclerViewHolder.ivShow.setImageResource(R.mipmap.voice_person_down);
                    }
                }else {
                    recyclerViewHolder.ivShow.setImageResource(R.mipmap.voice_person_down);
                    recyclerViewHolder.qingxuView.setVisibility(View.GONE);
                }

            }else {
                recyclerViewHolder.ivShow.setImageResource(R.mipmap.voice_person_down);
                recyclerViewHolder.qingxuView.setVisibility(View.GONE);
            }
        } else {
            recyclerViewHolder.tvQingxCount.setVisibility(View.GONE);
        }
        recyclerViewHolder.playShowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPlayClick(position);
            }
        });
        if(bean.getIs_shoucang()==1){
            recyclerViewHolder.ivSave.setImageResource(R.mipmap.ic_save_select);
        }else {
            recyclerViewHolder.ivSave.setImageResource(R.mipmap.ic_saved_normal);
        }

        // The frame drawable marks the select row and also whichever row's uuid equals the value
        // stored in SharePManager, so two rows can be framed at once; all others get a white
        // background.
        if (select == position) {
            recyclerViewHolder.allLay.setBackgroundResource(R.drawable.lay_whitegradient6_strock);
        }else {
            if (SharePManager.getUSE_VOICE_UUID().equals(bean.getUuid())) {
                recyclerViewHolder.allLay.setBackgroundResource(R.drawable.lay_whitegradient6_strock);
            } else {
                recyclerViewHolder.allLay.setBackgroundResource(R.color.white);
            }
        }
        // Rows with a positive count show ivShow and hide ivPlay whatever the play state. Only
        // rows without a count show ivPlay, and only the selectvoice row among them reflects
        // isPlay; the rest always get jxwa_bofang_icon.
        if(selectvoice == position){
            if (bean.getQingxu_count() > 0) {
                recyclerViewHolder.ivShow.setVisibility(View.VISIBLE);
                recyclerViewHolder.ivPlay.setVisibility(View.GONE);
            }else {
                recyclerViewHolder.ivShow.setVisibility(View.GONE);
                recyclerViewHolder.ivPlay.setVisibility(View.VISIBLE);
                if(isPlay==0) {
                    recyclerViewHolder.ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
                }else if(isPlay==1) {
                    recyclerViewHolder.ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                }else if(isPlay==2) {
                    recyclerViewHolder.ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
                }
            }
        }else {
            if (bean.getQingxu_count() > 0) {
                recyclerViewHolder.ivShow.setVisibility(View.VISIBLE);
                recyclerViewHolder.ivPlay.setVisibility(View.GONE);
            }else {
                recyclerViewHolder.ivShow.setVisibility(View.GONE);
                recyclerViewHolder.ivPlay.setVisibility(View.VISIBLE);
                recyclerViewHolder.ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
            }
        }
        recyclerViewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickDetails(position);
            }
        });
        // Taps on the description area report onUseClick, while the head image reports
        // onClickDetails and the save area onSaveClick.
        recyclerViewHolder.descLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clickListener.onUseClick(position);
            }
        });
        recyclerViewHolder.saveLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSaveClick(position);
            }
        });

    }
    /**
     * Builds a new InAdapter over mQingxuDatas each time the open row binds and stores it in
     * inAdapter, so setChildSelect reaches the latest one. Child clicks and play requests are
     * passed on with the child position to mInnerClickListener.
     */
    private void setQingxuDatas(RecyclerViewHolder recyclerViewHolder) {
        inAdapter = new InAdapter(mQingxuDatas, mContext);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerViewHolder.qingxuView.setLayoutManager(manager);
        recyclerViewHolder.qingxuView.setAdapter(inAdapter);
        inAdapter.setOnClick(new InAdapter.OnClick() {
            @Override
            public void onClickItem(int position,QingXuBean sy_content) {
                mInnerClickListener.onClildClick(position,sy_content);
            }

            @Override
            public void onPlayItem(int position,String urlStr) {
                mInnerClickListener.onClildPlay(position,urlStr);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    List<QingXuBean> mQingxuDatas;
    /**
     * Stores the nested list, the target row and the open flag, then redraws all rows. Passing
     * isShow 0 closes the row but keeps the list for a later reopen.
     */
    public void setQingxu(List<QingXuBean> list,int position,int isShow) {
        mQingxuDatas=list;
        qxuIndex=position;
        isShowQingxu=isShow;
        notifyDataSetChanged();
    }
    /**
     * Redraws every row so the old framed row loses its frame unless its uuid matches the stored
     * one.
     */
    public void setSelect(int position) {
        select = position;
        notifyDataSetChanged();
    }
    /**
     * Forwards the child index to the current InAdapter. This requires a row to have been opened
     * first, so that inAdapter exists.
     */
    public void setChildSelect(int position) {
        childSelect = position;
        inAdapter.setPlayIndex(position);
    }
    /**
     * Only stores the values; the icon changes on the next bind, for example after setSelect,
     * setQingxu or a notify by the caller.
     */
    public void setVoicePlay(int position,int isplay) {
        selectvoice = position;
        isPlay=isplay;
    }

    public interface OnItemClick {
        void onPlayClick(int position);

        void onUseClick(int position);
        void onClickDetails(int position);
        void onSaveClick(int position);
    }
    /**
     * Caches every view a bind touches, including the nested qingxuView list.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout allLay,playShowLay;
        RelativeLayout itemLay,saveLay;
        LinearLayout descLay;
        TextView nameTv, descTv, tvQingxCount;
        ImageView ivHead,ivShow,ivPlay,ivSave;
        RecyclerView qingxuView;
        RecyclerViewHolder(View view) {
            super(view);
            allLay = view.findViewById(R.id.first_item_lay);
            playShowLay = view.findViewById(R.id.play_show_lay);
            ivPlay = view.findViewById(R.id.item_play_image);
            ivShow = view.findViewById(R.id.item_show_image);
            ivSave = view.findViewById(R.id.item_save_image);
            itemLay = view.findViewById(R.id.left_lay);
            descLay = view.findViewById(R.id.zhuobo_desc_lay);
            nameTv = view.findViewById(R.id.person_name_tv);
            descTv = view.findViewById(R.id.voice_desc_tv);
            ivHead = view.findViewById(R.id.item_person_image);
            tvQingxCount = view.findViewById(R.id.item_qingxu_tv);
            qingxuView = view.findViewById(R.id.qxulv_inside);
            saveLay = view.findViewById(R.id.save_lay);
        }
    }
}
