/*
 * Shows a two-column grid of cover images from a ShudanBean list. Each image's size comes from the
 * screen width so that two fit side by side at a fixed tall aspect ratio. getView reuses row views
 * through a ViewHolder tag and loads each bean's cover URL with ImageUtil.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.ShudanBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.screenutil.DensityUtil;

import java.util.List;

/**
 * 精选适配器
 */
public class ChuangZJXAdapter extends BaseAdapter {

    private Context context;
    private List<ShudanBean> list;

    public ChuangZJXAdapter(Context mContext, List<ShudanBean> mList) {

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
        ShudanBean data = list.get(i);
        if (view == null) {
            holder = new ViewHolder();
            // inflate is the static View.inflate, so the call runs even though view is null in
            // this branch.
            view = view.inflate(context, R.layout.item_jingxuan_lay, null);
            holder.ivShow = view.findViewById(R.id.iv_jingxuan_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The screen width minus 28dp, halved, gives one column's width. For example, a 1080px
        // screen at density 3 gives (1080 - 84) / 2 = 498px.
        int imgWidth = (DensityUtil.getPXWidth(context) - DensityUtil.dip2px(context, 28)) / 2;

        // Multiplying before dividing keeps the 540:960 ratio in integer math, so 498 * 960 / 540
        // = 885px.
        int imgHeight = imgWidth * 960 / 540;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        //设置外边距(左，上，右，下)
        params.setMargins(10, 8, 10, 8);
        holder.ivShow.setLayoutParams(params);

        ImageUtil.loadImg(context, data.getUrl_cover(), holder.ivShow);

        return view;
    }

    static class ViewHolder {
        private ImageView ivShow;
    }
}
