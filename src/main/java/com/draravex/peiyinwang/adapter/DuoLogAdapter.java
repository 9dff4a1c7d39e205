/*
 * Lists saved multi-person dubbing records. Each DuoVoiceLog row joins the text of all its
 * peiyin_info segments, shows the segment count, splits create_time into day and time, and loads
 * up to four dubber avatars. A mode value set through setSelect switches every row between a
 * delete icon and a selection icon, and each record's select flag picks which selection image
 * shows. Clicks go to an OnItemClikListener with the position read at click time. Click handlers
 * are attached only to rows bound after that listener is set.
 */
package com.draravex.peiyinwang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.DuoVoiceLog;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.List;

/**
 * 多人录制列表适配器
 */
public class DuoLogAdapter extends RecyclerView.Adapter<DuoLogAdapter.ViewHolder> {

    private List<DuoVoiceLog> mList;
    private Context mContext;
    /**
     * Scratch field for the record being bound. Click handlers do not read it, so overwriting it
     * on the next bind does not affect them.
     */
    private DuoVoiceLog data;

    private OnItemClikListener mOnItemClikListener;

    //点击管理
    private int choseType = 9999;

    /**
     * Rows bound before this call have no click handlers until they are bound again.
     */
    public void setItemClikListener(OnItemClikListener mClikListener) {
        this.mOnItemClikListener = mClikListener;
    }

    public DuoLogAdapter(Context context, List<DuoVoiceLog> mData) {
        mContext = context;
        mList = mData;
    }

    @Override
    public DuoLogAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_duolog_lay, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        data = mList.get(i);
        StringBuilder builder = new StringBuilder();
        // Concatenates the segment texts in list order with no separator between them.
        for (int j = 0; j < data.getPeiyin_info().size(); j++) {
            builder.append(data.getPeiyin_info().get(j).getPy_text());
        }
        String txtStr = builder.toString();

        // create_time must hold at least 19 characters. Characters 0-9 become the day label and
        // 11-18 the time label, skipping index 10. A shorter string throws
        // StringIndexOutOfBoundsException.
        String str = data.getCreate_time();
        String day = str.substring(0, 10);
        String time = str.substring(11, 19);

        holder.tvDuan.setText("段落：" + data.getPeiyin_info().size());
        holder.tv_content.setText(txtStr);
        holder.tv_time.setText(time);
        holder.tv_Day.setText(day);
        // The first avatar always loads from segment 0, so a record with an empty peiyin_info list
        // throws here.
        ImageUtil.loadImg(mContext, data.getPeiyin_info().get(0).getImg_dubber(), holder.ivHead01);

        //点击管理
        if (choseType == 12345) {
            // Management mode is on only when choseType is 12345. In that mode the selection icon
            // replaces the delete icon; any other value shows delete instead.
            holder.ivChose.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            holder.ivChose.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        // A record whose select value is 1 shows the chosen image; any other value shows the
        // normal image.
        if (data.getSelect() == 1) {
            holder.ivChose.setImageResource(R.mipmap.yptq_chenggong_icon);
        } else {
            holder.ivChose.setImageResource(R.mipmap.peiyin_log_normal);
        }

        // Nested size checks show one extra avatar per segment, up to four. For example, three
        // segments show heads 1-3 and hide head 4. Every branch sets visibility explicitly so a
        // recycled row does not keep avatars from an earlier record.
        if (data.getPeiyin_info().size() > 1) {
            holder.ivHead02.setVisibility(View.VISIBLE);
            ImageUtil.loadImg(mContext, data.getPeiyin_info().get(1).getImg_dubber(), holder.ivHead02);

            if (data.getPeiyin_info().size() > 2) {
                holder.ivHead03.setVisibility(View.VISIBLE);
                ImageUtil.loadImg(mContext, data.getPeiyin_info().get(2).getImg_dubber(), holder.ivHead03);
                if (data.getPeiyin_info().size() > 3) {
                    holder.ivHead04.setVisibility(View.VISIBLE);
                    ImageUtil.loadImg(mContext, data.getPeiyin_info().get(3).getImg_dubber(), holder.ivHead04);
                } else {
                    holder.ivHead04.setVisibility(View.GONE);
                }

            } else {
                holder.ivHead03.setVisibility(View.GONE);
                holder.ivHead04.setVisibility(View.GONE);
            }
        } else {
            holder.ivHead02.setVisibility(View.GONE);
            holder.ivHead03.setVisibility(View.GONE);
            holder.ivHead04.setVisibility(View.GONE);
        }

        // Handlers are attached only if a listener exists when the row binds.
        if (null != mOnItemClikListener) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read inside the click rather than captured from i, so
                    // the reported position reflects any inserts or removals since binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onDetailsClik(holder.itemView, pos);

                }
            });

            // The details area sends the same callback as a tap on the whole row.
            holder.detailsLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onDetailsClik(holder.itemView, pos);

                }
            });

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onDeleteClik(holder.itemView, pos);

                }
            });

            // Selection passes only the position. The check image changes only after that record's
            // select value changes and the row is rebound.
            holder.ivChose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onSelClik(pos);

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Sets the mode value that onBindViewHolder compares against 12345, then rebinds all rows.
     * Passing 12345 enters management mode; any other value leaves it.
     */
    public void setSelect(int pos) {
        choseType = pos;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content;
        TextView tv_time;
        TextView tv_Day;
        LinearLayout rootView;
        ImageView ivHead01;
        ImageView ivHead02;
        ImageView ivHead03;
        ImageView ivHead04;
        TextView tvDuan;
        LinearLayout detailsLay;
        ImageView ivDelete;
        ImageView ivChose;

        /**
         * Finds every row view once per holder so binding reuses the references.
         */
        public ViewHolder(View view) {
            super(view);

            tvDuan = view.findViewById(R.id.duo_logduan_count_tv);
            tv_content = (TextView) view.findViewById(R.id.duo_txtcontent_tv);
            tv_time = (TextView) view.findViewById(R.id.tv_peiyin_time);
            tv_Day = (TextView) view.findViewById(R.id.tv_peiyin_day);
            rootView = view.findViewById(R.id.root_view);
            ivHead01 = view.findViewById(R.id.duo_logvoice_head1);
            ivHead02 = view.findViewById(R.id.duo_logvoice_head2);
            ivHead03 = view.findViewById(R.id.duo_logvoice_head3);
            ivHead04 = view.findViewById(R.id.duo_logvoice_head4);
            detailsLay = view.findViewById(R.id.duo_details_lay);
            ivDelete = view.findViewById(R.id.duo_delete_iv);
            ivChose = view.findViewById(R.id.duo_chose_iv);

        }
    }

    //每个Item中控件的监听
    public interface OnItemClikListener {

        //管理-选择
        void onSelClik(int position);

        //详情
        void onDetailsClik(View view, int position);

        //删除
        void onDeleteClik(View view, int position);

    }
}
