/*
 * Checks the app's start and the main screen's menu through TestApp.start, which deletes the
 * database first so each start copies the bundled one. It verifies the tables created, the
 * defaults saved in LocalData and the pair button. It also checks which menu items show with and
 * without a linked grill. Finally it confirms that a second copy and column update leave existing
 * rows in place.
 */
package com.welverex.smartfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import DBManage.Database;
import DBManage.UpdateTable;
import DataManage.LocalData;
import Util.Pubfunction;
import fastble.BleManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Counts how many of the eight named tables exist, so the answer is "8" only when all of them
     * do.
     */
    private static final String TABLES = "select count(*) from sqlite_master where type='table' and name in "
            + "('pittemp','Warehouse','orders','sell','invoicing','productType','supplier','user')";

    @After
    public void tearDown() {
        TestApp.cleanDatabase();
    }

    /** The start copies the bundled database, adds pittemp, sets the defaults and shows the main screen. */
    @Test
    public void startPreparesDatabaseAndMainScreen() {
        MainActivity main = TestApp.start().get();
        assertEquals("com.welverex.smartfire", Pubfunction.package_name);
        assertEquals("8", Database.getInstance().getSingle(TABLES));
        // On a fresh start the meat alarm is on (1) and the alarm sound is "Apex".
        assertEquals(1, LocalData.getInstance().getAlarmMeat());
        assertEquals("Apex", LocalData.getInstance().getAudioTime());
        assertEquals("PAIR", ((android.widget.Button) main.findViewById(R.id.button_pair)).getText().toString());
        // With no grill linked, the settings item is hidden.
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.action_settings).isVisible());

        shadowOf(main).clickMenuItem(R.id.action_register);
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Once a grill is linked, the settings item shows from the next resume and opens the settings screen. */
    @Test
    public void settingsItemAppearsWhenConnected() {
        TestApp.enableBluetooth();
        LocalData.mContext = org.robolectric.RuntimeEnvironment.getApplication();
        LocalData.getInstance().saveString("mac", TestApp.GRILL_MAC);
        ActivityController<MainActivity> controller = TestApp.start();
        // Idling lets the connection to the saved grill finish, which leaves exactly one connected
        // device.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BleManager.getInstance().getAllConnectedDevice().size());
        // The settings item's visibility is decided on resume, so a pause and resume are needed
        // before it shows.
        MainActivity main = controller.pause().resume().get();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_settings).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A second start keeps the user's data: the copy never overwrites and pittemp is made once. */
    @Test
    public void restartKeepsData() throws Exception {
        MainActivity main = TestApp.start().get();
        // This row, written before the second copy, must survive that copy, and addColumn must not
        // create pittemp a second time.
        Database.getDatabase().execSQL("insert into Warehouse (serverId, Warehousename) values (?, ?)", new Object[]{"7", "North"});
        Database.getInstance().copyDBToDatabases(main);
        UpdateTable.addColumn();
        assertEquals("North", Database.getInstance().getSingle("select Warehousename from Warehouse"));
        assertEquals(1, UpdateTable.getNumBySQL("select count(*) from sqlite_master where name='pittemp'"));
    }
}
