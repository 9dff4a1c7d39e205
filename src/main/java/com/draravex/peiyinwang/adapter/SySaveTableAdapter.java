/*
 * Binds VoiceBean items to RecyclerView rows of item_sysave_layout, using the ShouyeSaveBean
 * passed in to decide whether the first row carries the 最近使用 tag. A bean with sy_use_show equal to
 * 1 is drawn as an entry row whose tap calls toSave. Every other bean is drawn as a voice card
 * with a name, a head image, a tag, a favourite icon and two buttons. The favourite and listen
 * buttons report the row position through OnItemClick, while the other button builds a
 * OneVoiceBean and opens PeiYinActivity directly. The listener must be set before taps, as it is
 * called without a null check.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.bean.OneVoiceBean;
import com.draravex.peiyinwang.bean.ShouyeSaveBean;
import com.draravex.peiyinwang.bean.VoiceBean;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.List;

public class SySaveTableAdapter extends RecyclerView.Adapter<SySaveTableAdapter.ViewHolder> {

    public interface OnItemClick {
        void toSave();

        void onSave(int position);

        void onPlay(int position);
    }

    public OnItemClick clickListener;
    /**
     * Only its is_use value is read, to decide the tag on position 0.
     */
    ShouyeSaveBean allBean;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.clickListener = onItemClick;
    }

    public Activity mContext;
    public List<VoiceBean> mTableList;

    public SySaveTableAdapter(Activity context, ShouyeSaveBean allBean, List<VoiceBean> mTableList) {
        super();
        this.mContext = context;
        this.allBean = allBean;
        this.mTableList = mTableList;
    }

    @NonNull
    @Override
    public SySaveTableAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sysave_layout, parent, false);
        return new SySaveTableAdapter.ViewHolder(view);
    }

    /**
     * 进行 数据刷新
     *
     * @param holder   ViewHolder
     * @param position item位置
     * @param payloads 其他载入物
     */
    @Override
    public void onBindViewHolder(@NonNull SySaveTableAdapter.ViewHolder holder, int position, @NonNull List payloads) {
        // A partial refresh rewrites only the name text; visibility, the tag, icons and listeners
        // stay as the last full bind left them.
        if (payloads.isEmpty()) {
            //没有局部刷新数据，完整绑定
            onBindViewHolder(holder, position);
        } else {
            //局部刷新，只更新对应位置的文字
            holder.nameTv.setText(mTableList.get(position).getName_dubber());

        }

    }

    /**
     * 绑定数据，将数据展示到界面上
     *
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull final SySaveTableAdapter.ViewHolder viewHolder, final int position) {
        // Stored so that the save and listen clicks report the position of the latest bind, read
        // when the tap happens.
        viewHolder.itemView.setTag(position);

        // The listener below captures this final bean, which is the bean at this bind's position.
        final VoiceBean voiceBean = mTableList.get(position);

        // Each branch sets the visibility of saveLay, infoLay and ivSave, so a recycled holder
        // that switches between the two kinds of row shows the right layout.
        if (mTableList.get(position).getSy_use_show() == 1) {
            viewHolder.ivSave.setVisibility(View.GONE);

            viewHolder.saveLay.setVisibility(View.VISIBLE);
            viewHolder.infoLay.setVisibility(View.GONE);
            viewHolder.saveLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.toSave();
                }
            });
        } else {
            //标签显示
            viewHolder.ivSave.setVisibility(View.VISIBLE);

            // Tag rules: when is_use is 1, row 0 always shows 最近使用 and its favourite icon follows
            // is_shoucang. On any other row, a voice with is_shoucang 0 shows 热门主播. A favourited
            // voice hides the tag with INVISIBLE, which keeps its space in the layout.
            if (allBean.getIs_use() == 1 && position == 0) {
                viewHolder.tuiUseTv.setVisibility(View.VISIBLE);
                viewHolder.tuiUseTv.setBackgroundResource(R.mipmap.sy_zuijinshiyong_bg);
                viewHolder.tuiUseTv.setText("最近使用");
                viewHolder.tuiUseTv.setTextColor(Color.parseColor("#ffffff"));
                if (mTableList.get(position).getIs_shoucang() == 0) {

                    viewHolder.ivSave.setImageResource(R.mipmap.ic_saved_normal);
                } else {
                    viewHolder.ivSave.setImageResource(R.mipmap.ic_save_select);
                }
            } else {
                if (mTableList.get(position).getIs_shoucang() == 0) {
                    viewHolder.ivSave.setImageResource(R.mipmap.ic_saved_normal);
                    viewHolder.tuiUseTv.setVisibility(View.VISIBLE);
                    viewHolder.tuiUseTv.setBackgroundResource(R.mipmap.sy_tuijianzhubo_bg);
                    viewHolder.tuiUseTv.setText("热门主播");
                    viewHolder.tuiUseTv.setTextColor(Color.parseColor("#703D00"));

                } else {
                    viewHolder.tuiUseTv.setVisibility(View.INVISIBLE);
                    viewHolder.ivSave.setImageResource(R.mipmap.ic_save_select);

                }
            }

            // The voice card is shown and the entry layout hidden, the reverse of the sy_use_show
            // branch.
            viewHolder.saveLay.setVisibility(View.GONE);
            viewHolder.infoLay.setVisibility(View.VISIBLE);


            viewHolder.nameTv.setText(mTableList.get(position).getName_dubber());

            ImageUtil.loadImg(mContext, mTableList.get(position).getImg_dubber(), viewHolder.ivHead);

            // The icon is flipped from the bean's current is_shoucang without changing the bean,
            // so until the bean is updated, the next full bind draws the old state again.
            viewHolder.ivSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换收藏图标，并通知外部处理收藏
                    if (mTableList.get(position).getIs_shoucang() == 0) {
                        viewHolder.ivSave.setImageResource(R.mipmap.ic_save_select);
                    } else {
                        viewHolder.ivSave.setImageResource(R.mipmap.ic_saved_normal);
                    }

                    clickListener.onSave((Integer) viewHolder.itemView.getTag());
                }
            });

            viewHolder.toPeiYinTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 到配音工作台界面,播放填充数据
                    // 将voicebean对象转为OneVoiceBean，传递值给配音台
                    OneVoiceBean oneVoiceBean = new OneVoiceBean();

                    // The voice's uuid becomes the id_peiyin_yuan of the new bean.
                    oneVoiceBean.setDesc_dubber(voiceBean.getDesc_dubber());
                    oneVoiceBean.setId_peiyin_yuan(voiceBean.getUuid());
                    oneVoiceBean.setImg_dubber(voiceBean.getImg_dubber());
                    oneVoiceBean.setName_dubber(voiceBean.getName_dubber());
                    // Speech rate, pitch and volume come only from the first shiting_list entry;
                    // with a null or empty list they keep the values a new OneVoiceBean starts
                    // with.
                    if (voiceBean.getShiting_list() != null) {
                        if (!voiceBean.getShiting_list().isEmpty()) {
                            oneVoiceBean.setSpeech_rate(voiceBean.getShiting_list().get(0).getSpeech_rate()); //语速
                            oneVoiceBean.setPitch_rate(voiceBean.getShiting_list().get(0).getPitch_rate());  //音调
                            oneVoiceBean.setVolume(voiceBean.getShiting_list().get(0).getVolume());   //音量
                        }
                    }
                    // The new bean gets an empty name_qingxu, while words_up and is_shoucang are
                    // copied as they are.
                    oneVoiceBean.setName_qingxu("");
                    oneVoiceBean.setWords_up(voiceBean.getWords_up());
                    oneVoiceBean.setIs_shoucang(voiceBean.getIs_shoucang());

                    // 添加当前被“使用”状态的voice——uuid
                    SharePManager.setUSE_VOICE_UUID(voiceBean.getUuid());

                    // putExtra accepts the bean only because OneVoiceBean is Serializable or
                    // Parcelable; it travels under the key voice_model.
                    Intent intent = new Intent(mContext, PeiYinActivity.class);
                    intent.putExtra("voice_model", oneVoiceBean);
                    mContext.startActivity(intent);

                }
            });

            // Only reports the position; unlike the favourite tap, nothing in the row is redrawn
            // here.
            viewHolder.shitingTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 播放声音，不改变选中状态
                    clickListener.onPlay((Integer) viewHolder.itemView.getTag());
                }
            });


        }
    }


    @Override
    public int getItemCount() {
        return mTableList.size();
    }


    /**
     * Looks up every view once per holder, so binds only set content and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;

        RelativeLayout infoLay;
        ImageView ivSave;
        private LinearLayout saveLay;
        TextView tuiUseTv;
        ImageView ivHead;
        private TextView shitingTv;
        private TextView toPeiYinTv;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.peiyin_name_tv);
            saveLay = itemView.findViewById(R.id.to_save_lay);
            infoLay = itemView.findViewById(R.id.show_info_lay);
            ivSave = itemView.findViewById(R.id.save_voice_iv);
            ivHead = itemView.findViewById(R.id.iv_head);
            shitingTv = itemView.findViewById(R.id.shiting_tv);
            toPeiYinTv = itemView.findViewById(R.id.to_peiyin_tv);
            tuiUseTv = itemView.findViewById(R.id.tui_use_tv);
        }
    }


}
