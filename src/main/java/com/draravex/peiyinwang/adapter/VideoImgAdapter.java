/*
 * Supplies an AdapterView with one thumbnail per ParseVideoBean, loading the image from the bean's
 * resource URL and giving selected items a green background behind the select indicator. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.ParseVideoBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.List;

public class VideoImgAdapter extends BaseAdapter {
    private List<ParseVideoBean> list;
    //Item点击时的下标
    private int select=999;

    private Context context;
    public VideoImgAdapter(Context context, List<ParseVideoBean> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount(){
        return list.size();
    }
    @Override
    public Object getItem(int position){
        return list.get(position);
    }
    @Override
    public long getItemId(int position){
        return position;
    }
    @Override
    public View getView(final int position,View convertView,ViewGroup parent){
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // lookups are cached in the tag; otherwise the cached holder is reused.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_videoimg_lay,null);
            holder.ivImage=(ImageView) convertView.findViewById(R.id.iv_image_video);
            holder.ivSelect=(ImageView) convertView.findViewById(R.id.iv_image_select);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        ParseVideoBean bean=list.get(position);
        ImageUtil.loadImg(context,bean.getResource_url(),holder.ivImage);
        // Both branches set a background, so a recycled view never keeps the previous item's
        // selection look.
        if (bean.isSelect()){
            holder.ivSelect.setBackgroundResource(R.drawable.lay_green30_solid);
        }else{
            holder.ivSelect.setBackgroundResource(R.drawable.lay_white30_bj);
        }
        return convertView;
    }
    static class ViewHolder{
        private  ImageView ivImage,ivSelect;
    }
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
