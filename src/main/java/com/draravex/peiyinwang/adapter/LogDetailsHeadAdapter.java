/*
 * Shows one avatar and one name per DuoTxtBean in a RecyclerView, loading each avatar through
 * ImageUtil. It has no selection or click handling and only binds data to the rows.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.DuoTxtBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.List;

public class LogDetailsHeadAdapter extends RecyclerView.Adapter<LogDetailsHeadAdapter.ViewHolder> {
    private Context mContext;
    private List<DuoTxtBean> mList;
    /**
     * Holds the bean of the most recently bound row. Each bind overwrites it, so it does not
     * follow any single position.
     */
    private DuoTxtBean data;
    /**
     * 在这里ViewHolder就是作为一个item 布局的容器
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView ivHead;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.duo_txtname_tv);
            ivHead = view.findViewById(R.id.duo_logvoice_head);
        }
    }

    //构造方法，传入Context和数据列表
    public LogDetailsHeadAdapter(Context context, List<DuoTxtBean> list) {
        this.mContext = context;
        this.mList = list;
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
        // Inflating against the parent without attaching keeps the item layout's own size
        // settings.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loghead_lay, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 进行数据和ViewHolder的绑定
     *
     * @param holder     对每一个Item布局进行绑定
     * @param position    绑定对应的实体数据List位置
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        data = mList.get(position);
        // Concatenating with an empty string turns the name into text whatever its type; a null
        // name is shown as the word null.
        holder.tv_name.setText(""+data.getName_dubber());

        ImageUtil.loadImg(mContext, data.getImg_dubber(), holder.ivHead);

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
}
