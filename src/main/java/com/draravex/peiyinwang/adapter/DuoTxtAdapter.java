/*
 * Shows one editable text row per DuoTxtBean, with a voice image, an emotion label and action
 * buttons, and keeps the combined text of all rows within 5000 characters. On each bind,
 * setContent re-sums the text of every row and sets a length filter on that row's EditText, so a
 * row can only grow into space the other rows leave free. Each holder owns one TxtWatcher that
 * reports the row position and full text to EditAbleListAdapterListener. The watcher is attached
 * only while the field has focus, so text set during binding reaches the listener only if that
 * field is focused at that moment. Button and label clicks pass the bound position to OnItemClick.
 */
package com.draravex.peiyinwang.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.DuoTxtBean;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class DuoTxtAdapter extends RecyclerView.Adapter<DuoTxtAdapter.BaseViewHolder> {

    private List<DuoTxtBean> data = new ArrayList<>();
    private Activity mContext;
    private int select = 999;
    private EditAbleListAdapterListener mListener;
    public OnItemClick clickListener;
    /**
     * Shared by every holder and overwritten on each bind, so it holds the total at construction
     * or at the most recent bind, not a live count while typing.
     */
    private int count = 0;//已经输入的总字数

    /**
     * Must be called before any row is clicked, because each click handler calls clickListener
     * without a null check.
     */
    public void setOnItemClick(OnItemClick clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * count is set here from the list passed in, and recomputed on each bind. For example, rows
     * holding "ab" and "cde" give count 5.
     */
    public DuoTxtAdapter(Activity context, List<DuoTxtBean> data, EditAbleListAdapterListener listener) {
        // The list is kept by reference, so addData appends to the caller's own list.
        this.data = data;
        this.mContext = context;
        this.mListener = listener;
        StringBuilder all_content = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            all_content.append(data.get(i).getPy_text());
        }
        count = all_content.toString().length();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the view the parent's layout
        // params, which are then widened so each row spans the full list width whatever the item
        // layout says.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_duotxt_lay, parent, false);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);
        BaseViewHolder holder = new BaseViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.setContent(position, data.get(position));
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        EditText tvContent;
        LinearLayout laySet, layDelete;
        TextView nameTv;
        RelativeLayout headLay;
        ImageView ivHead, ivEdit;
        private TxtWatcher mTxtWatcher;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.duo_txtcontent_tv);
            laySet = itemView.findViewById(R.id.duo_txtset_lay);
            nameTv = itemView.findViewById(R.id.qingxu_show_tv);
            headLay = itemView.findViewById(R.id.qingxu_head_lay);
            layDelete = itemView.findViewById(R.id.duo_txtdelete_lay);
            ivHead = itemView.findViewById(R.id.duo_txtqingxu_head);
            ivEdit = itemView.findViewById(R.id.edit_iv);
            mTxtWatcher = new TxtWatcher();
        }

        /**
         * Binds one row: it loads the image and label, recomputes the shared total, limits this
         * field's length, fills the text, and rewires the watcher and every click handler to this
         * position.
         */
        public void setContent(final int position, final DuoTxtBean bean) {
            ImageUtil.loadVoiceImg(mContext, bean.getImg_dubber(), ivHead);
            nameTv.setText("情绪：" + bean.getQingxu_desc());
            // The sum covers all rows, including this one, because the filter below adds this
            // row's own length back.
            StringBuilder all_content = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                all_content.append(data.get(i).getPy_text());
            }
            count = all_content.toString().length();
            // Example: this row holds "ab" and another holds "cde", so count is 5 and the limit is
            // 5000 - 5 + 2 = 4997, which is 5000 minus the 3 characters held elsewhere.
            tvContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000 - count + bean.getPy_text().length())});//输入框最大字数减去其他框内容字数
            // TextUtils.isEmpty is true for null or empty text; the else branch clears the field
            // so a reused holder does not keep the previous row's text.
            if (!TextUtils.isEmpty(bean.getPy_text())) {
                tvContent.setText(bean.getPy_text());
            } else {
                tvContent.setText("");
            }
            // The emotion label is shown if the bean has a positive qingxu_count or a non-empty
            // peiyinyuan_qingxu list; it is hidden only when both are absent.
            if (bean.getQingxu_count() > 0) {
                nameTv.setVisibility(View.VISIBLE);
            } else {
                if (bean.getPeiyinyuan_qingxu().size() > 0) {
                    nameTv.setVisibility(View.VISIBLE);
                } else {
                    nameTv.setVisibility(View.GONE);
                }
            }

            // One watcher per holder, retargeted to the current position and label on each bind,
            // so edits are reported for the row the holder now shows.
            mTxtWatcher.buildWatcher(position, nameTv);
            // Each bind replaces the previous focus listener. Gaining focus adds the watcher and
            // losing focus removes it, so the watcher is attached at most while the field is
            // focused.
            tvContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        tvContent.addTextChangedListener(mTxtWatcher);
                    } else {
                        tvContent.removeTextChangedListener(mTxtWatcher);
                    }
                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEditClick(position);
                }
            });
            laySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onSetClick(position);
                }
            });
            layDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onDeleteClick(position);
                }
            });
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onQingxuClick(position);
                }
            });
            headLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onZhuboClick(position);
                }
            });
        }
    }

    /**
     * 添加数据
     *
     * @param bean
     */
    public void addData(DuoTxtBean bean) {
        // A full refresh rebinds every row, which recomputes the total and every row's length
        // limit.
        data.add(bean);
        notifyDataSetChanged();
    }

    /**
     * 替换数据
     *
     * @param datas
     */
    public void refreshDelData(List<DuoTxtBean> datas) {
        // Replaces the list reference without recomputing count; the next bind of each row
        // recomputes it from the new list.
        this.data = datas;
        notifyDataSetChanged();
    }

    /**
     * Receives the row position and the whole current text of that row's field after each change.
     */
    public interface EditAbleListAdapterListener {
        void onEditTextChanged(int pos, String str);
    }

    /**
     * Bridges one holder's EditText to mListener; buildWatcher must run before the watcher is
     * attached so that mPosition names the bound row.
     */
    public class TxtWatcher implements TextWatcher {
        private int mPosition;
        private TextView mTv;

        public void buildWatcher(int pos, TextView tv) {
            this.mPosition = pos;
            this.mTv = tv;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Sends the entire current text, not just the changed range. When mListener is null,
            // changes are dropped.
            if (s.length() > 0) {
                if (mListener != null) {
                    mListener.onEditTextChanged(mPosition, s.toString());
                }
            } else {
                if (mListener != null) {
                    mListener.onEditTextChanged(mPosition, "");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * 按钮点击事件需要的方法
     */
    public interface OnItemClick {
        void onSetClick(int position);

        void onDeleteClick(int position);

        void onEditClick(int position);

        void onQingxuClick(int position);

        void onZhuboClick(int position);

    }


    public void setSelect(int select) {
        this.select = select;
    }
}
