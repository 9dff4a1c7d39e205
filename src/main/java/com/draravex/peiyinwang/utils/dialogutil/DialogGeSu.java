/*
 * Shows a full-screen picker anchored at the bottom with five fixed gap durations, and reports the
 * tapped row's position through OnClick. showVoiceSet rebuilds the list with init on every call
 * and binds it to a VoiceSetAdapter. The dialog closes after a row tap, a tap on the outer layout,
 * or a back press.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.adapter.VoiceSetAdapter;
import com.draravex.peiyinwang.bean.VoiceSetBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogGeSu {

    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;
    List<VoiceSetBean> voiceData;

    public void setOnClick(OnClick click) {
        this.clickListener = click;
    }

    public interface OnClick {
        void onClick(int position);
    }

    public DialogGeSu(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the dialog only when AppUtil.isDismiss(activity) returns true.
     */
    public void showVoiceSet() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_gesu_lay, null);
            init();
            ListView menuListView = (ListView) view.findViewById(R.id.choose_item_view);
            RelativeLayout dialogLay = (RelativeLayout) view.findViewById(R.id.dialog_lay);
            VoiceSetAdapter adapter = new VoiceSetAdapter(activity, voiceData);
            menuListView.setAdapter(adapter);
            // A tap on dialog_lay closes the picker without calling the listener.
            dialogLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position runs from 0 to 4 and equals each bean's type, so tapping the "1.0s"
                    // row sends 2. The listener runs before the dialog closes.
                    clickListener.onClick(position);
                    dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            // Clearing the decor padding and setting both sizes to MATCH_PARENT lets the layout
            // fill the whole window, and gravity BOTTOM anchors it to the bottom of the screen.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(attributes);
            dialog.show();
        }
    }

    /**
     * Recreates voiceData on every show, with each type equal to its list index, so the row order
     * and the positions the listener receives stay aligned.
     */
    private void init() {
        voiceData = new ArrayList<>();
        VoiceSetBean bean1 = new VoiceSetBean();
        bean1.setJinage("0.2s");
        bean1.setType(0);
        VoiceSetBean bean2 = new VoiceSetBean();
        bean2.setJinage("0.5s");
        bean2.setType(1);
        VoiceSetBean bean3 = new VoiceSetBean();
        bean3.setJinage("1.0s");
        bean3.setType(2);
        VoiceSetBean bean4 = new VoiceSetBean();
        bean4.setJinage("2.0s");
        bean4.setType(3);
        VoiceSetBean bean5 = new VoiceSetBean();
        bean5.setJinage("2.5s");
        bean5.setType(4);
        voiceData.add(bean1);
        voiceData.add(bean2);
        voiceData.add(bean3);
        voiceData.add(bean4);
        voiceData.add(bean5);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
