/*
 * Shows QingXuBean emotions as icons with descriptions, one of which is chosen. The chosen row
 * plays a Lottie animation only once a flag stored in SharePManager is set. The first time the
 * chosen row is bound without that flag, it shows its plain picture and sets the flag. Tapping a
 * row reports the bean to the OnClick listener and moves the selection to that row.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

import java.io.IOException;
import java.util.List;

public class InSyAdapter extends RecyclerView.Adapter<InSyAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts at 0, so the first emotion is chosen until setSelect moves it.
     */
    private int select = 0;
    private List<QingXuBean> mBeans;
    private OnClick mOnItemClickListener;

    public InSyAdapter(List<QingXuBean> mBeans,Context context) {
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
        private LottieAnimationView ivQinxu;
        public ViewHolder(View view) {
            super(view);
            qingxuLay = view.findViewById(R.id.qingxu_lay);
            tvQinxu = view.findViewById(R.id.type_qingxu_tv);
            ivQinxu = view.findViewById(R.id.type_qingxu_iv);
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
    public InSyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the item layout's own root layout params
        // are not applied and the layout manager supplies its defaults.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_maininnertype_lay, null));
        return  holder;
    }

    @Override
    public void onBindViewHolder(final InSyAdapter.ViewHolder holder, final int position) {
        final QingXuBean inBean = mBeans.get(position);
        holder.tvQinxu.setText(inBean.getQingxu_desc());

        if(select == position){
            // When the flag is set, the view's Glide request is cleared so a late image load
            // cannot overwrite the play_qingxu.json animation. When it is not set, the picture
            // loads and the flag is stored, so the next bind of the chosen row animates.
            if(SharePManager.getIS_SY_TAN()) {
                Glide.with(mContext).clear(holder.ivQinxu);
                holder.ivQinxu.setAnimation("play_qingxu.json");
                holder.ivQinxu.playAnimation();
            }else {
                Glide.with(mContext).asDrawable().load(inBean.getQingxu_pic()).into(holder.ivQinxu);
                SharePManager.setIS_SY_TAN(true);
            }
        }else {
            // Rows that are not chosen always reload their picture through Glide, which replaces
            // any animation left on a recycled view.
            Glide.with(mContext).asDrawable().load(inBean.getQingxu_pic()).into(holder.ivQinxu);
        }

        holder.qingxuLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickItem(inBean);
                }
                // Reads the holder's position at tap time; NO_POSITION (-1) matches no row.
                int adapterPosition = holder.getAdapterPosition();
                setSelect(adapterPosition);
            }
        });
    }
    MediaPlayer mediaPlayer;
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
            // prepare blocks the calling thread until the source is ready, and playback then
            // starts at once. An IOException is printed, and the completion listener is still set.
            mediaPlayer.prepare();
            mediaPlayer.start();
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
    public interface OnClick {
        //点击事件
        void onClickItem(QingXuBean qingXuBean);
    }
}
