/*
 * Fills an AdapterView with one text row per VoiceSetBean, showing the bean's getJinage value.
 * Rows are recycled through a ViewHolder kept in the view's tag, so the child views are looked up
 * only when a new row is inflated.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.VoiceSetBean;

import java.util.List;

public class VoiceSetAdapter extends BaseAdapter {
    private List<VoiceSetBean> list;

    private Context context;
    public VoiceSetAdapter(Context context, List<VoiceSetBean> list) {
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
        if (convertView==null){
            holder=new ViewHolder();
            // Inflating with a null parent means the root layout parameters from the item XML are
            // not applied at inflation.
            convertView=View.inflate(context, R.layout.item_voiceset_menu,null);
            holder.tvShow=(TextView) convertView.findViewById(R.id.tv_show_setmenu);
            holder.bgLay=(LinearLayout)convertView.findViewById(R.id.voice_set_lay);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        VoiceSetBean bean=list.get(position);
        holder.tvShow.setText(bean.getJinage());
        return convertView;
    }
    static class ViewHolder{
        private TextView tvShow;
        private LinearLayout bgLay;
    }
}
