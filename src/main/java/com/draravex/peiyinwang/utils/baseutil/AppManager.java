/*
 * Process-wide list of live activities, with methods that finish pages by their class.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：BaseActivity 创建时加入、销毁时移除
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager get() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭除 cls 以外的所有页面
     */
    public void finishAllExcept(Class cls) {
        // Looping over a copy lets the real list change while pages are being finished, without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // The check compares exact classes, so subclasses of cls do not match here and are
            // finished. finishAppoint likewise matches only the exact class.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有 cls 页面
     */
    public void finishAppoint(Class cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }
}
