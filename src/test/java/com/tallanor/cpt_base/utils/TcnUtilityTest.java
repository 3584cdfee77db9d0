package com.tallanor.cpt_base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.paybase.base.utils.CrcUtil1;
import com.tallanor.pays.qrpay.custom.fenghuanghu.CrcModbusUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TcnUtilityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hexTextIsUpperCaseAndReadsBothCases() {
        byte[] bytes = {(byte) 0xAA, 0x5A, 0x0E, (byte) 0xBF};
        assertEquals("AA5A0EBF", TcnUtility.bytesToHexString(bytes));
        // a serial read of size n encodes only n bytes; nothing read (0 or -1) gives ""
        assertEquals("AA5A", TcnUtility.bytesToHexString(bytes, 2));
        assertEquals("", TcnUtility.bytesToHexString(bytes, -1));
        assertEquals("0E", TcnUtility.bytesToHexString(new Byte[]{0x0E}));
        assertArrayEquals(bytes, TcnUtility.hexStringToBytes("aa5a0Ebf"));
        assertEquals(250, TcnUtility.hexStringToDecimal("000000FA"));
        // sum of bytes modulo 256
        assertEquals("03", TcnUtility.getChecksumHex("0201"));
        assertEquals("01", TcnUtility.getChecksumHex("FF02"));
        assertEquals("7B7D", AscllToHexUtils.str2HexStr("{}").toUpperCase());
        assertEquals("{}", AscllToHexUtils.toStringHex1("7b7D"));
    }

    @Test
    public void modbusCrcHasTheStandardCheckValueInEachFrameOrder() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(new byte[]{0x4B, 0x37}, TcnUtility.getCRCModbusData(check));
        assertArrayEquals(new byte[]{0x37, 0x4B}, CrcModbusUtil.getCRC(check));
        // the two spare bytes at the end get the CRC of the bytes before them, low byte first
        byte[] frame = TcnUtility.hexStringToBytes("BB040001000012340000");
        assertEquals("BB04000100001234" + "7FBB", TcnUtility.bytesToHexString(CrcUtil1.getCrc(frame)));
    }

    @Test
    public void readFileDataGivesTextOrEmptyOnFailure() throws Exception {
        File file = tmp.newFile("update.json");
        Files.write(file.toPath(), "{\"versionCode\":2}".getBytes(StandardCharsets.UTF_8));
        assertEquals("{\"versionCode\":2}", TcnUtility.readFileData(file.getPath()));
        assertEquals("{\"versionCode\":2}", TcnUtility.readFile(null, file.getPath()));
        assertEquals("", TcnUtility.readFileData(new File(tmp.getRoot(), "missing.json").getPath()));
        assertEquals("", TcnUtility.readFileData(tmp.getRoot().getPath()));
    }

    @Test
    public void jsonReadsNumericTextAndFallsBackWhenMissing() {
        JsonObject parms = JsonParser.parseString("{\"PAYTYPEMSG\":\"606\",\"SERIALBOARD\":9600,\"x\":\"a\"}").getAsJsonObject();
        assertEquals(606, TcnUtility.getJsonDataAsInt(parms, "PAYTYPEMSG"));
        assertEquals(9600, TcnUtility.getJsonDataAsInt(parms, "SERIALBOARD"));
        assertEquals(0, TcnUtility.getJsonDataAsInt(parms, "missing"));
        assertEquals(-1, TcnUtility.getJsonDataAsInt(parms, "x", -1));
        assertEquals("9600", TcnUtility.getJsonData(parms, "SERIALBOARD"));
        assertEquals("", TcnUtility.getJsonData(parms, "SERIALMSG"));
    }
}
