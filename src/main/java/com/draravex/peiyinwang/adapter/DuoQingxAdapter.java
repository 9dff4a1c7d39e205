/*
 * Lists emotion choices, each row showing a QingXuBean's description and picture. setSelect marks
 * one row, whose image is loaded from a fixed GIF resource instead of the bean's picture. Every
 * other row loads its own picture, and choosing another row moves the GIF there.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.List;

/**
 * 情绪列表适配器
 */
public class DuoQingxAdapter extends BaseAdapter {

    private Context context;
    private List<QingXuBean> list;
    /**
     * 999 stands for no selection in a shorter list, so every row loads its own picture until
     * setSelect runs.
     */
    private int select = 999;

    public DuoQingxAdapter(Context mContext, List<QingXuBean> mList) {

        list = mList;
        context = mContext;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            // inflate is the static View.inflate, so calling it through the null view still works.
            view = view.inflate(context, R.layout.item_duoqx_lay, null);
            holder.tvName = view.findViewById(R.id.tv_duoqingxu_name);
            holder.ivHead = view.findViewById(R.id.iv_qingxu_duo);
            holder.bgLay = view.findViewById(R.id.qingxu_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        QingXuBean qingXuBean = list.get(i);

        holder.tvName.setText(qingXuBean.getQingxu_desc());
        // The branch below then loads into the same ImageView again, choosing the GIF for the
        // selected row and the bean picture for all others.
        ImageUtil.loadImg(context, qingXuBean.getQingxu_pic(), holder.ivHead);

        if (select == i) {
            ImageUtil.loadImgGif(context, R.mipmap.tan_moren, holder.ivHead);
        } else {
            ImageUtil.loadImg(context, qingXuBean.getQingxu_pic(), holder.ivHead);
        }

        return view;
    }

    /**
     * Stores the index and redraws all rows, so the previously selected row goes back to its own
     * picture.
     */
    public void setSelect(int postion) {
        select = postion;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        private TextView tvName;//名称
        private ImageView ivHead;//头像
        private LinearLayout bgLay;
    }
}
