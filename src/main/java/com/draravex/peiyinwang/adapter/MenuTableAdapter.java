/*
 * Draws a menu of TxtMenuBean tabs, each with a name and an icon; the selected tab uses the
 * highlight color and the bean's selected image resource. A full bind sets everything and wires
 * the tap to the OnItemClick listener. A bind with payloads updates only the tab's name, so a tab
 * can be renamed with notifyItemChanged and a payload without touching its icon or color.
 * Selection moves only through setSelect.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.TxtMenuBean;

import java.util.List;

public class MenuTableAdapter extends RecyclerView.Adapter<MenuTableAdapter.ViewHolder> {
    public Activity mContext;
    public List<TxtMenuBean> mTableList;
    /**
     * Starts at 0, so the first tab is drawn as selected until setSelect changes it.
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
        private TextView nameTv;
        private ImageView ivTab;
        private LinearLayout itemLay;
        public ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.menu_choose_name);
            itemLay = view.findViewById(R.id.menu_items_lay);
            ivTab = view.findViewById(R.id.menu_tab_iv);
        }
    }

    //构造方法，传入Context和数据列表
    public MenuTableAdapter(Activity context, List<TxtMenuBean> list) {
        mContext=context;
        mTableList= list;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menutable_layout, parent, false);
        return new ViewHolder(view);
    }
    //局部刷新时只更新名称
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull List list) {
        // RecyclerView passes an empty payload list for a full rebind, so that case goes to the
        // two-argument method; any payload means only the name is refreshed.
        if(list.isEmpty()){
            onBindViewHolder(viewHolder,position);
        }else {
            viewHolder.nameTv.setText(mTableList.get(position).getMenu_name());

        }
    }

    /**
     * 进行数据和ViewHolder的绑定
     *
     * @param viewHolder 对每一个Item布局进行绑定
     * @param position    绑定对应的实体数据List位置
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        TxtMenuBean menuBean = mTableList.get(position);
        viewHolder.nameTv.setText(menuBean.getMenu_name());
        // The position is kept in the tag, so a click reads the position from the latest bind and
        // not the one in force when the listener was made.
        viewHolder.itemView.setTag(position);
        viewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件的具体业务逻辑
                clickListener.onItemClick((Integer) viewHolder.itemView.getTag());
            }
        });
        // getImg_select_path and getImg_normal_path are used as drawable resource ids. Setting the
        // icon in both branches resets tabs that are recycled.
        if(select == position){
            viewHolder.nameTv.setTextColor(Color.parseColor("#3676FF"));
            viewHolder.ivTab.setImageResource(menuBean.getImg_select_path());
        }else {
            viewHolder.nameTv.setTextColor(Color.parseColor("#434343"));
            viewHolder.ivTab.setImageResource(menuBean.getImg_normal_path());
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
        this.select = select;
        // Triggers a full rebind of every visible tab with no payloads, so both the previous tab
        // and the new tab update their color and icon.
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped tab's position, read from the item view's tag.
     */
    public interface OnItemClick {
        //点击事件
        void onItemClick(int pos);
    }
}
