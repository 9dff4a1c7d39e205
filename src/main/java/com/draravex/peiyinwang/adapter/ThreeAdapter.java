/*
 * Binds LogBean records to RecyclerView rows that show the dubber's name and avatar, the text, a
 * creation timestamp split into day and time, and a details label and animation that depend on the
 * record's state. A single choseType flag, changed through setSelect, switches every row between
 * showing a delete icon and a selection icon, and each row's own select value picks the selection
 * image. Row taps go to an OnItemClikListener, which must be registered before rows are bound
 * because listeners are attached only during binding.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.List;

public class ThreeAdapter extends RecyclerView.Adapter<ThreeAdapter.ViewHolder> {
    private List<LogBean> mList;
    private Context mContext;
    /**
     * Holds the row currently being bound; each onBindViewHolder call overwrites it, so it means
     * something only inside that call.
     */
    private LogBean data;
    /**
     * Selection mode is on only when this equals 12345; the starting 9999 leaves it off, so rows
     * start with the delete icon.
     */
    private int choseType = 9999;

    public void setItemClikListener(OnItemClikListener onItemClikListener) {
        mOnItemClikListener = onItemClikListener;
    }

    private OnItemClikListener mOnItemClikListener;

    /**
     * Callbacks get the holder's layout position at the moment of the click, and a tap on either
     * the row or its details area reports onDetailsClik.
     */
    public interface OnItemClikListener {
        void onDetailsClik(View view, int position);
        void onDeleteClik(View view, int position);
        void onSelClik(int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        LottieAnimationView animationView;
        TextView tv_name,tv_content,tv_time,tv_day,tvDetails;
        RelativeLayout rootView;
        ImageView ivDelete,ivChose,ivHead;
        LinearLayout detailsLay;
        public ViewHolder(View view){
            super(view);
            animationView=(LottieAnimationView) view.findViewById(R.id.iv_detials);
          tv_name=(TextView) view.findViewById(R.id.tv_peiyin_name);
           tv_content=(TextView) view.findViewById(R.id.tv_peiyin_content);
          tv_time=(TextView) view.findViewById(R.id.tv_peiyin_time);
            rootView=(RelativeLayout)view.findViewById(R.id.root_view);
            ivDelete= view.findViewById(R.id.delete_iv);
            ivChose= view.findViewById(R.id.chose_iv);
            ivHead=view.findViewById(R.id.iv_head_show);
            tv_day=view.findViewById(R.id.tv_peiyin_day);
            tvDetails=view.findViewById(R.id.tv_details);
            detailsLay=view.findViewById(R.id.details_lay);
        }
    }

    public ThreeAdapter(Context mContext, List<LogBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,int i){
        // Passing the parent with attachToRoot false applies the item layout's size parameters
        // without attaching the view, which RecyclerView does itself.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_three,viewGroup,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int i){
        data = mList.get(i);
        // A py_state other than 1 or 2 changes nothing here, so a recycled holder keeps the text
        // and animation of its previous row.
        if (data.getPy_state() == 1) {
            holder.tvDetails.setText("合成中");
            holder.animationView.setAnimation("voicelog.json");
            holder.ivDelete.setVisibility(View.GONE);
        } else if (data.getPy_state() == 2) {
            holder.tvDetails.setText("详情");
            holder.animationView.setImageResource(R.mipmap.ic_details_white_voice);
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        // This runs after the state check, so its delete-icon visibility is the one that shows:
        // visible whenever selection mode is off, except for state 1.
        if (choseType == 12345) {
            holder.ivChose.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            holder.ivChose.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(data.getPy_state() == 1 ? View.GONE : View.VISIBLE);
        }
        // A select value of 1 shows the chosen image and any other value shows the normal one; the
        // image is set even while the icon is hidden.
        if (data.getSelect() == 1) {
            holder.ivChose.setImageResource(R.mipmap.yptq_chenggong_icon);
        } else {
            holder.ivChose.setImageResource(R.mipmap.peiyin_log_normal);
        }
        // The timestamp is cut at fixed offsets: characters 0 to 9 become the day and 11 to 18 the
        // time, skipping index 10, so create_time needs at least 19 characters or substring
        // throws.
        String day = data.getCreate_time().substring(0, 10);
        String time = data.getCreate_time().substring(11, 19);
        holder.tv_content.setText(data.getPy_text());
        holder.tv_name.setText("主播：" + data.getName_dubber());
        holder.tv_time.setText(time);
        holder.tv_day.setText(day);
        ImageUtil.loadImg(mContext, data.getImg_dubber(), holder.ivHead);
        //添加item设置点击监听事件
        if (mOnItemClikListener != null) {
            //为ItemView设置监听器
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens rather than captured from i, so
                    // it stays correct after rows move without being rebound.
                    int position = holder.getLayoutPosition();
                    mOnItemClikListener.onDetailsClik(holder.itemView, position);
                }
            });
            holder.detailsLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getLayoutPosition();
                    mOnItemClikListener.onDetailsClik(holder.itemView, position);
                }
            });
            //删除
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getLayoutPosition();
                    mOnItemClikListener.onDeleteClik(holder.itemView, position);
                }
            });
            //选择
            holder.ivChose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getLayoutPosition();
                    // Only the position is reported; the icon changes only after the caller
                    // updates the bean's select value and the row is rebound.
                    mOnItemClikListener.onSelClik(position);
                }
            });
        }
    }

    @Override
    public int getItemCount(){
        return mList.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row so all icons switch together; any value other
     * than 12345 turns selection mode off.
     */
    public void setSelect(int choseType) {
        this.choseType = choseType;
        notifyDataSetChanged();
    }
}
