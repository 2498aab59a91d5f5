// Stand-in for the fastble BLE library (not served): the error handed to failure callbacks.
package fastble.exception;

public class BleException extends Exception {
    public BleException(String description) {
        super(description);
    }
}
