/*
 * Lists LogBean records in a RecyclerView, one item_view_single row each, showing py_text, the
 * name_dubber with a fixed prefix, the image from img_dubber and create_time split into a day part
 * and a time part. A tap on a row reports its current layout position to the OnItemClikListener.
 * Only rows bound after setItemClikListener was called get a click handler.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.List;

public class SingleVolumeAdapter extends RecyclerView.Adapter<SingleVolumeAdapter.ViewHolder> {
    private List<LogBean> mList;
    private Context mContext;
    /**
     * Holds only the bean of the most recent bind; every onBindViewHolder call overwrites it, so
     * it is not tied to any one row.
     */
    private LogBean data;
    private OnItemClikListener mOnItemClikListener;

    public void setItemClikListener(OnItemClikListener onItemClikListener) {
        this.mOnItemClikListener = onItemClikListener;
    }

    public SingleVolumeAdapter(Context context, List<LogBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_single, parent,
                false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        data = mList.get(position);

        // Characters 0 to 9 of create_time become the day text and characters 11 to 18 the time
        // text, skipping character 10; a value shorter than 19 characters makes substring throw.
        String day = data.getCreate_time().substring(0, 10);
        String time = data.getCreate_time().substring(11, 19);

        holder.tv_content.setText(data.getPy_text());

        holder.tv_name.setText("主播：" + data.getName_dubber());
        holder.tv_time.setText(time);
        holder.tv_day.setText(day);
        ImageUtil.loadImg(mContext, data.getImg_dubber(), holder.ivHead);

        if (mOnItemClikListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a row that moved after binding still
                    // reports where it now sits.
                    int position = holder.getLayoutPosition();
                    mOnItemClikListener.onEnLargeClik(position);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_name;
        TextView tv_time;
        TextView tv_day;
        RelativeLayout rootView;
        ImageView ivHead;

        public ViewHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_peiyin_content);
            tv_name = (TextView) view.findViewById(R.id.tv_peiyin_name);
            tv_time = (TextView) view.findViewById(R.id.tv_peiyin_time);
            rootView = (RelativeLayout) view.findViewById(R.id.root_view);
            ivHead = view.findViewById(R.id.iv_head_show);
            tv_day = view.findViewById(R.id.tv_peiyin_day);
        }
    }

    public interface OnItemClikListener {
        void onEnLargeClik(int position);
    }
}
