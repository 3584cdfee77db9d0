package com.tallanor.pays.paybase.base.utils;

import com.tallanor.cpt_base.utils.TcnUtility;

//读卡器帧的 CRC
public class CrcUtil1 {

    /**
     * frame ends with two spare bytes; they get the CRC-16/MODBUS of the bytes before them, low
     * byte first, the same frame YsKeShiCard builds. The same array is returned.
     */
    public static byte[] getCrc(byte[] frame) {
        byte[] body = new byte[frame.length - 2];
        System.arraycopy(frame, 0, body, 0, body.length);
        byte[] crc = TcnUtility.getCRCModbusData(body);
        frame[frame.length - 2] = crc[1];
        frame[frame.length - 1] = crc[0];
        return frame;
    }
}
