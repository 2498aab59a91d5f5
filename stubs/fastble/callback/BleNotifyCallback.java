// Stand-in for the fastble BLE library (not served): notification callback, with the methods the app overrides.
package fastble.callback;

import fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
