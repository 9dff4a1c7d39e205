/*
 * Binds a list of QingXuBean items to list rows, each showing the bean's qingxu_desc text and an
 * image. Each row is inflated once from item_qingxu_lay, and its views are cached in a ViewHolder
 * stored as the view's tag. The row whose position equals select, set through setSelect, shows the
 * animated tan_moren resource instead of the bean's own picture.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.List;

/**
 * 情绪列表适配
 */
public class QingxuAdapter extends BaseAdapter {
    private List<QingXuBean> list;
    private Context context;
    /**
     * Starts at 999, which matches no position in a list shorter than 1000 items, so no row shows
     * the animated image until setSelect is called.
     */
    private int select = 999;

    public QingxuAdapter(Context context, List<QingXuBean> list) {
        this.list = list;
        this.context = context;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        QingxuAdapter.ViewHolder holder;
        if (view == null) {
            holder = new QingxuAdapter.ViewHolder();
            view = View.inflate(context, R.layout.item_qingxu_lay, null);
            holder.tvName = view.findViewById(R.id.tv_qingxu_name);
            holder.ivHead = view.findViewById(R.id.iv_qingxu_image);
            holder.bgLay = view.findViewById(R.id.iv_bg_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        QingXuBean bean = list.get(position);
        holder.tvName.setText(bean.getQingxu_desc());
        if (select == position) {
            ImageUtil.loadImgGif(context, R.mipmap.tan_moren, holder.ivHead);
        } else {
            ImageUtil.loadImg(context, bean.getQingxu_pic(), holder.ivHead);

        }
        return view;
    }

    static class ViewHolder {
        private TextView tvName;
        private ImageView ivHead;
        private RelativeLayout bgLay;

    }


    /**
     * Only stores the index; rows change when getView runs for them again.
     */
    public void setSelect(int select) {
        this.select = select;
    }
}
