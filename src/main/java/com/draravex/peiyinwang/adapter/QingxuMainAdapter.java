/*
 * Feeds a RecyclerView with QingXuBean items, showing each bean's qingxu_desc and either its
 * picture, loaded by Glide, or, for the selected position, a Lottie animation on a highlighted
 * background. Taps on a row's click layout are sent as positions to the OnItemClick listener,
 * which must be set before any tap because it is called without a null check. The selected index
 * starts at 0, so the first row is highlighted until setSelect changes it and the rows are bound
 * again.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.QingXuBean;

import java.util.List;

/**
 * 主界面情绪列表适配
 */
public class QingxuMainAdapter extends RecyclerView.Adapter<QingxuMainAdapter.ViewHolder> {
    private int select = 0;
    public Activity mContext;
    public List<QingXuBean> mTableList;

    public interface OnItemClick {
        void onItemClick(int position);
    }

    public OnItemClick clickListener;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.clickListener = onItemClick;
    }

    public QingxuMainAdapter(Activity context, List<QingXuBean> mTableList) {
        super();
        this.mContext = context;
        this.mTableList = mTableList;
    }

    @NonNull
    @Override
    public QingxuMainAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qingxumain_lay, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces the inflated row to wrap its content in width, whatever width the item layout
        // declares.
        layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    /**
     * 进行 数据刷新
     *
     * @param holder   ViewHolder
     * @param position item位置
     * @param payloads 其他载入物
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
        // A non-empty payload list means a partial change, so only the text is rewritten and the
        // image, background and click listener keep their previous state.
        if (payloads.isEmpty()) {
            //没有局部刷新数据，完整绑定
            onBindViewHolder(holder, position);
        } else {
            //局部刷新，只更新对应位置的文字
            holder.nameTv.setText(mTableList.get(position).getQingxu_desc());

        }

    }

    /**
     * 绑定数据，将数据展示到界面上
     *
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        //设置文字，设置的数据是当前位置正确的数据
        viewHolder.nameTv.setText(mTableList.get(position).getQingxu_desc());

        // The tag is read when the row is tapped, so the click reports the position from this
        // row's latest bind.
        viewHolder.itemView.setTag(position);

        viewHolder.itemClickLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick((Integer) viewHolder.itemView.getTag());
            }
        });

        if (select == position) {
            // Cancels any Glide load still pending on this view, so a picture from an earlier bind
            // cannot replace the animation that follows.
            Glide.with(mContext).clear(viewHolder.ivHead);
            viewHolder.view.setVisibility(View.GONE);

            viewHolder.itemClickLay.setBackgroundResource(R.mipmap.qingxu_select);
            // Lottie loads play_qingxu.json from the app assets, and the animation restarts each
            // time this row is bound as selected.
            viewHolder.ivHead.setAnimation("play_qingxu.json");
            viewHolder.ivHead.playAnimation();

        } else {
            // Non-selected rows restore the front view and the translate background, since a
            // recycled holder may still carry the selected look.
            viewHolder.view.setVisibility(View.VISIBLE);
            // 使用glide框架加载图片
            Glide.with(mContext).asDrawable().load(mTableList.get(position).getQingxu_pic()).into(viewHolder.ivHead);
            viewHolder.itemClickLay.setBackgroundResource(R.color.translate);
        }
    }


    @Override
    public int getItemCount() {
        return mTableList.size();
    }

    //设置选中位置
    public void setSelect(int select) {
        this.select = select;
    }


    @Override
    public long getItemId(int i) {
        return i;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private LinearLayout itemClickLay;
        private LottieAnimationView ivHead;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            itemClickLay = itemView.findViewById(R.id.iv_clickbg_lay);
            nameTv = itemView.findViewById(R.id.tv_qingxumain_name);
            ivHead = itemView.findViewById(R.id.iv_qingxumain_image);
            view = itemView.findViewById(R.id.front_view);
        }
    }
}
