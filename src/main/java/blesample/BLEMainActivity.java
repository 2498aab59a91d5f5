/*
 * Scans for Bluetooth LE devices while on screen and pairs the one the user taps. Each scan result
 * goes to ScanAdapter on the main thread. A tap takes the device at that row, stores its address
 * in LocalData under "mac" and asks BleManager to connect. On success the device is recorded in
 * BleManager.connectedDevice, a "connect" broadcast with status "connect" goes out and the screen
 * closes. A later loss of the link sends status "disconnect". Scanning runs only between onResume
 * and onPause.
 */
package blesample;

import DataManage.LocalData;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.welverex.smartfire.R;
import com.welverex.smartfire.ScanAdapter;

import fastble.BleManager;
import fastble.callback.BleGattCallback;
import fastble.data.BleDevice;
import fastble.exception.BleException;

/**
 * Pairing: lists the devices a Bluetooth LE scan finds; a tap saves the address as "mac",
 * connects and announces the link with the "connect" broadcast.
 */
public class BLEMainActivity extends AppCompatActivity {
    private ScanAdapter scanAdapter;
    private BluetoothAdapter bluetoothAdapter;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Scan results can arrive off the main thread, and the adapter refreshes a
            // RecyclerView, so both steps are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanAdapter.addDevice(device, rssi, scanRecord);
                    scanAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_main);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        scanAdapter = new ScanAdapter(this);
        scanAdapter.setOnRecyclerItemClickListener(new ScanAdapter.OnRecyclerItemClickListener() {
            @Override
            public void OnRecyclerItemClick(RecyclerView parent, View view, int position, String data) {
                connect(scanAdapter.getDevice(position).getAddress());
            }
        });
        recyclerView.setAdapter(scanAdapter);
        // This is null where the device has no Bluetooth, and onResume and onPause check for that
        // before touching the scanner.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // A disabled adapter starts no scan, and nothing here starts one if Bluetooth is
            // turned on while the screen is showing.
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    private void connect(String mac) {
        // The address is stored before the connection is tried, so it stays saved even if the
        // attempt fails.
        LocalData.getInstance().saveString("mac", mac);
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            // A failure does nothing, so the list stays open for another tap.
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // This is set before the broadcast, so the device is already in BleManager when
                // "connect" goes out.
                BleManager.getInstance().connectedDevice = bleDevice;
                sendConnectBroadcast("connect");
                finish();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                sendConnectBroadcast("disconnect");
            }
        });
    }

    private void sendConnectBroadcast(String status) {
        // Receivers filter on the action "connect" and tell the two cases apart by the "status"
        // extra.
        Intent intent = new Intent("connect");
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
