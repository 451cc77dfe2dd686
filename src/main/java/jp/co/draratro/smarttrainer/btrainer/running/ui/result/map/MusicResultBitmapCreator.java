/*
 * Route renderer that supplies one transparent bitmap per index, created on first request and then
 * reused from mArrayBitmap, and keeps the music log taken from the workout result.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.util.bitmap.BaseRouteRenderer;

public class MusicResultBitmapCreator extends BaseRouteRenderer {
    List<MusicTrack> mArrayMusicLog;    //  ワークアウト時に再生された楽曲のログをメンバとして保持
    public MusicResultBitmapCreator(){
    }

    @Override
    public Bitmap createBitmap(){
        Bitmap bmp;

        // One bitmap is cached per index from getBitmapIndex, so later calls with the same index
        // return the same object.
        int index = this.getBitmapIndex();

        if(mArrayBitmap.get(index) != null){
            bmp = mArrayBitmap.get(index);
        }else{
            // Sized from the renderer's mMeterWidth and mMeterHeight, truncated to int.
            Bitmap b = Bitmap.createBitmap((int)mMeterWidth, (int)mMeterHeight, Bitmap.Config.ARGB_4444);
            mArrayBitmap.put(index, b);

            // 背景データ(透明)
            Canvas canvas = new Canvas(b);
            if(canvas != null){
                // CLEAR mode sets every pixel to fully transparent.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

            bmp = b;
        }

        return bmp;
    }

    @Override
    public void setWorkoutResult(WorkoutDetail workoutResult) {
        super.setWorkoutResult(workoutResult);

        // 楽曲ログデータを取得する
        mArrayMusicLog = workoutResult.getMusicList();
    }
}
