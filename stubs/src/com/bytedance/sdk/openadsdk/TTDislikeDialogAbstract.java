// Stand-in for the ByteDance (CSJ) ad SDK's TTDislikeDialogAbstract: the base of an app's own
// "not interested" dialog for an express ad. Here a plain Dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
