package com.welverex.smartfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import DataManage.LocalData;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    @After
    public void tearDown() {
        TestApp.cleanDatabase();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meat1TimerCountsDownPausesAndRingsOnTheMainScreen() {
        ActivityController<MainActivity> main = TestApp.start();
        main.get().findViewById(R.id.btn_meat1_time).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<TimerActivity> timer = Robolectric.buildActivity(TimerActivity.class, open).setup();
        TimerActivity t = timer.get();
        assertEquals("MEAT 1", text(t, R.id.txt_meat));
        assertEquals("00:00:00", text(t, R.id.txt_time));

        ((NumberPicker) t.findViewById(R.id.np_min)).setValue(1);
        ((NumberPicker) t.findViewById(R.id.np_sec)).setValue(30);
        t.findViewById(R.id.button_start).performClick();
        assertEquals("00:01:30", LocalData.getInstance().getString("meat_time1"));
        assertEquals("PAUSE", text(t, R.id.button_start));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(90L, start.getLongExtra("longsec", 0));
        Robolectric.buildService(TimerService.class, start).create().startCommand(0, 1);
        idleFor(30);
        assertEquals("00:01:00", text(t, R.id.txt_time));

        // PAUSE stops the count; START again counts on from the minute that was left.
        t.findViewById(R.id.button_start).performClick();
        idleFor(10);
        assertEquals("00:01:00", text(t, R.id.txt_time));
        assertFalse(TimerService.getInstance().isStartTimerTag(1));
        t.findViewById(R.id.button_start).performClick();
        assertEquals("PAUSE", text(t, R.id.button_start));

        // Back on the main screen: the stored time, then the time left (hh:mm) from the ticks.
        timer.pause();
        main.resume();
        assertEquals("00:01", text(main.get(), R.id.btn_meat1_time));
        idleFor(31);
        assertEquals("00:00", text(main.get(), R.id.btn_meat1_time));
        idleFor(30);
        assertEquals("", LocalData.getInstance().getString("meat_time1"));
        assertEquals("COUNTDOWN TIMER MEAT 1 IS READY!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void oddTagsAndAStickyRestartStartNothing() {
        TimerService service = Robolectric.buildService(TimerService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertFalse(service.isStartTimerTag(1));
        service.startTimeByTag(1, 5);
        idleFor(0);
        TimerService timers = TimerService.getInstance();
        assertTrue(timers.isStartTimerTag(1));
        assertFalse(timers.isStartTimerTag(0));
        assertFalse(timers.isStartTimerTag(4));
        timers.stopTimeByTag(0);
        timers.stopTimeByTag(4);
        assertTrue(timers.isStartTimerTag(1));
        timers.stopTimeByTag(1);
        assertFalse(timers.isStartTimerTag(1));
    }

    @Test
    public void finishedSlotSendsMinusOneAndStoppedSlotMinusTwoOnAnotherTick() {
        Application app = RuntimeEnvironment.getApplication();
        LocalData.mContext = app;
        List<long[]> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getLongArrayExtra("sec"));
            }
        }, new IntentFilter("TIME_CHANGED_ACTION"));
        TimerService service = Robolectric.buildService(TimerService.class).create().get();
        service.startTimeByTag(1, 3);
        TimerService.getInstance().startTimeByTag(2, 10);
        idleFor(0);
        TimerService.getInstance().stopTimeByTag(2);
        int sent = got.size();
        idleFor(0);
        assertEquals("stop itself sends nothing", sent, got.size());
        idleFor(1);
        assertArrayEquals(new long[]{2000, -2, 0}, got.get(got.size() - 1));
        idleFor(2);
        assertArrayEquals(new long[]{-1, -2, 0}, got.get(got.size() - 1));
        assertFalse(TimerService.getInstance().isStartTimerTag(1));
    }
}
