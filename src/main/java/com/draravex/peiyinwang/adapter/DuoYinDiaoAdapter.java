/*
 * Shows a list of strings with a selected or unselected icon beside each, for single selection.
 * select starts at 0, so the first item appears chosen until setSelect changes it. A click reports
 * the item's text and its position at click time to OnItemClikListener; setSelect updates the
 * choice and redraws every item.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;

import java.util.List;

public class DuoYinDiaoAdapter extends RecyclerView.Adapter<DuoYinDiaoAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;
    private int select = 0;
    private OnItemClikListener mOnItemClikListener;

    public void setItemClikListener(OnItemClikListener onItemClikListener) {
        mOnItemClikListener = onItemClikListener;
    }

    public DuoYinDiaoAdapter(Context context, List<String> datas) {
        mContext = context;
        mList = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yindiao_lay, parent, false);
        ViewHolder holder = new ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_content.setText(mList.get(position));
        // The icon is set in both branches, so reused holders don't carry over the selected icon.
        if(select == position){
            holder.ivChose.setImageResource(R.mipmap.ic_pay_select);
        }else{
            holder.ivChose.setImageResource(R.mipmap.ic_pay_normal);
        }

        // No handler is attached when the listener is still null at bind time; a listener set
        // afterwards applies only after a rebind.
        if (mOnItemClikListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time, so the reported text and index
                    // match the row on screen.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClikListener.onUseClick(mList.get(layoutPosition), layoutPosition);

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
        RelativeLayout rootView;
        ImageView ivChose;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.duoyin_txtcontent_tv);
            rootView = itemView.findViewById(R.id.root_view);
            ivChose = itemView.findViewById(R.id.choose_iv);
        }
    }


    /**
     * Redraws all rows so the previous choice reverts to the normal icon.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }


    public interface OnItemClikListener {
        void onUseClick(String text, int position);
    }


}
