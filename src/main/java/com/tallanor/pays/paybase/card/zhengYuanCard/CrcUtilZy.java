package com.tallanor.pays.paybase.card.zhengYuanCard;

import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.pays.paybase.card.wuhanTongCard.CRC16;

/**
 * 正元读卡器帧校验: CRC-16 (poly 0x1021, init 0, the tree's CRC16.crc16_ccitt_xmodem) over the hex
 * bytes, as 4 hex chars, high byte first.
 */
public class CrcUtilZy {

    public static String calcCRC16(String hex) {
        int crc = CRC16.crc16_ccitt_xmodem(TcnUtility.hexStringToBytes(hex));
        return String.format("%04X", crc & 0xFFFF);
    }
}
