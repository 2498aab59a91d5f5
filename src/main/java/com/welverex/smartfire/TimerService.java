/*
 * Runs up to three independent countdowns, numbered 1 to 3, inside an Android service and reports
 * their remaining time by broadcast. A start request arrives as intent extras in onStartCommand or
 * through the tag methods called on getInstance. Each start cancels that slot's earlier timer and
 * builds a new one that ticks every second. Each tick stores the remaining milliseconds in the
 * slot's static field and broadcasts all three slot values. Pause cancels the countdown but keeps
 * its object and time left for reStartTimeByTag, stop discards it and marks the slot -2, and
 * finishing marks it -1 in the broadcast and empties the slot's saved LocalData string.
 */
package com.welverex.smartfire;

import DataManage.LocalData;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class TimerService extends Service{
    private String TAG = "TimeService";
    /**
     * Static, so the countdowns and their values are shared by every TimerService instance,
     * including the holder's own.
     */
    private static CountDownTimer TimerMeat1,TimerMeat2,TimerMeat3;
    private CountDownTimer countDownTimer;
    /**
     * Set on each tick and cleared by pause, stop, finish or a -1 broadcast; read through
     * isStartTimerTag.
     */
    public static boolean isStartTimer1 = false;
    public static boolean isStartTimer2 = false;
    public static boolean isStartTimer3 = false;
    /**
     * Set by onStartCommand and by any tick, and cleared by any pause or stop, so one slot can
     * clear it while another still runs.
     */
    public static boolean isStart = false;
    private Timer timer = null;
    private SimpleDateFormat sdf = null;
    private Intent timeIntent = null;
    private Bundle bundle = null;
    /**
     * Per slot: seconds from a start call until the first tick, then milliseconds left; 0 after
     * init or finish, -2 after a stop.
     */
    private static long millisMeat1,millisMeat2,millisMeat3;

    private static class TimerServiceHolder{
        // The running service once it is created, so that its timers can broadcast.
        private static TimerService sTimerService = new TimerService();
    }

    /**
     * Returns the service set in onCreate once it has run; before that it returns the holder's own
     * instance.
     */
    public static TimerService getInstance(){
        return TimerServiceHolder.sTimerService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG,"TimeService" + "->onCreate");
        TimerServiceHolder.sTimerService = this;
        init();
    }
    /**
     * Unknown tags, such as 0 or 4, read as not running.
     */
    public boolean isStartTimerTag(int tag){
        if(tag == 1)
            return isStartTimer1;
        if(tag == 2)
            return isStartTimer2;
        if(tag == 3)
            return isStartTimer3;
        return false;
    }
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG,"TimeService" + "->onBind");
        // Returning null means no client can bind to this service.
        return null;
    }
    private void init(){
        // The remaining times are static, so each new service object resets all three to 0.
        millisMeat1 = 0;
        millisMeat2 = 0;
        millisMeat3 = 0;

        timer = new Timer();
        sdf = new SimpleDateFormat("yyyy年MM月dd日 hh:mm:ss");
        timeIntent = new Intent();
        bundle = new Bundle();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing "meatType" reads as 0 and starts no timer, but isStart is still set. A sticky
        // restart passes no intent.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null){
            // getInt and getLong return 0 for a missing key, so a meatType without longsec starts
            // a zero-length countdown.
            int meatType = bundle.getInt("meatType");
            long longsec = bundle.getLong("longsec");
            if (meatType == 1)
                startTime1(longsec);
            else if (meatType == 2)
                startTime2(longsec);
            else if(meatType == 3)
                startTime3(longsec);
        }
        Log.i("check isStart"," start true");
        isStart = true;
        return super.onStartCommand(intent, flags, startId);
    }

    public void reStartTimeByTag(int timerTag){
        // Example: paused with millisMeat1 at 45300, it restarts at 45 seconds, dropping the 300
        // ms; after a stop the timer is null and nothing happens.
        if(timerTag == 1){
            if(TimerMeat1 != null){
                // A new countdown over the time left at the pause: the ticks hold milliseconds.
                startTime1(millisMeat1 / 1000);
            }
        }else if(timerTag == 2){
            if(TimerMeat2 != null){
                startTime2(millisMeat2 / 1000);
            }
        }else if(timerTag == 3){
            if(TimerMeat3 != null){
                startTime3(millisMeat3 / 1000);
            }
        }
    }

    /**
     * Tags other than 1 to 3 are ignored; sec is in seconds, not the milliseconds held between
     * ticks.
     */
    public void startTimeByTag(int tag,long sec){
        if(tag == 1){
            startTime1(sec);
        }else if(tag == 2){
            startTime2(sec);
        }else if(tag == 3){
            startTime3(sec);
        }
    }

    // sec is the countdown length in seconds
    public void startTime1(long sec){
        // Cancel first so two countdowns never update the same slot.
        if (TimerMeat1 != null){
            TimerMeat1.cancel();
            TimerMeat1 = null;
        }
        // Stored in seconds until the first tick overwrites it with milliseconds; for example sec
        // 90 gives a 90000 ms countdown.
        millisMeat1 = sec;
        TimerMeat1 = new CountDownTimer(millisMeat1*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips updates while the field is negative, such as the -2 left by stopTime1.
                if(millisMeat1 >= 0){
                    isStartTimer1 = true;
                    isStart = true;
                    millisMeat1 = millisUntilFinished;
                    // Sends all three slots, so receivers also get the other timers' latest
                    // values.
                    sendTimeChangedBroadcast( millisMeat1,millisMeat2,millisMeat3);
                }

            }

            @Override
            public void onFinish() {
                isStartTimer1 = false;
                // Empties this slot's saved LocalData entry.
                LocalData.getInstance().saveString("meat_time1","");
                millisMeat1 = 0;

                // Slot 1 goes out as -1 to mark the finish, while the other two keep their current
                // values.
                sendTimeChangedBroadcast(-1,millisMeat2,millisMeat3);
            }
        }.start();
    }

    /**
     * Same scheme as startTime1, for slot 2 and its own LocalData key.
     */
    public void startTime2(long sec){
        if (TimerMeat2 != null){
            TimerMeat2.cancel();
            TimerMeat2 = null;
        }
        millisMeat2 = sec;
        TimerMeat2 = new CountDownTimer(millisMeat2*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(millisMeat2 >= 0){
                    isStartTimer2 = true;
                    isStart = true;
                    millisMeat2 = millisUntilFinished;
                    sendTimeChangedBroadcast( millisMeat1,millisMeat2,millisMeat3);
                }

            }

            @Override
            public void onFinish() {
                millisMeat2 = 0;
                isStartTimer2 = false;
                LocalData.getInstance().saveString("meat_time2","");
                sendTimeChangedBroadcast(millisMeat1,-1,millisMeat3);

            }
        }.start();
    }

    /**
     * Same scheme as startTime1, for slot 3 and its own LocalData key.
     */
    public void startTime3(long sec){
        if (TimerMeat3 != null){
            TimerMeat3.cancel();
            TimerMeat3 = null;
        }
        millisMeat3 = sec;
        TimerMeat3 = new CountDownTimer(millisMeat3*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(millisMeat3 >= 0){
                    isStartTimer3 = true;
                    isStart = true;
                millisMeat3 = millisUntilFinished;
                sendTimeChangedBroadcast( millisMeat1,millisMeat2,millisMeat3);
                }

            }

            @Override
            public void onFinish() {
                millisMeat3 = 0;
                isStartTimer3 = false;
                LocalData.getInstance().saveString("meat_time3","");
                sendTimeChangedBroadcast(millisMeat1,millisMeat2,-1);
            }
        }.start();
    }

    /**
     * Separate checks, so any tag outside 1 to 3 stops nothing.
     */
    public void stopTimeByTag(int timerTag){

        if(timerTag == 1){
            stopTime1();
        }
        if(timerTag == 2){
            stopTime2();
        }
        if(timerTag == 3){
            stopTime3();
        }
    }

    // -2 marks a timer that was stopped rather than finished
    public void stopTime1(){
        // Nulling the timer makes reStartTimeByTag ignore this slot until it is started again.
        if (TimerMeat1 != null){
            TimerMeat1.cancel();
            millisMeat1 = -2;
            TimerMeat1 = null;
        }
        // The flags are cleared even when no timer exists.
        isStartTimer1 = false;
        isStart = false;
    }

    public void stopTime2(){
        if (TimerMeat2 != null){
            TimerMeat2.cancel();
            millisMeat2 = -2;
            TimerMeat2 = null;
        }
        isStartTimer2 = false;
        isStart = false;
    }

    public void stopTime3(){
        if (TimerMeat3 != null){
            TimerMeat3.cancel();
            millisMeat3 = -2;
            TimerMeat3 = null;
        }

        isStartTimer3 = false;
        isStart = false;
    }

    public void pauseTime1(){
        if(TimerMeat1 != null){
            // The timer object is kept, so reStartTimeByTag can count on from the time left.
            TimerMeat1.cancel();
        }
        // millisMeat1 keeps its last tick value, which reStartTimeByTag turns back into seconds.
        isStartTimer1 = false;
        isStart = false;
    }

    public void pauseTime2(){
        if(TimerMeat2 != null){
            TimerMeat2.cancel();
        }
        isStartTimer2 = false;
        isStart = false;
    }

    public void pauseTime3(){
        if(TimerMeat3 != null){
            TimerMeat3.cancel();
        }
        isStartTimer3 = false;
        isStart = false;
    }

    // a value of -1 tells receivers that the matching timer has finished
    private void sendTimeChangedBroadcast(long sec1,long sec2,long sec3){
        // A fresh bundle each time while the one intent is reused; putExtras replaces its previous
        // sec array.
        bundle = new Bundle();
        // Index 0 to 2 carry slots 1 to 3; a value may be seconds, milliseconds, 0, -1 or -2
        // depending on the slot's state.
        long[] sec = {sec1,sec2,sec3};
        if(sec1 == -1){
            isStartTimer1 = false;
        }
        if(sec2 == -1){
            isStartTimer2 = false;
        }
        if(sec3 == -1){
            isStartTimer3 = false;
        }
        bundle.putLongArray("sec",sec);
        if (timeIntent == null)
            timeIntent = new Intent();
        if (timeIntent != null){
            // Receivers listen for this action and read the long array under the key sec.
            timeIntent.setAction("TIME_CHANGED_ACTION");
            timeIntent.putExtras(bundle);
            sendBroadcast(timeIntent);
        }else{
            Log.i(TAG,"timeIntent is null");
        }
    }

    private String getTime(){
        return sdf.format(new Date());
    }

    @Override
    public ComponentName startService(Intent service) {

        // The intent goes to the superclass unchanged.
        service.getExtras();
        return super.startService(service);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"TimeService" + "->onDestroy");
        // Stops each slot so no countdown keeps broadcasting after the service ends; a slot that
        // had a timer ends at -2.
        stopTime1();
        stopTime2();
        stopTime3();
        // timer is created only in init, so this relies on onCreate having run.
        timer.cancel();
    }

}
