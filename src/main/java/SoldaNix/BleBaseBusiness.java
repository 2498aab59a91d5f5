/*
 * Sends writes and turns notifications on and off for the connected fastble device, on fixed
 * service and characteristic UUIDs. It also builds and scrambles command frames. packHex assembles
 * 55 AA, a random byte, a length, the command, the data and a checksum, then passes the frame to
 * encodeHex. decodeHex reverses that scrambling on received bytes.
 */
package SoldaNix;

import android.util.Log;

import fastble.BleManager;
import fastble.callback.BleNotifyCallback;
import fastble.callback.BleWriteCallback;
import fastble.utils.HexUtil;

import java.util.Random;

public class BleBaseBusiness {
    public static final String service_uuid = "3fad59d6-81c7-11e8-adc0-fa7ae01bbebc" ;
    public static final String characteristic_write_uuid = "3fad531e-81c7-11e8-adc0-fa7ae01bbebc";
    /**
     * The same service UUID as for writes; only the characteristic differs.
     */
    public static final String service_notify_uuid="3fad59d6-81c7-11e8-adc0-fa7ae01bbebc";
    public static final String characteristic_notify_uuid="3fad55c6-81c7-11e8-adc0-fa7ae01bbebc";
    public static String deviceMac;
    public static String tempUnit;

    private static class BleBaseBusinessHolder {
        private static final BleBaseBusiness sBleBaseBusiness = new BleBaseBusiness();
    }

    public static BleBaseBusiness getInstance() {
        return BleBaseBusinessHolder.sBleBaseBusiness;
    }

    /**
     * Writes only when BleManager has a connected device; otherwise the call is logged and the
     * callback is never invoked.
     */
    public void sendData(byte[] value, BleWriteCallback callback) {
        if (BleManager.getInstance().connectedDevice != null) {
            BleManager.getInstance().write(BleManager.getInstance().connectedDevice, BleBaseBusiness.service_uuid, characteristic_write_uuid,
                    value, callback
            );
        } else {
            Log.i("ble is null", "ble is null");
        }
    }

    /**
     * With no device connected, the call is logged and getDeviceInfo runs; no notification is set
     * up and the callback is not used.
     */
    public void getNotify(BleNotifyCallback callback){
        if (BleManager.getInstance().connectedDevice != null) {
           BleManager.getInstance().notify(BleManager.getInstance().connectedDevice,service_notify_uuid,characteristic_notify_uuid,callback);
        }else{
            Log.i("ble is null", "ble is null");
            getDeviceInfo();
        }
    }

    public void stopNotify( BleNotifyCallback callback) {
        if (BleManager.getInstance().connectedDevice != null) {
            BleManager.getInstance().stopNotify(BleManager.getInstance().connectedDevice,service_notify_uuid,characteristic_notify_uuid);
        }else{
            Log.i("ble is null", "ble is null");
            getDeviceInfo();
        }
    }


    /**
     * 获取设备基础信息
     * commandByte f0
     */
    public void getDeviceInfo() {
        String dh = "";
        byte[] value = packHex(dh, "f0");
    }



    /*55 AA 随机字节 长度 命令 数据 校验和
     * hex 加密命令
     * dataStr 数据本身
     * 返回加密后的发送字节*/
    public byte[] packHex(String dataStr, String commandStr) {
        // dataLen starts at 6, the count of fixed bytes: 55, AA, the random byte, length, command
        // and checksum. The data length is added to it. For example, data "00b4" (2 bytes) gives a
        // length of 8.
        byte[] dataByte = HexUtil.hexStringToBytes(dataStr);
        byte[] commandByte = HexUtil.hexStringToBytes(commandStr);
        int dataLen = 6;
        if (dataStr.length() > 0) {
            dataLen = dataLen + dataByte.length;
        }
        Log.i("packHex dataByte", HexUtil.printHexString(dataByte));
        byte[] lengthBytes = HexUtil.intToByteArray(dataLen);
        Random rd = new Random();
        byte[] bs = new byte[1];
        rd.nextBytes(bs);
        // Only the last byte of the intToByteArray output is sent as the length; the checksum at
        // 717 is cut down the same way.
        byte[] lengthByte = {lengthBytes[lengthBytes.length - 1]};

        byte[] v1Byte = HexUtil.hexStringToBytes("55");
        byte[] v2Byte = HexUtil.hexStringToBytes("aa");
        byte[] v3Byte = bs;
        byte[] v4Byte = lengthByte;
        byte[] v5Byte = commandByte;
        byte[] v6Byte = dataByte;

        byte[] v1_2 = HexUtil.appendByteArrays(v1Byte, v2Byte);
        byte[] v1_2_3 = HexUtil.appendByteArrays(v1_2, v3Byte);
        byte[] v1_2_3_4 = HexUtil.appendByteArrays(v1_2_3, v4Byte);
        byte[] v1_2_3_4_5 = HexUtil.appendByteArrays(v1_2_3_4, v5Byte);
        byte[] v1_2_3_4_5_6 = v1_2_3_4_5;
        if (dataStr.length() > 0) {
            v1_2_3_4_5_6 = HexUtil.appendByteArrays(v1_2_3_4_5, v6Byte);
        }
        // Sums the bytes as signed Java values. For example, 55 AA 10 06 F0 counts as 85, -86, 16,
        // 6 and -16, giving 5.
        int sum = getSum(v1_2_3_4_5_6);

        byte[] sumBytes = HexUtil.intToByteArray(sum);
        byte[] sumByte = {sumBytes[sumBytes.length - 1]};
        byte[] frame = HexUtil.appendByteArrays(v1_2_3_4_5_6, sumByte);
        Log.i("发送", HexUtil.printHexString(frame));
        // The random byte becomes the scrambling offset inside encodeHex.
        return encodeHex(frame);
    }

    /* 解密收到的数据 */
    public byte[] unpackHex(byte[] vs) {
        return decodeHex(vs);
    }

    /**
     * Inverts byte 2 back into the offset, then subtracts it from every byte from index 3 on,
     * undoing encodeHex. The input needs at least three bytes.
     */
    public byte[] decodeHex(byte[] vdata) {
        byte[] result = new byte[vdata.length];
        result[0] = vdata[0];
        result[1] = vdata[1];

        result[2] = (byte) ~vdata[2];

        for (int i = 3; i < vdata.length; i++) {
            result[i] = (byte) (vdata[i] - result[2]);
        }
        Log.i("", HexUtil.printHexString(result));
        return result;
    }

    /**
     * Keeps the first two bytes, stores the offset inverted, and adds it to each later byte with
     * byte wraparound. For example, offset 0x10 turns length 0x06 into 0x16 and is stored as 0xEF;
     * decoding takes ~0xEF back to 0x10 and gets 0x16-0x10=0x06.
     */
    public byte[] encodeHex(byte[] vdata) {
        byte[] result = new byte[vdata.length];
        result[0] = vdata[0];
        result[1] = vdata[1];
        byte offset = vdata[2];

        result[2] = (byte) ~offset;

        for (int i = 3; i < vdata.length; i++) {
            result[i] = (byte) (vdata[i] + offset);
        }
        return result;
    }

    private int getSum(byte[] array) {
        int sum = 0;
        for (int i = 0; i < array.length; i++) {
            sum += array[i];
        }
        return sum;
    }

}
