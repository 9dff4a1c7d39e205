// Stand-in for AndroidAutoSize (me.jessyan.autosize) onAdaptListener: told before and after a
// screen is adapted. The stand-in adapts nothing and never calls it.
package me.jessyan.autosize;

import android.app.Activity;

public interface onAdaptListener {

    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
