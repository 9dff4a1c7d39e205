/*
 * Shows the ad SDK's dislike reasons as a plain list inside a dialog and passes the tapped reason
 * to a callback. The reasons come from DislikeInfo in the constructor, and onCreate builds the
 * list from their names. Because the names are added in the same order as the reasons, a clicked
 * position indexes straight back into filterWords.
 */
package com.draravex.peiyinwang.utils.adutil;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义样式的广告"不感兴趣"弹窗：列出不感兴趣的原因，点击后回调所选原因
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private final List<FilterWord> filterWords;
    private OnDislikeItemClick onDislikeItemClick;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.filterWords = dislikeInfo.getFilterWords();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (FilterWord word : filterWords) {
            names.add(word.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes after any tap, whether or not a callback was set. If none was
                // set, the choice is dropped.
                if (onDislikeItemClick != null) {
                    onDislikeItemClick.onItemClick(filterWords.get(position));
                }
                dismiss();
            }
        });
        // The list is the dialog's whole content, with no title or cancel button.
        setContentView(listView);
    }
}
