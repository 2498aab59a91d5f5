/*
 * Plays alarm sounds from the app's bundled mp3 assets through one shared MediaPlayer. playAlarm
 * checks in LocalData whether the alarm for a given type is switched on, picks that type's stored
 * sound name and passes it to playRing. playRing stops any sound in progress and starts the new
 * one, and stopAlarm halts playback.
 */
package com.welverex.smartfire;

import DataManage.LocalData;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * The holder class builds the single instance on the first getInstance call; the working state and
 * methods are static, so they are shared whether reached through the instance or through the
 * class.
 */
public class PlayManage {

    private static class PlayManageHolder{
        private static final PlayManage sPlayManage = new PlayManage();
    }

    public static PlayManage getInstance(){
        return PlayManageHolder.sPlayManage;
    }

    /**
     * Created on the first playRing call and reused after that, so at most one sound plays at a
     * time.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * Also serves as the first-call flag: it stays null until playRing has run once, and the
     * assets of that first context are the ones kept.
     */
    public static AssetManager assetManager;

    public static boolean playAlarm(Context context , String type){
        // Plays only when the stored flag for this alarm type is 1. A type that matches none of
        // the five names, or an empty stored name, falls back to Apex. The method returns true for
        // an enabled alarm even if playRing then hits an I/O error.
        if (LocalData.getInstance().getInt("Alarm"+type) == 1){
            String name = "Apex";
            if (type == "Pit"){
                name = LocalData.getInstance().getAudioPit();
            }
            if (type == "PitLow"){
                name = LocalData.getInstance().getAudioPitLow();
            }
            if (type == "Time"){
                name = LocalData.getInstance().getAudioTime();
            }

            if (type == "Meat"){
                name = LocalData.getInstance().getAudioMeat();
            }

            if (type == "Connect"){
                name = LocalData.getInstance().getAudioConnect();
            }

            if (name == "")
                name = "Apex";
            playRing(context, name);
            return true;
        }
        return false;
    }

    //播放铃声（从assets目录
    public static void playRing(Context context, String name) {
        if (assetManager == null) {
            mMediaPlayer = new MediaPlayer();
            assetManager = context.getAssets();
        }

        if (mMediaPlayer == null)
            return;
        // Stopping and resetting first lets a new alarm cut off one that is still playing.
        if (mMediaPlayer .isPlaying()) {
            mMediaPlayer .stop();
        }

        try {
            mMediaPlayer .reset();

            // Sound names map to asset files by adding .mp3; a missing file throws an IOException
            // that is caught below, leaving the player reset and silent.
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd(name + ".mp3");
            mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mMediaPlayer .setLooping(false);
            // Synchronous prepare, which blocks the calling thread until the file is ready.
            mMediaPlayer.prepare();
            mMediaPlayer .start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("play error", e.getMessage());
        }
    }

    public static void stopAlarm(){
        // Does nothing before the first playRing, when no player exists yet.
        if (mMediaPlayer != null){
            mMediaPlayer.stop();
        }
    }
}
