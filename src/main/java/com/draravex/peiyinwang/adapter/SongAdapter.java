/*
 * Shows SongBean entries as rows with a path, a name, a size in kb, a play icon and a choose icon,
 * reusing row views through a ViewHolder in the view tag. Taps on the play icon and on the choose
 * layout go to the OnItemClick listener with the row position. That listener must be set before
 * any tap, because it is called without a null check. setSelect records which row plays and its
 * playStatus, and only that row can show the pause icon.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.SongBean;

import java.util.List;

/**
 * 音频文件列表适配
 */
public class SongAdapter extends BaseAdapter {
    private List<SongBean> list;
    private Context context;
    private int select = 999;
    /**
     * 1 marks playing; any other value is drawn as paused.
     */
    private int playStatus = 0; //播放状态
    private int choose = 9999;

    public interface OnItemClick {
        void onPlayClick(int position);

        void onChooseClick(int position);
    }

    public OnItemClick clickListener;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.clickListener = onItemClick;
    }

    public SongAdapter(Context context, List<SongBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SongAdapter.ViewHolder holder;
        if (view == null) {
            holder = new SongAdapter.ViewHolder();
            view = View.inflate(context, R.layout.item_song_menu, null);

            holder.tvPath = view.findViewById(R.id.tv_song_path);
            holder.tvName = view.findViewById(R.id.tv_song_name);
            holder.tvSize = view.findViewById(R.id.tv_song_size);
            holder.ivPlay = view.findViewById(R.id.play_song_iv);
            holder.ivChoose = view.findViewById(R.id.choose_iv);
            holder.choosLay = view.findViewById(R.id.choose_lay);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }

        // Only the selected row reads playStatus; every other row resets to the play icon, so a
        // recycled row does not keep an old pause icon.
        if (select == position) {
            if (playStatus == 1) {
                // 正在播放
                holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
            } else {
                //暂停播放
                holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
            }
        } else {
            holder.ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
        }
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter of this getView call; the listener is replaced
                // on each call, so it always matches the data the row currently shows.
                clickListener.onPlayClick(position);
            }
        });

        holder.choosLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中某个音频
                clickListener.onChooseClick(position);
            }
        });

        SongBean bean = list.get(position);
        holder.tvPath.setText(bean.path);
        holder.tvName.setText(bean.song);
        // Size is divided by 1000 with integer division, so 1500 shows as 1kb and anything under
        // 1000 shows 0kb; zero or negative sizes also show 0kb.
        if (bean.size > 0) {
            long kb = bean.size / 1000;
            holder.tvSize.setText("大小：" + kb + "kb");
        } else {
            holder.tvSize.setText("大小：" + 0 + "kb");
        }

        // 选中或非 选中，改变图标
        if (choose == position) {
            // A blue icon marks a bean with isChoose set, and a grey one marks any other bean.
            if (bean.isChoose) {
                holder.ivChoose.setImageResource(R.mipmap.ic_choose_blue);
            } else {
                holder.ivChoose.setImageResource(R.mipmap.ic_choose_grey);
            }
        } else {
            if (bean.isChoose) {
                holder.ivChoose.setImageResource(R.mipmap.ic_choose_blue);
            } else {
                holder.ivChoose.setImageResource(R.mipmap.ic_choose_grey);
            }
        }

        return view;
    }

    static class ViewHolder {
        private TextView tvPath;
        private TextView tvName;
        private TextView tvSize;
        private ImageView ivPlay;
        private ImageView ivChoose;
        private RelativeLayout choosLay;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }

    /**
     * Both values are only stored; rows pick them up when getView next runs.
     */
    public void setSelect(int select, int playStatus) {
        this.select = select;
        this.playStatus = playStatus;
    }
}
