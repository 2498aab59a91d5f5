// Stand-in for the fastble BLE library (not served): a remote device the link is made to.
package fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getMac() {
        return device.getAddress();
    }
}
