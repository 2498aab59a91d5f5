/*
 * Drives the meat wheel screen, CircleMenuActivity, from the main screen with a paired grill
 * connected. It reads back the screen's texts, the saved record and the last frame written over
 * Bluetooth. A meat row opens the wheel, a tap on a wheel item picks a meat, and the plus and
 * minus buttons step the target, which is saved and sent at once. The records take the form
 * slot-meat-doneness-Celsius-Fahrenheit.
 */
package circlemenu.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welverex.smartfire.MainActivity;
import com.welverex.smartfire.R;
import com.welverex.smartfire.TestApp;
import com.welverex.smartfire.TimerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import DataManage.LocalData;
import fastble.BleManager;

@RunWith(RobolectricTestRunner.class)
public class CircleMenuActivityTest {
    @After
    public void tearDown() { TestApp.cleanDatabase(); }

    /** The main screen in the given unit, connected to the paired grill on resume as the app does. */
    private static MainActivity connectedMain(int unit) {
        // LocalData needs a context before MainActivity exists, so the pairing address and unit
        // can be stored before the main screen resumes and connects.
        LocalData.mContext = RuntimeEnvironment.getApplication();
        LocalData.getInstance().saveString("mac", TestApp.GRILL_MAC);
        LocalData.getInstance().saveTempUnit(unit);
        TestApp.enableBluetooth();
        MainActivity main = TestApp.start().get();
        assertNotNull(BleManager.getInstance().connectedDevice);
        return main;
    }

    private static CircleMenuActivity open(MainActivity main, int row) {
        main.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent the row click would have started is replayed into a new activity that is
        // created and resumed.
        return Robolectric.buildActivity(CircleMenuActivity.class, intent).setup().get();
    }

    /** A finger tap on a wheel item where it is laid out: the wheel dispatches item clicks from its own gestures. */
    private static void tapItem(Activity a, int id) {
        View wheel = a.findViewById(R.id.circle_layout), item = a.findViewById(id);
        // The item's bounds are in its parent's coordinates, so its centre is a point inside the
        // wheel. A down and an up 50 ms apart make the tap.
        float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void click(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static void assertFrame(int command, int temp) {
        byte[] f = TestApp.lastWritten();
        // Byte 4 holds the command, and bytes 5 and 6 hold the temperature with the high byte
        // first. For example, 161 is sent as 0 and then 161, which is the signed byte -95.
        assertEquals((byte) command, f[4]);
        assertEquals((byte) (temp >> 8), f[5]);
        assertEquals((byte) temp, f[6]);
    }

    @Test
    public void meatRowPicksMeatStepsTargetSendsItAndOpensTimer() {
        MainActivity main = connectedMain(0);
        CircleMenuActivity meat = open(main, R.id.line_meat2);
        assertEquals("BEEF", text(meat, R.id.txt_info));
        assertEquals("75", text(meat, R.id.txt_tmp_done));

        tapItem(meat, R.id.menu5);
        assertEquals("PORK", text(meat, R.id.txt_info));
        assertEquals("71", text(meat, R.id.txt_tmp_done));
        // Pork shows only the done level, and the well and rare rows are hidden.
        assertEquals(View.INVISIBLE, meat.findViewById(R.id.linearLayout_well).getVisibility());
        assertEquals(View.INVISIBLE, meat.findViewById(R.id.linearLayout_rare).getVisibility());
        assertEquals("2-PORK-done-71-160", LocalData.getInstance().getString("saveTempInfo2"));

        click(meat, R.id.button_add_tmp1, 1);
        assertEquals("72", text(meat, R.id.txt_tmp_done));
        // Slot 2 sends command 0xf4, while slot 1 uses 0xf3 and slot 3 uses 0xf5 in the other
        // tests.
        assertFrame(0xf4, 72);
        click(meat, R.id.button_add_tmp1, 4);             // 73..75 = base+4, then refused
        assertEquals("75", text(meat, R.id.txt_tmp_done));

        // Reopening shows the stored meat again. Clearing written makes the next frame come from
        // the start button, which sends 71.
        meat = open(main, R.id.line_meat2);
        assertEquals("PORK", text(meat, R.id.txt_info));
        BleManager.getInstance().written.clear();
        click(meat, R.id.button_start_time, 1);
        assertFrame(0xf4, 71);

        click(meat, R.id.button_setdowntime, 1);
        // The timer button starts TimerActivity with the slot number in the "Message" bundle.
        Intent timer = shadowOf(meat).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals(2, timer.getBundleExtra("Message").getInt("meatType"));
    }

    @Test
    public void stepsStayFromBaseMinus2ToPlus4ExceptCustom() {
        MainActivity main = connectedMain(0);
        CircleMenuActivity meat = open(main, R.id.line_meat1);
        click(meat, R.id.button_reduce_tmp1, 3);          // 74, 73 = base-2, then refused
        assertEquals("73", text(meat, R.id.txt_tmp_done));
        assertFrame(0xf3, 73);

        tapItem(meat, R.id.menu2);
        // menu2 is the custom entry, labelled TEMPERATURE.
        assertEquals("TEMPERATURE", text(meat, R.id.txtDone));
        click(meat, R.id.button_reduce_tmp1, 3);          // custom 80 has no bounds
        click(meat, R.id.button_add_tmp1, 8);
        // From 80, three steps down and eight up end at 85, with no step refused.
        assertEquals("85", text(meat, R.id.txt_tmp_done));
    }

    @Test
    public void recordKeepsCelsiusThenFahrenheitAndEachUnitReadsItsField() {
        MainActivity main = connectedMain(1);
        CircleMenuActivity meat = open(main, R.id.line_meat3);
        tapItem(meat, R.id.menu5);                        // pork done in unit 1: 160
        click(meat, R.id.button_add_tmp1, 1);
        // Both temperatures moved by one step, 71 to 72 and 160 to 161, and the frame carries the
        // Fahrenheit value.
        assertEquals("3-PORK-done-72-161", LocalData.getInstance().getString("saveTempInfo3"));
        assertFrame(0xf5, 161);

        // A meat not on the wheel keeps the stored value, so it shows which field each unit reads.
        LocalData.getInstance().saveString("saveTempInfo3", "3-brisket-done-70-158");
        // With unit 1 the fifth field, 158, is shown. After switching to unit 0 the fourth field,
        // 70, is shown, and the meat name appears in capitals.
        assertEquals("158", text(open(main, R.id.line_meat3), R.id.txt_tmp_done));
        LocalData.getInstance().saveTempUnit(0);
        meat = open(main, R.id.line_meat3);
        assertEquals("BRISKET", text(meat, R.id.txt_info));
        assertEquals("70", text(meat, R.id.txt_tmp_done));
    }
}
