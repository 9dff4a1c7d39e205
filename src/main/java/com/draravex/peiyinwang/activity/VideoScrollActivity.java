/*
 * Shows a vertical, page-at-a-time list of videos handed over in the intent, with the current
 * voice performer's avatar, name and saved state above the list. onCreate reads the list and start
 * index, initView connects the adapter and MyLayoutManager, jumps to the start page and asks the
 * server whether that performer is saved. The layout manager's page callbacks keep select and
 * videoBean in step with the visible page, stop the video being left and start the first attached
 * child. The save button posts a save request and then queries the saved state again, and the use
 * button copies the current item into a OneVoiceBean and opens PeiYinActivity with it. Thumbnails
 * are pulled from the video on a background thread and applied only if the image view still
 * carries the same path tag.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.bean.OneVoiceBean;
import com.draravex.peiyinwang.bean.VideoBean;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.dialogutil.DialogScrollWarn;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.videoutil.FullWindowVideoView;
import com.draravex.peiyinwang.videoutil.MyLayoutManager;
import com.draravex.peiyinwang.videoutil.OnViewPagerListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class VideoScrollActivity extends BaseActivity {
    private MyAdapter mAdapter;
    /**
     * Items passed in as the "video_list" extra; it stays null when the extra is missing, and then
     * the adapter reports zero items.
     */
    private List<VideoBean> data;
    private RecyclerView mRecyclerView;
    MyLayoutManager myLayoutManager;
    /**
     * Index into data of the page on screen; saveVoice and the save callback read it, so it must
     * change together with videoBean.
     */
    private int select;
    private ImageView ivHead, ivSave;
    private TextView tvName, tvSave, tvUse;
    /**
     * Item on screen, or null when the start index was out of range or the list was empty; each
     * click handler checks it before use.
     */
    private VideoBean videoBean;
    private Activity activity;
    /**
     * Written only by the getIsSave response.
     */
    private boolean isSave;
    /**
     * Created on the main thread, so the delayed runnable that dismisses the hint runs there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_scroll);
        activity = this;
        ImmersionBar.with(this).init();
        // Unchecked cast of the serialized list; a missing extra yields null, which the check
        // below handles.
        data = (List<VideoBean>) getIntent().getSerializableExtra("video_list");
        fromindex = getIntent().getIntExtra("video_index", 0);
        if (data != null && !data.isEmpty()) {
            // Bounds check on the requested index: with 3 items and index 5, videoBean stays null
            // and the header is left empty.
            if (data.size() > fromindex) {
                videoBean = data.get(fromindex);
            }
        }
        initView();
        initListener();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        myLayoutManager = new MyLayoutManager(this, RecyclerView.VERTICAL, false);
        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.back_lay);
        ivHead = (ImageView) findViewById(R.id.voice_image_tv);
        tvName = (TextView) findViewById(R.id.voice_name_tv);
        LinearLayout videoSaveLay = (LinearLayout) findViewById(R.id.video_save_lay);
        ivSave = (ImageView) findViewById(R.id.voice_save_iv);
        tvSave = (TextView) findViewById(R.id.voice_save_tv);
        tvUse = (TextView) findViewById(R.id.use_voice_tv);
        backLay.setOnClickListener(click);
        videoSaveLay.setOnClickListener(click);
        mAdapter = new MyAdapter(this);
        mRecyclerView.setLayoutManager(myLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // select is only set here when a start item exists; otherwise it keeps its default 0.
        if (videoBean != null) {
            select = fromindex;
            mRecyclerView.scrollToPosition(fromindex);
            ImageUtil.loadImg(activity, videoBean.getImg_dubber(), ivHead);
            tvName.setText(videoBean.getName_dubber());
            getIsSave(videoBean.getId_peiyinyuan());
        }

        // The scroll hint is shown until the stored flag is set, and the runnable sets it after
        // 3000 ms only when the dialog exists and AppUtil.isDismiss(activity) passes, so otherwise
        // the hint shows again next time.
        if (!SharePManager.getIS_SHOW_SCROLL()) {
            scrollWarn = new DialogScrollWarn(activity);
            scrollWarn.showLoading();
            handler.postDelayed(runnable, 3000);
        }
        tvUse.setOnClickListener(click);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (scrollWarn != null && AppUtil.isDismiss(activity)) {
                scrollWarn.dismiss();
                SharePManager.setIS_SHOW_SCROLL(true);
            }
        }
    };

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.use_voice_tv:
                    // Copies the performer settings of the current item into the model
                    // PeiYinActivity receives; content is set to an empty string.
                    if (videoBean != null) {
                        OneVoiceBean model = new OneVoiceBean();
                        model.setDesc_dubber(videoBean.getDesc_dubber());
                        model.setId_peiyin_yuan(videoBean.getId_peiyinyuan());
                        model.setImg_dubber(videoBean.getImg_dubber());
                        model.setName_dubber(videoBean.getName_dubber());
                        model.setSpeech_rate(videoBean.getSpeech_rate());
                        model.setPitch_rate(videoBean.getPitch_rate());
                        model.setVolume(videoBean.getVolume());
                        model.setWords_up(videoBean.getWords_up());
                        model.setContent("");
                        model.setName_qingxu(videoBean.getQingxu_name());
                        addClickMenu("hot_video_use_" + videoBean.getUuid());
                        // AppManager.finishAppoint is called for PeiYinActivity before a new one
                        // is started with the model.
                        AppManager.get().finishAppoint(PeiYinActivity.class);
                        Intent intent = new Intent(activity, PeiYinActivity.class);
                        intent.putExtra("voice_model", model);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(activity, PeiYinActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case R.id.video_save_lay:
                    if (videoBean != null) {
                        // Saves by select rather than videoBean; both are assigned together in
                        // onPageSelected, so they name the same item.
                        saveVoice(select);
                    }
                    break;
            }
        }
    };


    private void initListener() {
        myLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Picks which attached child to stop: child 0 when moving forward, child 1 when
                // moving back.
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }

                // Logs a view event when the video field, last set by playVideo, has played more
                // than 4500 ms.
                if (videoView.getCurrentPosition() > 4500) {
                    addClickMenu("hot_video_look_" + videoBean.getUuid());
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                LogUtil.log("选择位置:" + position + " 下一页:" + isNext);
                // Updates the header, videoBean and the saved-state query for the newly selected
                // position before playback starts.
                select = position;
                if (data != null && !data.isEmpty()) {

                    ImageUtil.loadImg(activity, data.get(position).getImg_dubber(), ivHead);
                    tvName.setText(data.get(position).getName_dubber());
                    videoBean = data.get(position);
                    getIsSave(videoBean.getId_peiyinyuan());
                }
                // Always plays attached child 0, not the child at position.
                playVideo(0);
            }

            @Override
            public void onInitComplete() {
            }
        });
    }

    /**
     * Sends the user id, the event string and the app version to the usage-log endpoint; success,
     * status and error results are not acted on.
     */
    private void addClickMenu(String event) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("come_from", event);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log("参数:" + map.toString());
        RxManager mRxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before each request, as all
        // three request methods here do.
        retrofitManagers.setHEADER_URL("https://service.example/peiyin_qn/");
        mRxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().addUseLog(map), new RxObserverListener<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }

            @Override
            public void onSuccess(String bean) {
            }
        }));
    }


    /**
     * The tag is set before the thread starts so that a view rebound to another video rejects a
     * stale frame: bound to A then B, A's frame arrives, the tag reads B, and the frame is
     * dropped.
     */
    public void getPreviewImage(final String path, ImageView ivThumb) {
        ivThumb.setTag(R.id.img_thumb, path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    // Paths containing "http" go through the overload that takes a header map
                    // (empty here); anything else is passed as a plain path.
                    if (path.contains("http")) {
                        Map<String, String> headerMap = new HashMap<>();
                        media.setDataSource(path, headerMap);
                    } else {
                        media.setDataSource(path);
                    }
                    // With no time argument the retriever returns a representative frame of its
                    // own choosing; it may be null.
                    final Bitmap finalBitmap = media.getFrameAtTime();
                    // An empty Observable subscribed on the main thread completes there, so
                    // setImageBitmap runs on the UI thread.
                    Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            if (path.equals(ivThumb.getTag(R.id.img_thumb))) {
                                ivThumb.setImageBitmap(finalBitmap);
                            }
                        }
                    }).subscribe();
                } catch (Exception e) {
                    // Any failure to read the source leaves the thumbnail unchanged.
                    e.printStackTrace();
                } finally {
                    try {
                        // Runs whether or not a frame was obtained, so the retriever is freed on
                        // every path.
                        media.release();
                    } catch (RuntimeException | java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    FullWindowVideoView videoView;
    private int fromindex = 0;


    /**
     * Stops the child's playback, brings its thumbnail back to full opacity and hides the play
     * icon, leaving it as it looked before playVideo.
     */
    private void releaseVideo(int index) {
        View itemView = mRecyclerView.getChildAt(index);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        ImageView imgPlay = itemView.findViewById(R.id.img_play);
        videoView.stopPlayback();
        imgThumb.animate().alpha(1f).start();
        imgPlay.animate().alpha(0f).start();
    }

    private void playVideo(int position) {
        View itemView = mRecyclerView.getChildAt(position);
        // Stores the view in the field so onPageRelease can read its playback position later.
        videoView = itemView.findViewById(R.id.video_view);
        final ImageView imgPlay = itemView.findViewById(R.id.img_play);
        final ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        // One-element array so the anonymous listener can keep the MediaPlayer it is handed.
        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        // On every info event from the player, looping is switched on and the thumbnail fades out
        // over 200 ms; returning false leaves the event to VideoView's own handling.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
                mediaPlayer[0] = mp;
                mp.setLooping(true);   //循环播放开
                imgThumb.animate().alpha(0f).setDuration(200).start();
                return false;
            }
        });
        // The URI was set in onBindViewHolder, so starting here plays the bound video.
        videoView.start();


        //播放暂停事件
        imgPlay.setOnClickListener(new View.OnClickListener() {
            //定义一个变量作为是否播放的标记，默认是true代表自动播放
            boolean isPlaying = true;

            // Pause or resume is decided from videoView.isPlaying(), the view of the page last
            // passed to playVideo.
            @Override
            public void onClick(View v) {
                //表示视频在播放就暂停，否则继续播放
                if (videoView.isPlaying()) {
                    //点击暂停就使得播放按钮透明度为0.7比较清晰的看清视频内容
                    imgPlay.animate().alpha(0.7f).start();
                    videoView.pause();  //暂停
                    isPlaying = false;
                } else {
                    imgPlay.animate().alpha(0f).start();
                    videoView.start();   //开始播放
                    isPlaying = true;
                }
            }
        });
    }

    /**
     * Shared buffer behind mFormatter; stringForTime clears it first so results do not pile up.
     */
    StringBuilder mFormatBuilder = new StringBuilder();
    Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * Whole seconds are split into fields: 3725000 ms gives 3725 s, hours 1, minutes 2, seconds 5,
     * formatted "1:02:05"; 65000 ms has no hours and gives "01:05".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Shows a loading dialog, posts the user id, the item's performer id and the version to the
     * save endpoint, and closes the dialog on any status or error.
     */
    private void saveVoice(int pos) {
        loadingsave = new DialogSwitchLoading(activity);
        loadingsave.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", data.get(pos).getId_peiyinyuan());
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());

        RxManager mRxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://service.example/peiyin_qn/");
        mRxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().saveVoiceData(map), new RxObserverListener<String>() {

            @Override
            public void onStatus(ErrorBean errorBean) {
                // For status "1001" the saved state is fetched again for data.get(select), using
                // select at the time the response arrives.
                if ("1001".equals(errorBean.getStatus())) {
                    loadingsave.dismiss();
                    getIsSave(data.get(select).getId_peiyinyuan());
                } else {
                    loadingsave.dismiss();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingsave.dismiss();
            }

            @Override
            public void onSuccess(String bean) {

            }
        }));
    }

    DialogSwitchLoading loadingsave;

    /**
     * Asks whether the user has saved this performer and updates isSave, the label and the icon
     * from the plain-string reply.
     */
    private void getIsSave(String id_py_yuan) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", id_py_yuan);
        map.put("versions", getString(R.string.update_version));
        RxManager mRxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://service.example/peiyin_qn/");
        mRxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().isSave(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String bean) {
                // An empty reply leaves the previous label and icon in place.
                if (!TextUtils.isEmpty(bean)) {
                    // "0" shows the unsaved label and normal icon; any other non-empty reply shows
                    // the saved ones.
                    if ("0".equals(bean)) {
                        isSave = false;
                        tvSave.setText("收藏");
                        ivSave.setImageResource(R.mipmap.ic_save_normal);
                    } else {
                        isSave = true;
                        tvSave.setText("已收藏");
                        ivSave.setImageResource(R.mipmap.ic_save_select);
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
            }
        }));
    }

    /**
     * Created only when the scroll hint is shown; the delayed runnable checks it for null.
     */
    DialogScrollWarn scrollWarn;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On close the status bar is set back to dark font with a black color for the next screen.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

    /**
     * Binds each page's thumbnail and video URI; playback is started only through playVideo from
     * the page callbacks.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private int index = 0;
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, int position) {
            // With a null list getItemCount is 0, so this check only guards a direct call.
            if (data != null) {
                getPreviewImage(data.get(position).getUrl_video(), holder.img_thumb);
                holder.videoView.setVideoURI(Uri.parse((data.get(position).getUrl_video())));
            }
        }

        @Override
        public int getItemCount() {
            // Zero when the intent carried no list.
            return data == null ? 0 : data.size();
        }

        /**
         * Caches the page views looked up once per created holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rootView;
            ImageView img_thumb, img_play;
            VideoView videoView;

            public ViewHolder(View itemView) {
                super(itemView);
                img_thumb = itemView.findViewById(R.id.img_thumb);
                videoView = itemView.findViewById(R.id.video_view);
                img_play = itemView.findViewById(R.id.img_play);
                rootView = itemView.findViewById(R.id.root_view);
            }
        }
    }
}
