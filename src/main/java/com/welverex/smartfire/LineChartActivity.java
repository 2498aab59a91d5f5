/*
 * Reads three per-minute histories from PitTempManage, keeps just the number in each entry and
 * draws them in one custom view. Each series is a red, blue or green polyline with a dot per
 * point. All three share one vertical scale, set by the largest value across them, and their names
 * form a legend along the top.
 */
package com.welverex.smartfire;

import DBManage.PitTempManage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * History graph: per-minute pit temperature, pit target and fan speed from the pittemp table,
 * drawn as three lines on one scale with a legend.
 */
public class LineChartActivity extends AppCompatActivity {

    static final String[] NAMES = {"Pit", "Target", "Fan"};
    static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN};
    /** The points of each line, in the order of NAMES, one per minute. */
    final List<List<Float>> series = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are filled before setContentView so the first draw already has data. The add
        // order must match NAMES and COLORS, which onDraw indexes by the same position.
        series.add(values(PitTempManage.GetPitTempList()));
        series.add(values(PitTempManage.GetPitTargetTempList()));
        series.add(values(PitTempManage.GetFanSpeedList()));
        setContentView(new Chart(this));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setLogo(R.drawable.logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }
    }

    /** The values of "column,value" entries. */
    private static List<Float> values(List<String> entries) {
        List<Float> v = new ArrayList<>();
        // This takes the second comma-separated field, so "3,71.5" gives 71.5. An entry without a
        // comma, or with a non-numeric field, throws.
        for (String e : entries) v.add(Float.valueOf(e.split(",")[1]));
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class Chart extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Chart(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setStrokeWidth(4);
            paint.setTextSize(40);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // max starts at 1 so empty or all-zero data still gives a nonzero divisor, and pad
            // leaves an 80 px margin on every side.
            float max = 1, pad = 80, w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
            for (List<Float> s : series) for (float v : s) max = Math.max(max, v);
            for (int i = 0; i < series.size(); i++) {
                List<Float> s = series.get(i);
                paint.setColor(COLORS[i]);
                canvas.drawText(NAMES[i], pad + i * 250, 50, paint);
                float px = 0, py = 0;
                for (int j = 0; j < s.size(); j++) {
                    // With width 1000 the plot is 840 wide, so three points fall at x 80, 500 and
                    // 920. With height 1000 and max 200, a value of 50 sits at y = 80 + 840 × 0.75
                    // = 710. A single point goes to the left edge because the divisor is at least
                    // 1.
                    float x = pad + w * j / Math.max(1, s.size() - 1), y = pad + h * (1 - s.get(j) / max);
                    canvas.drawCircle(x, y, 6, paint);
                    if (j > 0) canvas.drawLine(px, py, x, y, paint);
                    px = x;
                    py = y;
                }
            }
        }
    }
}
