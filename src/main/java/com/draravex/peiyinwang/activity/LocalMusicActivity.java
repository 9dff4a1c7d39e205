package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.SongAdapter;
import com.draravex.peiyinwang.bean.SongBean;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.MusicUtils;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private List<SongBean> data;
    SongAdapter adapter;
    private ListView songView;
    private TextView emptyView;
    private MediaPlayer mediaPlayer;
    /**
     * Holds the same SongBean objects as data, each added at most once because a bean is only
     * appended while its isChoose flag is false.
     */
    List<SongBean> chooseBean = new ArrayList<>();
    /**
     * Empty at start, so the first play tap on a non-empty path always takes the new-track branch.
     */
    private String voice_first = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);

        activity = LocalMusicActivity.this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .flymeOSStatusBarFontColor(R.color.black)  //修改flyme OS状态栏字体颜色
                .init();  //必须调用方可沉浸式
        RelativeLayout back = findViewById(R.id.back_lay);
        TextView shareMusic = findViewById(R.id.share_music_lay);
        songView = findViewById(R.id.song_view);
        emptyView = findViewById(R.id.empty_tv);
        data= MusicUtils.getMusicData(activity);
         // The share listener is attached only when songs exist. With an empty list
         // that button does nothing.
         back.setOnClickListener(this);
         if(data!=null&&!data.isEmpty()){
             emptyView.setVisibility(View.GONE);
             songView.setVisibility(View.VISIBLE);
             adapter = new SongAdapter(activity,data);
             songView.setAdapter(adapter);
             shareMusic.setOnClickListener(this);
             adapter.setOnItemClick(new SongAdapter.OnItemClick() {
                 @Override
                 public void onPlayClick(int position) {
                     // position indexes data directly, since the adapter was built on that same
                     // list.
                     play(data.get(position).path,position);
                 }

                 @Override
                 public void onChooseClick(int position) {
                     // Unmarking removes the first chooseBean entry whose path matches; marking
                     // appends the row's bean.
                     if(data.get(position).isChoose){
                         data.get(position).isChoose=false;
                         if(chooseBean!=null&&!chooseBean.isEmpty()){
                             for (int i = 0;i<chooseBean.size();i++){
                                 if(data.get(position).path.equals(chooseBean.get(i).path)){
                                     chooseBean.remove(i);
                                     LogUtil.log("移除元素成功");
                                     break;
                                 }else {
                                     LogUtil.log("移除元素path");
                                 }
                             }
                         }
                     }else {
                         data.get(position).isChoose=true;
                         chooseBean.add(data.get(position));
                     }
                     adapter.setChoose(position);
                     adapter.notifyDataSetChanged();
                 }
             });
         }else {
             emptyView.setVisibility(View.VISIBLE);
             songView.setVisibility(View.GONE);
         }
    }
    private void play(String path,int position) {
        if(TextUtils.isEmpty(path)){
            ToastHelper.showToast("音频链接数据为空");
            return;
        }
        // Same track as the last successful start: the existing player is toggled instead of being
        // reloaded.
        if(voice_first.equals(path)){
            // The player can be null here when a different track failed to load and released it,
            // since voice_first still names this earlier path; the track is then loaded again.
            if(mediaPlayer==null){
                mediaPlayer = new MediaPlayer();
                setPlayPath(path,position);
            }else{
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    // The adapter gets state 2 after a pause and 1 after a start for the same row.
                    adapter.setSelect(position,2);
                }else{
                    // After the track has completed, start() plays it again from the beginning.
                    mediaPlayer.start();
                    adapter.setSelect(position,1);
                }
                adapter.notifyDataSetChanged();
            }
        }else{
            if(mediaPlayer==null){
                mediaPlayer = new MediaPlayer();
            }else{
                // release the previous player even when it is paused or finished
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            setPlayPath(path,position);
        }
    }

    /**
     * The track is prepared synchronously on the calling thread. On IOException voice_first keeps
     * its old value, so the next tap reloads the track. The player is released and the row cleared.
     */
    private void  setPlayPath(String path,int position){
        // The row is marked before loading, so a failed load has to clear it again in the catch
        // block.
        adapter.setSelect(position,1);
        adapter.notifyDataSetChanged();
        try {
            mediaPlayer.setDataSource(activity,Uri.parse("file://"+path));
            mediaPlayer.prepare();
            mediaPlayer.start();
            // voice_first changes only once playback has actually started.
            if(!TextUtils.isEmpty(path)){
                voice_first = path;
            }
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            adapter.setSelect(99999,0);
            adapter.notifyDataSetChanged();
            return;
        }
        // The listener is set only after a successful start; on completion the adapter gets the
        // same reset call as after a failed load.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                adapter.setSelect(99999,0);
                adapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_lay:
                finish();
                break;
            case R.id.share_music_lay:
                LogUtil.log("移除元素"+chooseBean.size());
                // Only a non-empty selection passes; with one or more songs chosen the toast is
                // shown and the screen closes.
                if(chooseBean==null||chooseBean.isEmpty()){
                    ToastHelper.showCenterToast("请选择要上传的音频文件");
                }else{
                    ToastHelper.showCenterToast("上传成功，审核通过后可在用户分享中展示");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyMedia();
        setContentView(R.layout.view_null);
    }

    private void destroyMedia(){
        if(mediaPlayer!=null){
            // stop() throws IllegalStateException in some player states, such as before prepare;
            // catching it lets release() still run.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
