package com.welverex.smartfire;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import SoldaNix.BleBaseBusiness;
import fastble.BleManager;

/** Starts the app the way a user does, from a clean database, and resets what lives on between tests. */
public class TestApp {
    public static final File DB_DIR = new File("/data/data/com.welverex.smartfire/databases");
    public static final String GRILL_MAC = "AA:BB:CC:DD:EE:01";

    /** Launches MainActivity: sounds playable, the grill link down, the version check pointed at a closed local port. */
    public static ActivityController<MainActivity> start() {
        cleanDatabase();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BleManager ble = BleManager.getInstance();
        ble.getAllConnectedDevice().clear();
        ble.stopNotify(null, null, null);
        ble.written.clear();
        ble.connectedDevice = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .edit().putString("weburl", "http://127.0.0.1:9/").commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void enableBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** A frame as the grill sends it: data and command packed with BleBaseBusiness.packHex. */
    public static byte[] frame(String data, String command) {
        return BleBaseBusiness.getInstance().packHex(data, command);
    }

    /** The last frame the app wrote to the grill, unpacked. */
    public static byte[] lastWritten() {
        java.util.List<byte[]> written = BleManager.getInstance().written;
        return BleBaseBusiness.getInstance().unpackHex(written.get(written.size() - 1));
    }

    public static void cleanDatabase() {
        File[] files = DB_DIR.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
        DB_DIR.delete();
    }
}
