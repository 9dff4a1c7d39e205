/*
 * Application entry point that sets global defaults and starts shared services before any screen
 * opens. A static initializer sets the SmartRefreshLayout defaults once, when the class loads.
 * attachBaseContext installs multidex, and onCreate then runs the rest in a fixed order. It
 * publishes this instance through static fields, loads a native library, and starts the ad SDK
 * only after a configured date. It then sets up the image detector, keyboard observer, AutoSize,
 * toasts and preferences. Other code reads the instance and context through the static getters,
 * which return null until onCreate has run.
 */
package com.draravex.peiyinwang.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.listener.KeyboardVisibilityObserver;
import com.draravex.peiyinwang.utils.adutil.TTAdManagerHolder;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.Locale;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.pqpo.smartcropperlib.SmartCropper;

public class MyApp extends MultiDexApplication {

    /**
     * Set in onCreate, so it is null until the framework creates the application.
     */
    public static MyApp sInstance;
    /**
     * Set to this application in onCreate and returned by getContext; being the application
     * context, it lives as long as the process.
     */
    private static Context mContext;
    private static MyApp myApp;
    public Handler mHandler;

    /**
     * Returns the instance stored in onCreate, or null if called before onCreate.
     */
    public static MyApp getInstance() {
        return sInstance;
    }


    static {
        // Runs once when the class is loaded, before onCreate; it lets vector drawables be used
        // from resources on compat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        //使用下拉刷新 无内容时，自动加载更多
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            // Every SmartRefreshLayout created after this class loads gets these flags, so changes
            // here affect all pull-to-refresh lists.
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setEnableAutoLoadMore(true);
                //禁止越界拖动
                layout.setEnableOverScrollDrag(false);

                // Bounce is still enabled while over-scroll drag is off, so content springs back
                // without being draggable past its edges.
                layout.setEnableOverScrollBounce(true);
                // Lets load-more fire even when the items do not fill the screen; together with
                // auto load-more, a short first page asks for the next page at once.
                layout.setEnableLoadMoreWhenContentNotFull(true);
                layout.setEnableScrollContentWhenRefreshed(true);
            }
        });

        // Supplies the default header for every layout; its time line uses DynamicTimeFormat with
        // the pattern "更新于 %s", where %s is replaced by the last refresh time.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ClassicsHeader(context)
                        .setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            }
        });

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, the earliest hook, so that secondary dex files are installed
        // before onCreate touches classes outside the main dex.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are assigned before the initializers below, so any of them that reads
        // getContext or getInstance gets this instance rather than null.
        MyApp.mContext = this;
        myApp = this;
        sInstance = this;

        getOAID();
        System.loadLibrary("msaoaidsec");


        // The ad SDK is started only when DateUtils.currentTime() is greater than the stamp parsed
        // from the showtime string resource; before that moment, TTAdManagerHolder is never
        // initialized in this process.
        if (DateUtils.currentTime() > DateUtils.dateToStamp(getResources().getString(R.string.showtime))) {
            TTAdManagerHolder.init(this);
        }

        // Builds SmartCropper's image detector once at startup, so crop screens do not have to
        // build it themselves.
        SmartCropper.buildImageDetector(this);

        KeyboardVisibilityObserver.getInstance().init(this);

        // AutoSize must be set up before activities are created so their layouts are adapted from
        // the first screen.
        initAutoSize();

        ToastHelper.init(this);
        // Passes the application and the name "peiyinwang" to SharePManager; code that reads
        // preferences depends on this call having run.
        SharePManager.init(this, "peiyinwang");
    }

    /**
     * Loads the native library "msaoaidsec"; onCreate calls this and then calls System.loadLibrary
     * on the same name again.
     */
    private void getOAID() {
        System.loadLibrary("msaoaidsec");
    }

    private void initAutoSize() {
        // initCompatMultiProcess comes before checkAndInit, so that adaptation also works in
        // processes other than the main one.
        AutoSize.initCompatMultiProcess(this);
        //AutoSize 初始化
        AutoSize.checkAndInit(this);
        // Custom fragment adaptation is turned on, and font scale is excluded so the system
        // font-size setting does not change adapted text sizes; the listener logs the target class
        // name before and after each adaptation.
        AutoSizeConfig.getInstance()
                .setCustomFragment(true)
                .setExcludeFontScale(true)
                .setOnAdaptListener(new onAdaptListener() {
                    @Override
                    public void onAdaptBefore(Object target, Activity activity) {
                        LogUtil.log(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
                    }

                    @Override
                    public void onAdaptAfter(Object target, Activity activity) {
                        LogUtil.log(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
                    }
                });
    }

    /**
     * Returns the application context stored in onCreate; it is null if called earlier, for
     * example from another class's static initializer.
     */
    public static Context getContext() {
        return mContext;
    }

    public static MyApp getMyApp() {
        return myApp;
    }

}
