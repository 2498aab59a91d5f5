/*
 * Shows one slot's meat number, target and remaining time, and drives that slot's countdown from
 * two buttons. The local state starts as START if TimerService already runs this slot, and as
 * PREPARE otherwise. Each click moves it: START goes to PAUSE, PAUSE and PREPARE go to START, and
 * stop goes to PREPARE. While the screen is visible, a receiver for TIME_CHANGED_ACTION redraws
 * the time from the service's millisecond array and resets to PREPARE when the slot reports -1.
 */
package com.welverex.smartfire;

import DataManage.LocalData;

import Util.Pubfunction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

/**
 * Countdown timer of one meat slot. START saves the set time as "meat_time<n>" and has
 * TimerService count it down; PAUSE, STOP and a start after a pause act on the service's static
 * timers through TimerService.getInstance().
 */
public class TimerActivity extends AppCompatActivity {

    private final static String FORMAT = "%02d:%02d:%02d";
    private int meatType;
    private int state;
    private TextView txt_time;
    private Button button_start;
    private NumberPicker np_hour, np_min, np_sec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timer);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setLogo(R.drawable.logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        Bundle bd = getIntent().getBundleExtra("Message");
        // meatType is a slot number counted from 1. It picks the pause method and the index into
        // the broadcast array, so slot 2 reads element 1.
        meatType = bd.getInt("meatType");
        int temp = bd.getInt("temp");
        // Unit 0 shows Celsius and any other value shows Fahrenheit, while a target of 0 or less
        // leaves the target text out.
        String unit = LocalData.getInstance().getTempUnit() == 0 ? "℃" : "℉";
        ((TextView)findViewById(R.id.txt_meat)).setText("MEAT " + meatType + (temp > 0 ? "  TARGET " + temp + unit : ""));

        txt_time = (TextView)findViewById(R.id.txt_time);
        String time = bd.getString("time", "");
        // A saved time is shown as formatted by Pubfunction, and an empty or missing value shows
        // zero.
        txt_time.setText(time.length() > 0 ? Pubfunction.getTimeSecText(time) : "00:00:00");

        np_hour = picker(R.id.np_hour, 23);
        np_min = picker(R.id.np_min, 59);
        np_sec = picker(R.id.np_sec, 59);

        button_start = (Button)findViewById(R.id.button_start);
        setState(TimerService.getInstance().isStartTimerTag(meatType) ? CountDownTimerUtil.START : CountDownTimerUtil.PREPARE);
    }

    private NumberPicker picker(int id, int max){
        NumberPicker picker = (NumberPicker)findViewById(id);
        // Only the top is set, so hours run to 23 and minutes and seconds to 59.
        picker.setMaxValue(max);
        return picker;
    }

    private void setState(int newState){
        state = newState;
        // The button reads PAUSE only while counting, and in PREPARE and PAUSE it offers START.
        button_start.setText(state == CountDownTimerUtil.START ? "PAUSE" : "START");
    }

    public void onBtnClick(View view){
        TimerService timerService = TimerService.getInstance();
        if (view.getId() == R.id.button_stop){
            timerService.stopTimeByTag(meatType);
            setState(CountDownTimerUtil.PREPARE);
        } else if (state == CountDownTimerUtil.START){
            // Pausing has a separate service method for each slot.
            if (meatType == 1)
                timerService.pauseTime1();
            else if (meatType == 2)
                timerService.pauseTime2();
            else if (meatType == 3)
                timerService.pauseTime3();
            setState(CountDownTimerUtil.PAUSE);
        } else if (state == CountDownTimerUtil.PAUSE){
            timerService.reStartTimeByTag(meatType);
            setState(CountDownTimerUtil.START);
        } else {
            // 1 h 2 min 3 s gives 3723 seconds and the saved text 01:02:03. The largest pick,
            // 23:59:59, is 86399 seconds, so the int sum fits before it is widened.
            long sec = np_hour.getValue() * 3600 + np_min.getValue() * 60 + np_sec.getValue();
            LocalData.getInstance().saveString("meat_time" + meatType,
                    String.format(FORMAT, np_hour.getValue(), np_min.getValue(), np_sec.getValue()));
            Intent intent = new Intent(this, TimerService.class);
            intent.putExtra("meatType", meatType);
            intent.putExtra("longsec", sec);
            // The count runs in the service, which gets the slot under "meatType" and the length
            // in seconds under "longsec".
            startService(intent);
            setState(CountDownTimerUtil.START);
        }
    }

    private final BroadcastReceiver timeBroadCaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Milliseconds left for this slot; -1 when it has finished.
            long millis = intent.getExtras().getLongArray("sec")[meatType - 1];
            if (millis > 0){
                // 3723000 ms gives 1 hour, 62 % 60 = 2 minutes and 3723 % 60 = 3 seconds, shown as
                // 01:02:03. A value of 0 changes nothing.
                txt_time.setText(String.format(FORMAT, TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) % 60, TimeUnit.MILLISECONDS.toSeconds(millis) % 60));
            } else if (millis == -1){
                txt_time.setText("00:00:00");
                setState(CountDownTimerUtil.PREPARE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the screen is visible and removed in onPause, so
        // updates sent in between are not received.
        registerReceiver(timeBroadCaster, new IntentFilter("TIME_CHANGED_ACTION"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(timeBroadCaster);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
