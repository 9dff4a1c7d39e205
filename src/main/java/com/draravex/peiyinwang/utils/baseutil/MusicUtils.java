/*
 * Lists audio files from the external MediaStore as SongBean objects, each marked as not chosen.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.draravex.peiyinwang.bean.SongBean;

import java.util.ArrayList;
import java.util.List;

public class MusicUtils {

    /**
     * 扫描本机音乐（MediaStore），没有时返回空列表
     */
    public static List<SongBean> getMusicData(Context context) {
        List<SongBean> list = new ArrayList<>();
        // The column indices read below follow the order of this projection: title, artist, file
        // path, duration, size. If the projection changes, the indices must change with it.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE},
                null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        // query may return null, and that gives an empty list instead of an error.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            SongBean song = new SongBean();
            song.song = cursor.getString(0);
            song.singer = cursor.getString(1);
            song.path = cursor.getString(2);
            // Duration is read as an int in milliseconds, and size as a long in bytes.
            song.duration = cursor.getInt(3);
            song.size = cursor.getLong(4);
            song.isChoose = false;
            list.add(song);
        }
        cursor.close();
        return list;
    }
}
