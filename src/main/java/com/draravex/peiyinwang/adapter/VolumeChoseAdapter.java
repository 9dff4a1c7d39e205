/*
 * Lists LogBean records as rows showing text, a prefixed name, creation time and a loaded image,
 * and reports row taps through OnItemClikListener. The listener must be set before rows bind: rows
 * bound while it is null get no click handler until they are bound again.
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
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.List;

public class VolumeChoseAdapter  extends RecyclerView.Adapter<VolumeChoseAdapter.ViewHolder> {
    private List<LogBean> mList;
    private Context mContext;
    /**
     * Overwritten by every bind; it only carries the current item between the lines of
     * onBindViewHolder.
     */
    private LogBean data;
    private OnItemClikListener mOnItemClikListener; //定义接口对象

    public void setItemClikListener(OnItemClikListener onItemClickListener){
        this.mOnItemClikListener=onItemClickListener;
    }
    public VolumeChoseAdapter(Context context, List<LogBean> list){
        mContext=context;
        mList = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cleanchose_valume, parent, false);
        return new VolumeChoseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        data=mList.get(position);
        holder.tv_content.setText(data.getPy_text());
        holder.tv_name.setText("主播："+data.getName_dubber());
        holder.tv_time.setText(data.getCreate_time());
        ImageUtil.loadVoiceImg(mContext,data.getImg_dubber(),holder.ivHead);
        if(mOnItemClikListener!=null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, so it
                    // reflects where the row is laid out now even after items move without a
                    // rebind.
                    int position = holder.getLayoutPosition(); //这里利用回调来给RecyclerView设置点击事件
                    mOnItemClikListener.onEnLargeClik(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public interface OnItemClikListener{
        void onEnLargeClik(int position);
    }
    /**
     * Looks up the text, image and root views once per inflated row; rootView is the view that
     * receives the tap handler.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{
        TextView tv_content,tv_name,tv_time;
        ImageView ivHead;
        RelativeLayout rootView;
        public ViewHolder(View view){
            super(view);
            tv_content=view.findViewById(R.id.tv_peiyin_content);
            tv_name=view.findViewById(R.id.tv_peiyin_name);
            tv_time=view.findViewById(R.id.tv_peiyin_time);
            rootView=view.findViewById(R.id.root_view);
            ivHead=view.findViewById(R.id.iv_head_show);
        }
    }
}
