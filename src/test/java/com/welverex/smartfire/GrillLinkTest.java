/*
 * Drives the grill link end to end under Robolectric: the pairing scan, the main screen's handling
 * of frames the grill sends, the pit and meat alarms, the turbo fan button and the frame format
 * itself. Frames reach the app through BleManager.notifyFromDevice, built by TestApp.frame. What
 * the app sent is read back with TestApp.lastWritten, whose byte 4 is the command and whose bytes
 * from 5 on are the data. After each notification the main looper is idled so queued UI work runs
 * before the asserts. Tests that need a linked main screen start through connectedMainScreen, and
 * tearDown deletes the database files.
 */
package com.welverex.smartfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import DBManage.Database;
import DataManage.LocalData;
import SoldaNix.BleBaseBusiness;
import blesample.BLEMainActivity;
import fastble.BleManager;

@RunWith(RobolectricTestRunner.class)
public class GrillLinkTest {
    /**
     * A full f0 data block of 11 bytes: four two-byte big-endian values, then three single bytes.
     * 0x00e1 = 225 is shown as the pit reading, and 0x0096 = 150 and 0x00aa = 170 as meat probes 1
     * and 3. Packed as a frame it is 5 header bytes, these 11 and a checksum, 17 bytes in all.
     */
    private static final String READINGS = "00e1" + "0096" + "00a0" + "00aa" + "01" + "01" + "02";

    @After
    public void tearDown() {
        // Deleting the database files after every test makes the next start copy the bundled
        // database afresh.
        TestApp.cleanDatabase();
    }

    /** PAIR opens the scan; a tap on the device found saves it as "mac", connects and returns. */
    @Test
    public void pairsAGrillFoundByTheScan() {
        TestApp.enableBluetooth();
        MainActivity main = TestApp.start().get();
        main.findViewById(R.id.button_pair).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BLEMainActivity.class.getName(), next.getComponent().getClassName());

        BLEMainActivity pairing = Robolectric.buildActivity(BLEMainActivity.class, next).setup().get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The first LE scan callback registered on the shadow adapter is the one the pairing
        // screen started. Calling it delivers the grill as found, with RSSI -60 and an empty scan
        // record.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        scan.onLeScan(adapter.getRemoteDevice(TestApp.GRILL_MAC), -60, new byte[0]);
        // Runs any UI work queued by the scan result before the list is laid out and read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) pairing.findViewById(R.id.list_device);
        // Robolectric does not lay views out by itself, so without this the RecyclerView has no
        // child at index 0.
        layout(list);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row).getText().toString().contains(TestApp.GRILL_MAC));

        row.performClick();
        assertEquals(TestApp.GRILL_MAC, LocalData.getInstance().getString("mac"));
        assertEquals(TestApp.GRILL_MAC, BleManager.getInstance().connectedDevice.getMac());
        assertTrue(pairing.isFinishing());
        // The first broadcast after the tap announces the link, with both the action and the
        // "status" extra set to "connect".
        Intent announced = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("connect", announced.getAction());
        assertEquals("connect", announced.getStringExtra("status"));
    }

    /** With a saved grill the main screen connects, asks for f0 and shows what the grill reports. */
    @Test
    public void showsLiveReadingsAndRaisesAlarms() {
        MainActivity main = connectedMainScreen();
        // Right after connecting, the last frame the app wrote carries command f0, the request for
        // readings.
        assertEquals((byte) 0xf0, TestApp.lastWritten()[4]);

        // The f1 frame's first value, 0x00fa = 250, becomes the target, shown in ℉ then ℃. The
        // stored bounds are the target minus and plus 20: 230 and 270.
        BleManager.getInstance().notifyFromDevice(TestApp.frame("00fa" + "009600960096010101", "f1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("250℉ /121℃", text(main, R.id.txt_pit_target_temp));
        assertEquals(230, LocalData.getInstance().getPitMinTemp(main));
        assertEquals(270, LocalData.getInstance().getPitMaxTemp(main));

        BleManager.getInstance().notifyFromDevice(TestApp.frame(READINGS, "f0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("225℉ /107℃", text(main, R.id.txt_pit_cur_temp));
        assertEquals("150", text(main, R.id.txt_meat1_cur_temp));
        assertEquals("170", text(main, R.id.txt_meat3_cur_temp));
        assertNotNull(main.findViewById(R.id.imgview_fan).getAnimation());
        // Each reading is also stored in the pittemp table in ℃, so 225 ℉ is kept as 107.
        assertEquals("107", Database.getInstance().getSingle("select PitTemp from pittemp"));

        // With the meat alarm switched off, an f8 frame raises no dialog. Switched on, the bytes
        // 00 00 01 00 yield the message for probe 2.
        LocalData.getInstance().saveAlarmMeat(0);
        BleManager.getInstance().notifyFromDevice(TestApp.frame("00010000", "f8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        LocalData.getInstance().saveAlarmMeat(1);
        BleManager.getInstance().notifyFromDevice(TestApp.frame("00000100", "f8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MEAT PROBE 2 IS READY!", alarmText());

        // Dropping the link raises the signal-lost dialog and resets the pair button's label.
        BleManager.getInstance().disconnect();
        assertEquals("SIGNAL LOST.MOVE CLOSER TO THE BBQ", alarmText());
        assertEquals("PAIR", text(main, R.id.button_pair));
    }

    /** Celsius readings alarm above 50 ℃; after the target is reached a reading below the minimum alarms low. */
    @Test
    public void pitAlarmsFollowTheUnitAndTheStoredMinimum() {
        MainActivity main = connectedMainScreen();
        // This f1 frame sets a target of 0x64 = 100 and ends in 01 00 01. The f0 readings 0x79 =
        // 121 and then 0x46 = 70 against that target raise the high alert and then the low alert,
        // and from here on the display shows ℃ first.
        BleManager.getInstance().notifyFromDevice(TestApp.frame("0064" + "000000000000" + "010001", "f1"));
        BleManager.getInstance().notifyFromDevice(TestApp.frame("0079" + "000000000000" + "000000", "f0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HIGH TEMP ALERT!", alarmText());
        BleManager.getInstance().notifyFromDevice(TestApp.frame("0046" + "000000000000" + "000000", "f0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LOW TEMP ALERT!", alarmText());
        // A reading frame cut short before the fan speed is left unread.
        BleManager.getInstance().notifyFromDevice(Arrays.copyOf(TestApp.frame(READINGS, "f0"), 15));
        shadowOf(Looper.getMainLooper()).idle();
        // Keeping 15 of the 17 bytes drops the last data byte and the checksum. The pit text
        // therefore still shows the earlier 70 ℃ reading, with its 158 ℉ beside it.
        assertEquals("70℃ /158℉", text(main, R.id.txt_pit_cur_temp));
    }

    /** A tapped row hands on its scan record; a tap between a new scan result and the next layout is ignored. */
    @Test
    public void scanRowTapsReportTheRecordAndWaitForLayout() {
        Context app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        ScanAdapter rows = new ScanAdapter(app);
        List<String> taps = new ArrayList<>();
        // Each tap is recorded as its position and the row's scan record in hex, so the bytes {2,
        // 1, 6} appear as "020106".
        rows.setOnRecyclerItemClickListener((parent, view, position, data) -> taps.add(position + " " + data));
        list.setAdapter(rows);
        rows.addDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestApp.GRILL_MAC), -60, new byte[]{2, 1, 6});
        rows.notifyDataSetChanged();
        layout(list);
        View row = list.getChildAt(0);
        // Notifying again after layout leaves the laid-out row stale. A tap on it before the next
        // layout is dropped, so only the tap made after the second layout is recorded.
        rows.notifyDataSetChanged();
        row.performClick();
        layout(list);
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("0 020106"), taps);
    }

    /**
     * Measures exactly 1080 by 1920 and lays out at that size, which is when RecyclerView creates
     * its child views.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** TURBO ON writes f6 01 and the button turns to TURBO OFF; the grill's f6 00 turns it back. */
    @Test
    public void turboFanToggles() {
        MainActivity main = connectedMainScreen();
        BleManager.getInstance().notifyFromDevice(TestApp.frame("00", "f6"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TURBO ON", text(main, R.id.button_setfan));

        // Tapping writes an f6 frame whose single data byte is 1 and flips the label at once.
        main.findViewById(R.id.button_setfan).performClick();
        byte[] written = TestApp.lastWritten();
        assertEquals((byte) 0xf6, written[4]);
        assertEquals(1, written[5]);
        assertEquals("TURBO OFF", text(main, R.id.button_setfan));
    }

    /** 55 AA, a random byte, the length, the command, the data and a checksum, scrambled by the random byte. */
    @Test
    public void framesRoundTripWithLengthAndChecksum() {
        // Both values are read back by position. The length byte counts the whole frame, so 2 data
        // bytes give 8. The checksum is the low 8 bits of the sum of the seven signed bytes before
        // it.
        BleBaseBusiness ble = BleBaseBusiness.getInstance();
        byte[] plain = ble.unpackHex(ble.packHex("00e1", "f2"));
        assertEquals(8, plain.length);
        assertArrayEquals(new byte[]{0x55, (byte) 0xaa}, new byte[]{plain[0], plain[1]});
        assertEquals(8, plain[3]);
        assertEquals((byte) 0xf2, plain[4]);
        assertArrayEquals(new byte[]{0x00, (byte) 0xe1}, new byte[]{plain[5], plain[6]});
        int sum = 0;
        for (int i = 0; i < 7; i++) sum += plain[i];
        assertEquals((byte) sum, plain[7]);
        // With no data the frame holds only the 2 fixed bytes, the random byte, the length, the
        // command and the checksum, so the length byte is 6.
        assertEquals(6, ble.unpackHex(ble.packHex("", "f0"))[3]);
    }

    /**
     * Gives LocalData the application context before the grill address is saved as "mac".
     * TestApp.start clears the database and link state but not preferences, so the new screen
     * finds the saved grill and connects. Idling then runs the connection's callbacks.
     */
    private static MainActivity connectedMainScreen() {
        TestApp.enableBluetooth();
        LocalData.mContext = RuntimeEnvironment.getApplication();
        LocalData.getInstance().saveString("mac", TestApp.GRILL_MAC);
        MainActivity main = TestApp.start().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Reads the message of the newest AlertDialog only, so each check sees the latest alarm.
     */
    private static String alarmText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
