// Stand-in for the fastble BLE library (not served): connection callback, with the methods the app overrides.
package fastble.callback;

import android.bluetooth.BluetoothGatt;

import fastble.data.BleDevice;
import fastble.exception.BleException;

public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
