/*
 * Shows a list of strings as selectable items; the item whose index equals select gets a filled
 * background with white text, and the others get an outline with black text. A click reports the
 * item's text and position to OnItemClikListener, and setSelect moves the highlight and redraws
 * every item. Because select starts at 9999, no item is highlighted until setSelect is called.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;

import java.util.List;

public class DuoYinAdapter extends RecyclerView.Adapter<DuoYinAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;
    private int select = 9999;
    private OnItemClikListener mOnItemClikListener;

    public void setItemClikListener(OnItemClikListener onItemClikListener) {
        mOnItemClikListener = onItemClikListener;
    }

    public DuoYinAdapter(Context context, List<String> datas) {
        mContext = context;
        mList = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duoyin_lay, parent, false);
        ViewHolder holder = new ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_content.setText(mList.get(position));
        // Both branches set the background and text color, so a reused holder drops any highlight
        // it showed for an earlier position.
        if (select == position) {
            holder.rootView.setBackgroundResource(R.drawable.lay_blue6_bj);
            holder.tv_content.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.lay_black30_strock);
            holder.tv_content.setTextColor(Color.parseColor("#000000"));

        }

        // The click handler is attached only if a listener was set before the bind; a listener set
        // later takes effect only after the rows are rebound.
        if (mOnItemClikListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of the bound position, so the
                    // reported index and text match what is currently displayed.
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
        LinearLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.duoyin_txtcontent_tv);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }


    /**
     * Redraws all items so the old highlight is cleared and the new one is drawn.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }


    public interface OnItemClikListener {
        void onUseClick(String text, int position);
    }


}
