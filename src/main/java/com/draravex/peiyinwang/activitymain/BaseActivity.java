/*
 * Base for the app's activities: each one is passed to AppManager.get() when it is created and
 * removed again when it is destroyed. Subclasses open screens with open, or with jumpTo, which
 * also asks AppManager to finish the rest.
 */
package com.draravex.peiyinwang.activitymain;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.draravex.peiyinwang.utils.baseutil.AppManager;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.get().addActivity(this);
    }
    @Override
    protected  void onDestroy() {
        super.onDestroy();
        AppManager.get().removeActivity(this);
    }
    /**
     * 打开目标页面并关闭其余页面
     **/
    protected void jumpTo(Class cls) {
        // The target is started first, and finishAllExcept(cls) runs afterwards, so the activity
        // that called this is finished too unless its class equals cls.
        startActivity(new Intent(this, cls));
        AppManager.get().finishAllExcept(cls);
    }
    /**
     * 打开目标页面
     **/
    protected void open(Class cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }
}
