package com.tallanor.pays.qrpay.custom.fenghuanghu;

import com.tallanor.cpt_base.utils.TcnUtility;

//Modbus CRC，按帧内顺序
public class CrcModbusUtil {

    /**
     * TcnUtility's CRC-16/MODBUS in frame order: low byte, then high byte.
     */
    public static byte[] getCRC(byte[] data) {
        byte[] crc = TcnUtility.getCRCModbusData(data);
        return new byte[]{crc[1], crc[0]};
    }
}
