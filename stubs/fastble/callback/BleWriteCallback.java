// Stand-in for the fastble BLE library (not served): write callback, with the methods the app overrides.
package fastble.callback;

import fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
