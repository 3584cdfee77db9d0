/*
 * Stand-in for the XinKaiPu card POS on the serial line of YsXinKaiPuCard: a named pipe (mkfifo) that the app opens as
 * its serial device, into which this plays the POS's answers: 5A sn(BE2) 01 52 len(BE2) data XOR(bytes after 5A).
 */
package com.tallanor.pays.qrpay.custom.xinkaipu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class XinKaiPuReaderStandIn {

    private final File device;

    public XinKaiPuReaderStandIn(File device) throws IOException, InterruptedException {
        this.device = device;
        if (new ProcessBuilder("mkfifo", device.getPath()).start().waitFor() != 0) {
            throw new IOException("mkfifo " + device);
        }
    }

    public String path() {
        return device.getPath();
    }

    /** The answer to a pay frame: result 00 carries card (10 bytes), amount and balance (cents, BE4). */
    public static byte[] payAnswer(int sn, int result, String card, int amount, int balance) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(result);
        if (result == 0) {
            byte[] id = new byte[10];
            byte[] c = card.getBytes();
            System.arraycopy(c, 0, id, 0, Math.min(10, c.length));
            data.write(id, 0, 10);
            writeInt(data, amount);
            writeInt(data, balance);
        }
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x5A);
        f.write(sn >> 8);
        f.write(sn);
        f.write(0x01);
        f.write(0x52);
        f.write(data.size() >> 8);
        f.write(data.size());
        f.write(data.toByteArray(), 0, data.size());
        byte[] b = f.toByteArray();
        byte x = 0;
        for (int i = 1; i < b.length; i++) {
            x ^= b[i];
        }
        f.write(x);
        return f.toByteArray();
    }

    /** Plays bytes in, as the POS sends them. */
    public void play(byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(device)) {
            out.write(bytes);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
