// Stand-in for AndroidAutoSize (me.jessyan.autosize) AutoSize: screen-density adaptation. The
// stand-in adapts nothing; layouts keep the system density.
package me.jessyan.autosize;

import android.app.Application;
import android.content.Context;

public class AutoSize {

    public static void initCompatMultiProcess(Context context) {
    }

    public static void checkAndInit(Application application) {
    }
}
