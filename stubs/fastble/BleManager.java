// Stand-in for the fastble BLE library (not served) and for the grill controller at its other end.
// It links through Robolectric's BluetoothAdapter, passes every frame the app writes on (kept in
// `written`), and hands the app, as the device's notifications, only the frames a run or test
// gives to notifyFromDevice; it invents no readings and answers nothing by itself.
package fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import fastble.callback.BleGattCallback;
import fastble.callback.BleNotifyCallback;
import fastble.callback.BleWriteCallback;
import fastble.data.BleDevice;
import fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final BleManager instance = new BleManager();

    public BleDevice connectedDevice;
    /** Every frame written to the device, oldest first. */
    public final List<byte[]> written = new ArrayList<>();

    private Application context;
    private final List<BleDevice> connected = new ArrayList<>();
    private BleGattCallback gattCallback;
    private BluetoothGatt gatt;
    private BleNotifyCallback notifyCallback;

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** A valid address of an enabled adapter connects; anything else fails, both through the callback. */
    public void connect(String mac, BleGattCallback callback) {
        callback.onStartConnect();
        if (!isBlueEnable() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFail(null, new BleException("cannot connect to " + mac));
            return;
        }
        android.bluetooth.BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        BleDevice bleDevice = new BleDevice(device);
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {});
        gattCallback = callback;
        connected.add(bleDevice);
        callback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS);
    }

    public List<BleDevice> getAllConnectedDevice() {
        return connected;
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        if (!connected.contains(device)) {
            callback.onWriteFailure(new BleException("device not connected"));
            return;
        }
        written.add(data);
        callback.onWriteSuccess(1, 1, data);
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        if (!connected.contains(device)) {
            callback.onNotifyFailure(new BleException("device not connected"));
            return;
        }
        notifyCallback = callback;
        callback.onNotifySuccess();
    }

    public void stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
        notifyCallback = null;
    }

    /** The device sends a frame: the subscribed callback, if any, receives it. */
    public void notifyFromDevice(byte[] frame) {
        if (notifyCallback != null) {
            notifyCallback.onCharacteristicChanged(frame);
        }
    }

    /** The link drops (the device moved out of range): the connection's callback hears of it. */
    public void disconnect() {
        if (connected.isEmpty()) return;
        BleDevice device = connected.remove(0);
        notifyCallback = null;
        gattCallback.onDisConnected(false, device, gatt, 0);
    }
}
