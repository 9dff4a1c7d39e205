/*
 * Shows font names in a RecyclerView and reports taps through OnItemClick. Each bind checks
 * whether the font file exists on external storage and sends the tap to onItemClick or onDown to
 * match. select marks one row in blue, and setSelect rebinds all rows to move the highlight.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.TxtZitiBean;

import java.io.File;
import java.util.List;

/**
 * 字体选择横向列表：已下载到Download/TTFont的字体点击即选中，未下载的显示"下载"，点击去下载
 */
public class ZitiTableAdapter extends RecyclerView.Adapter<ZitiTableAdapter.ViewHolder> {
    public Activity mContext;
    public List<TxtZitiBean> mTableList;
    /**
     * Index of the row drawn as selected; it starts at 0, so the first row is highlighted before
     * any choice is made.
     */
    private int select = 0;
    //点击回调
    public OnItemClick clickListener;

    public void setOnItemClick(OnItemClick clickListener) {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView downTv;
        private LinearLayout itemLay;

        public ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.ziti_name_tv);
            downTv = view.findViewById(R.id.ziti_down_tv);
            itemLay = view.findViewById(R.id.ziti_items_lay);
        }
    }

    public ZitiTableAdapter(Activity context, List<TxtZitiBean> list) {
        mContext = context;
        mTableList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ziti_table, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        TxtZitiBean zitiBean = mTableList.get(position);
        viewHolder.nameTv.setText(zitiBean.getZiti_name());
        // The tag holds the bound position, which the click reads back so the callback gets this
        // row's index.
        viewHolder.itemView.setTag(position);
        // 每次绑定都检查字体文件，下载完刷新列表后"下载"标记消失
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + Environment.DIRECTORY_DOWNLOADS + "/TTFont/" + zitiBean.getZiti_name() + ".ttf";
        // isDown is fixed when the row binds, so the tap target does not change until the row is
        // bound again.
        final boolean isDown = new File(path).exists();
        viewHolder.downTv.setVisibility(isDown ? View.GONE : View.VISIBLE);
        viewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) viewHolder.itemView.getTag();
                if (isDown) {
                    // setOnItemClick must have been called before any tap, since clickListener is
                    // used directly.
                    clickListener.onItemClick(pos);
                } else {
                    clickListener.onDown(pos);
                }
            }
        });
        // Colours are set in both branches because a recycled view keeps whatever colours the
        // previous row left.
        if (select == position) {
            viewHolder.nameTv.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.itemLay.setBackgroundColor(Color.parseColor("#3676FF"));
        } else {
            viewHolder.nameTv.setTextColor(Color.parseColor("#434343"));
            viewHolder.itemLay.setBackgroundColor(Color.parseColor("#F2F3F7"));
        }
    }

    @Override
    public int getItemCount() {
        return mTableList.size();
    }

    /**
     * 设置当前选择
     */
    public void setSelect(int select) {
        this.select = select;
        // notifyDataSetChanged rebinds every row, which clears the old highlight and checks again
        // which fonts are on disk.
        notifyDataSetChanged();
    }

    public interface OnItemClick {
        //点击已下载的字体
        void onItemClick(int pos);

        //点击未下载的字体
        void onDown(int pos);
    }
}
