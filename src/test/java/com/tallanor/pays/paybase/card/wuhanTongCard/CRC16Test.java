package com.tallanor.pays.paybase.card.wuhanTongCard;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class CRC16Test {

    @Test
    public void xmodemGivesTheStandardCheckValue() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0x31C3, CRC16.crc16_ccitt_xmodem(data));
        // the third argument is the end index: the same bytes framed by others give the same CRC
        byte[] framed = ("xx" + "123456789" + "yy").getBytes(StandardCharsets.US_ASCII);
        assertEquals(0x31C3, CRC16.crc16_ccitt_xmodem(framed, 2, 11));
    }
}
