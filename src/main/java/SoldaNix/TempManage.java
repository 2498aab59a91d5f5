/*
 * Maps each device setting to a command code, builds the frame with BleBaseBusiness.packHex and
 * sends it with sendData. Parameters are hex strings that become the frame data. The callback
 * fires only when a device is connected.
 */
package SoldaNix;

import fastble.callback.BleWriteCallback;

public class TempManage {

    private static class TempManageHolder {

        private static final TempManage sTempManageHolder = new TempManage();
    }

    public static TempManage getInstance() {
        return TempManageHolder.sTempManageHolder;
    }

    /**
     * 获取设备基础信息
     * callback
     */
    public void getDeviceInfo(BleWriteCallback callback) {
        String dh = "";
        byte[] value = BleBaseBusiness.getInstance().packHex(dh, "f0");
        BleBaseBusiness.getInstance().sendData(value, callback);
    }


    /**
     * 设置pit 温度
     */
    public void setPitTemp(String temp, BleWriteCallback callback) {
        // Sends temp as hex data under command f2.
        byte[] value = BleBaseBusiness.getInstance().packHex(temp, "f2");
        BleBaseBusiness.getInstance().sendData(value, callback);
    }

    /**
     * 设置多棱针温度
     */

    public void setMeatTemp(String temp, int index, BleWriteCallback callback) {
        // The command is "f" followed by index+2 in decimal. For example, index 1 gives f3 and
        // index 3 gives f5, while index 4 would give f6, the fan command.
        String dataIndex = index + 2 + "";
        byte[] value = BleBaseBusiness.getInstance().packHex(temp, "f" + dataIndex);
        BleBaseBusiness.getInstance().sendData(value, callback);
    }

    /**
     * 设置风扇
     */

    public void setFanStatus(String status, BleWriteCallback callback) {
        byte[] value = BleBaseBusiness.getInstance().packHex(status, "f6");
        BleBaseBusiness.getInstance().sendData(value, callback);
    }

    /**
     * 设置单位
     */
    public void setTempUnit(String unit, BleWriteCallback callback) {
        byte[] value = BleBaseBusiness.getInstance().packHex(unit, "f7");
        BleBaseBusiness.getInstance().sendData(value, callback);
    }
}
