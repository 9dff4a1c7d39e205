/*
 * BaseAdapter for a grid of CaogaoBean cover images, each with a selection marker. When a cached
 * width is known, each image is half the screen width minus 28dp, with its height scaled by the
 * cached height-to-width ratio; images are loaded through ImageUtil. setChose shows or hides the
 * markers on all rows, each marker's icon follows bean.isSelect(), and setSelect redraws after
 * callers change those flags.
 */
package com.draravex.peiyinwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.CaogaoBean;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.screenutil.DensityUtil;

import java.util.List;

public class CaogaoMubanAdapter extends BaseAdapter {
    private List<CaogaoBean> list;
    private Context context;
    /**
     * 0 hides every marker and any other value shows them; it starts at 0.
     */
    private int isShowChose;

    public CaogaoMubanAdapter(Context ctx, List<CaogaoBean> list) {
        this.list = list;
        context = ctx;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row position doubles as the id.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        CaogaoBean bean = list.get(position);
        // A new row is inflated only when there is no view to reuse; reused rows get their views
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_caogaoimg_lay, null);
            viewHolder.ivImage = convertView.findViewById(R.id.iv_image_video);
            viewHolder.ivSelect = convertView.findViewById(R.id.iv_image_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int itemWidth = 0; //ImageView的宽
        int itemHeight = 0; //ImageView的高
        // Sizing runs only when the cached width is above 0, which also avoids dividing by zero;
        // otherwise the layout's own size applies.
        if (SharePManager.getCachedWidth() > 0) {
            // Example: a 1080px screen at density 3 gives (1080 - 84) / 2 = 498. With a cached
            // 720x1280, the height is 1280 * 498 / 720 = 885. Multiplying before dividing keeps
            // integer precision.
            itemWidth = (DensityUtil.getPXWidth(context) - DensityUtil.dip2px(context, 28)) / 2;
            itemHeight = SharePManager.getCachedHeight() * itemWidth / SharePManager.getCachedWidth();
            RelativeLayout.LayoutParams cardViewParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            // Margins are raw pixels, not dp.
            cardViewParams.setMargins(10, 2, 10, 2);
            viewHolder.ivImage.setLayoutParams(cardViewParams);
        }
        ImageUtil.loadImg(context, bean.getUrl_cover_box(), viewHolder.ivImage);
        if (isShowChose == 0) {
            viewHolder.ivSelect.setVisibility(View.GONE);
        } else {
            viewHolder.ivSelect.setVisibility(View.VISIBLE);
        }
        //设置选中
        if (bean.isSelect()) {//选中状态
            viewHolder.ivSelect.setBackgroundResource(R.mipmap.yptq_chenggong_icon);
        } else {
            viewHolder.ivSelect.setBackgroundResource(R.mipmap.ic_select_normal);
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView ivImage;
        private ImageView ivSelect;
    }

    public void setChose(int isChose) {
        isShowChose = isChose;
        notifyDataSetChanged();
    }

    /**
     * Takes no arguments; callers change isSelect on the beans first, then call this to redraw.
     */
    public void setSelect() {
        notifyDataSetChanged();
    }
}
