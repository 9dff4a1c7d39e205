/*
 * Shows VideoBean items as cover-image cards in a RecyclerView and can wrap them with one optional
 * header view and one optional footer view. When a header exists it takes position 0, a footer
 * takes the last position, and data rows shift down by one when there is a header. If the attached
 * RecyclerView uses a GridLayoutManager, a span lookup makes the header and footer fill a whole
 * row while each card takes one span. Card taps report the data index, not the adapter position,
 * to an OnItemClick listener.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.VideoBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.view.RoundTextView;

import java.util.List;

public class VideoShowNewAdapter extends RecyclerView.Adapter<VideoShowNewAdapter.MyHolder> {
    public Activity mContext;
    public List<VideoBean> mData;
    public OnItemClick clickListener;
    private RecyclerView mRecyclerView;

    public void setOnItemClick(OnItemClick itemClick) {
        this.clickListener = itemClick;
    }

    public interface OnItemClick {
        void onItemClick(int i);
    }

    //三种ViewType：正常、头部、底部
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;

    /**
     * Both stay null until added; their presence alone sets the item count and position offsets,
     * and each can be added once.
     */
    private View VIEW_HEADER;
    private View VIEW_FOOTER;

    public VideoShowNewAdapter(Activity mContext,List<VideoBean> mDatas) {
        this.mContext = mContext;
        this.mData = mDatas;
    }

    //获得关联的RecyclerView，用于GridLayoutManager下头部和底部占满一行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        try {
            // Only the first RecyclerView is kept, because the field is set only while it is still
            // null.
            if (mRecyclerView == null && mRecyclerView != recyclerView) {
                mRecyclerView = recyclerView;
            }
            // Runs on attach in case the layout manager is already set; addHeaderView and
            // addFooterView call it again so the lookup is also installed when a view is added
            // after attaching.
            ifGridLayoutManager();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //GridLayoutManager时让HeaderView和FooterView占满一行
    private void ifGridLayoutManager() {
        if (mRecyclerView == null) return;
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.getSpanSizeLookup();
            // Replaces any existing span lookup. With a span count of 3, a header and 6 cards,
            // position 0 takes 3 spans and positions 1 to 6 take 1 each, giving two rows of three
            // under the header.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (isHeaderView(position) || isFooterView(position)) ? ((GridLayoutManager) layoutManager).getSpanCount()
                            : 1;
                }
            });
        }
    }

    //得到当前View的ViewType,来确定是否需要设置FooterView
    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) return TYPE_HEADER;
        if (isFooterView(position)) return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    private View getLayout(int layoutId) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        return mInflater.inflate(layoutId, null);
    }

    //是否有HeaderView
    private boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }

    /**
     * Throws IllegalStateException if a header was already added; otherwise the header is
     * stretched to full width and inserted at position 0, pushing data rows down by one.
     */
    public void addHeaderView(final View headerView) {
        if (haveHeaderView()) {
            throw new IllegalStateException("hearview has already exists!");
        } else {
            //避免出现宽度自适应
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
            VIEW_HEADER = headerView;
            ifGridLayoutManager();
            notifyItemInserted(0);
        }
    }

    public boolean haveFooterView() {
        return VIEW_FOOTER != null;
    }

    public void addFooterView(final View footerView) {
        if (haveFooterView()) {
            throw new IllegalStateException("footerView has already exists!");
        } else {
            //避免出现宽度自适应
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(params);
            VIEW_FOOTER = footerView;
            ifGridLayoutManager();

            // VIEW_FOOTER is set before this call, so getItemCount already counts the footer and
            // getItemCount() - 1 is its position; 5 items plus a header give a count of 7 and the
            // footer at 6.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    private boolean isFooterView(int position) {
        return haveFooterView() && position == getItemCount() - 1;
    }

    @Override
    public VideoShowNewAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder;
        if (viewType == TYPE_FOOTER) {
            holder = new MyHolder(VIEW_FOOTER);
            return holder;
        } else if (viewType == TYPE_HEADER) {
            holder = new MyHolder(VIEW_HEADER);
            return holder;
        }
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = itemview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemview.setLayoutParams(layoutParams);
        holder = new MyHolder(itemview);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoShowNewAdapter.MyHolder holder, int position) {
        if (isHeaderView(position) || isFooterView(position)) {
            return;
        } else {
            if (haveHeaderView()) {
                // Turns the adapter position into a data index; with a header, position 3 binds
                // mData.get(2).
                position--;
            }
            VideoBean bean =  mData.get(position);
            TextView zhuboTv = (TextView) holder.itemView.findViewById(R.id.video_zhubo_tv);
            RoundTextView fenleiTv = (RoundTextView) holder.itemView.findViewById(R.id.video_fenlei_tv);
            ImageView thumbIv = (ImageView) holder.itemView.findViewById(R.id.video_thumb_iv);
            ImageView zhuboIv = (ImageView) holder.itemView.findViewById(R.id.zhubo_iv);
            final int  finalI = position;
            RelativeLayout layout=holder.itemView.findViewById(R.id.item_lay);
            fenleiTv.setText( bean.getPeiyin_type_name());
            zhuboTv.setText(bean.getName_dubber());
            // Color.parseColor throws IllegalArgumentException if the bean's color string is not a
            // recognized color format.
            fenleiTv.setBackgroungColor( Color.parseColor( bean.getBtn_peiyin_type_color()));
            ImageUtil.loadImgNoCorner(mContext, bean.getUrl_cover(), thumbIv);
            ImageUtil.loadImg( mContext, bean.getImg_dubber(), zhuboIv);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // Reports the data index captured at bind time; clickListener is called
                    // without a null check, so setOnItemClick must come before the first tap.
                    clickListener.onItemClick(finalI);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        //内容数量
        int itemCount = mData == null ? 0 : mData.size();

        // The header and footer each add one slot to the data count; 10 items with both views give
        // 12, and a null list with neither gives 0.
        if (VIEW_FOOTER != null) {
            itemCount++;
        }
        if (VIEW_HEADER != null) {
            itemCount++;
        }
        return itemCount;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public MyHolder(View itemView) {
            super(itemView);
        }

    }
}
