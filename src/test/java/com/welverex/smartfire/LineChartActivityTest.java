/*
 * Checks the history graph. Rows are written straight into the pittemp table, then the graph
 * button opens LineChartActivity, which is drawn once and exposes its pit, target and fan series.
 * The same table feeds GetPitTempList and GetFanSpeedList, which average the rows per minute.
 * tearDown deletes the database so each test starts with an empty history.
 */
package com.welverex.smartfire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import DBManage.PitTempManage;
import Model.PittempEntity;

@RunWith(RobolectricTestRunner.class)
public class LineChartActivityTest {
    @After
    public void tearDown() {
        TestApp.cleanDatabase();
    }

    /**
     * All rows share one day, so only the time orders them. The numbers are stored as strings.
     */
    private static void add(String time, int pit, int target, int fan) {
        PittempEntity row = new PittempEntity();
        row.setAddTime("2024-05-01 " + time);
        row.setPitTemp(pit + "");
        row.setPitTarget(target + "");
        row.setFanSpeed(fan + "");
        PitTempManage.Addpittemp(row);
    }

    private static LineChartActivity openGraph(MainActivity main) {
        main.findViewById(R.id.btn_graph).performClick();
        LineChartActivity chart = Robolectric.buildActivity(LineChartActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View view = ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
        // Lays out and draws the chart's content view once at 800 by 600 before the test reads
        // series.
        view.layout(0, 0, 800, 600);
        view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        return chart;
    }

    @Test
    public void graphButtonDrawsPitTargetAndFanPerMinute() {
        MainActivity main = TestApp.start().get();
        add("10:00:05", 100, 110, 0);
        add("10:01:05", 110, 110, 2);
        add("10:02:05", 120, 110, 0);
        assertEquals(Arrays.asList(Arrays.asList(100f, 110f, 120f), Arrays.asList(110f, 110f, 110f),
                Arrays.asList(0f, 2f, 0f)), openGraph(main).series);
    }

    @Test
    public void historyIsAveragedPerMinuteInOrderAndMayBeEmpty() {
        MainActivity main = TestApp.start().get();
        List<Float> none = Collections.emptyList();
        assertEquals(Arrays.asList(none, none, none), openGraph(main).series);
        add("10:00:10", 100, 110, 1);
        add("10:00:40", 121, 110, 2);
        add("09:59:00", 50, 110, 0);
        // The two rows in minute 10:00 average to (100 + 121) / 2 = 110.5, and their fan speeds to
        // (1 + 2) / 2 = 1.5. The 09:59 row, added last, still comes first, so the lists are
        // ordered by time, not by insertion.
        assertEquals(Arrays.asList("PitTemp,50", "PitTemp,110.5"), PitTempManage.GetPitTempList());
        assertEquals(Arrays.asList("FanSpeed,0", "FanSpeed,1.5"), PitTempManage.GetFanSpeedList());

        // Past 300 minutes the newest are kept.
        for (int m = 0; m < 299; m++) add(String.format("%02d:%02d:00", 11 + m / 60, m % 60), m, 110, 0);
        List<String> pit = PitTempManage.GetPitTempList();
        assertEquals(Arrays.asList(300, "PitTemp,110.5", "PitTemp,298"), Arrays.asList(pit.size(), pit.get(0), pit.get(299)));
    }
}
