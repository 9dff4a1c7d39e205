/*
 * Shows PayBean plans in a RecyclerView, one card per plan with its name, discounted price,
 * description and original price, and styles one chosen card differently. A tap on a card's middle
 * area is passed to the OnItemClick listener with that card's position. The adapter does not
 * change its own selection on a tap; selection moves only through setSelect, which redraws all
 * bound cards.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.PayBean;
import com.draravex.peiyinwang.view.MyTextView;

import java.util.List;

public class GuiGeAdapter extends RecyclerView.Adapter<GuiGeAdapter.ViewHolder> {
    public Activity mContext;
    public List<PayBean> mTableList;
    /**
     * Index of the styled card. It starts at 0, so the first plan is drawn as chosen before any
     * setSelect call.
     */
    private int select = 0;
    //点击回调
    public OnItemClick clickListener;

    public void setOnItemClick(OnItemClick clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * 在这里ViewHolder就是作为一个Item 布局的容器
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dayTv,priceTv,shuomingTv;
        ImageView ivLeft;
        LinearLayout middleLay;
        MyTextView tvYuanjia;
        private TextView descTv;
        public ViewHolder(View view) {
            super(view);
            dayTv = view.findViewById(R.id.shiji_days);
            ivLeft = view.findViewById(R.id.left_biao);
            priceTv = view.findViewById(R.id.shiji_jiage);
            descTv = view.findViewById(R.id.desc_tv);
            middleLay = view.findViewById(R.id.middle);
            tvYuanjia = view.findViewById(R.id.yuanjia_tv);
            shuomingTv = view.findViewById(R.id.shuoming_jiage);
        }
    }

    //构造方法，传入Context和数据列表
    public GuiGeAdapter(Activity context, List<PayBean> resource) {
        mContext=context;
        mTableList= resource;
    }

    /**
     * 此方法的作用为每一个需要生成的Item布局生成一个对应的ViewHolder，进行相关数据的操作。
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guige_menu, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces the card width to wrap its content, whatever width the item layout declares; the
        // params exist because inflate was given the parent.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    /**
     * 进行数据和ViewHolder的绑定
     *
     * @param viewHolder 对每一个Item布局进行绑定
     * @param position    绑定对应的实体数据List位置
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Every text field on the card comes from the same PayBean at this position.
        viewHolder.dayTv.setText(mTableList.get(position).getGuige_name());
        viewHolder.priceTv.setText(mTableList.get(position).getZhekou_money());
        viewHolder.descTv.setText(mTableList.get(position).getDesc());
        viewHolder.tvYuanjia.setColor("#747289");
        viewHolder.tvYuanjia.setText("￥"+mTableList.get(position).getOriginal_money());
        // Storing the position in the tag lets the click handler read the position from the latest
        // bind when the view has been reused.
        viewHolder.itemView.setTag(position);
        viewHolder.middleLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件的具体业务逻辑
                clickListener.onItemClick((Integer) viewHolder.itemView.getTag());
            }
        });
        // An is_forever value of 1 shows the left badge; any other value hides it, which also
        // clears a badge left on a recycled card.
        if(mTableList.get(position).getIs_forever() == 1){
            viewHolder.ivLeft.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ivLeft.setVisibility(View.GONE);
        }
        // The chosen card gets lighter text colors, a visible description and the selected
        // background. The else branch restores each of these, so recycled cards do not keep the
        // selected style.
        if(select == position){
            viewHolder.dayTv.setTextColor(Color.parseColor("#EFF0FF"));
            viewHolder.dayTv.setBackgroundResource(R.color.translate);
            viewHolder.shuomingTv.setTextColor(Color.parseColor("#FFF7AF"));
            viewHolder.priceTv.setTextColor(Color.parseColor("#FFF7AF"));
            viewHolder.tvYuanjia.setColor("#BCBFE0");
            viewHolder.descTv.setVisibility(View.VISIBLE);
            viewHolder.middleLay.setBackgroundResource(R.mipmap.ic_vipguig_select);
        }else {
            viewHolder.dayTv.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.dayTv.setBackgroundResource(R.drawable.lay_vipday_bj);
            viewHolder.shuomingTv.setTextColor(Color.parseColor("#1F1B4B"));
            viewHolder.priceTv.setTextColor(Color.parseColor("#1F1B4B"));
            viewHolder.tvYuanjia.setColor("#747289");
            viewHolder.descTv.setVisibility(View.GONE);
            viewHolder.middleLay.setBackgroundResource(R.mipmap.ic_vipguig_def);
        }

    }

    @Override
    public int getItemCount() {
        return mTableList.size();
    }

   /**
     * 设置当前选择
     * @param select
     */
    public void setSelect(int select){
        // notifyDataSetChanged rebinds every visible card, so both the old and the new selection
        // redraw.
        this.select = select;
        notifyDataSetChanged();
    }
    /**
     * Callback for taps on a card's middle area; pos is the adapter position stored in the card's
     * tag.
     */
    public interface OnItemClick {
        //点击事件
        void onItemClick(int pos);
    }
}
