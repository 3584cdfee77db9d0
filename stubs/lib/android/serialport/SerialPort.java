/*
 * Stand-in for the serial-port library the app links (package android.serialport), which no registry
 * serves. It opens the device path as a file, read and write on one descriptor, as a tty node, a pty
 * or a named pipe allows, so that a card reader's bytes can be played in through that path. The line
 * settings (baud, parity, data and stop bits) are checked and kept, not applied: no termios here.
 */
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;

public final class SerialPort {

    private final RandomAccessFile mFile;
    private final FileInputStream mInputStream;
    private final FileOutputStream mOutputStream;

    private SerialPort(Builder builder) throws IOException {
        File device = new File(builder.devicePath);
        if (!device.exists() || !device.canRead() || !device.canWrite()) {
            throw new SecurityException("cannot open " + builder.devicePath);
        }
        mFile = new RandomAccessFile(device, "rw");
        mInputStream = new FileInputStream(mFile.getFD());
        mOutputStream = new FileOutputStream(mFile.getFD());
    }

    public static Builder newBuilder(String devicePath, int baudrate) {
        return new Builder(devicePath, baudrate);
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    /** Closes the port, ignoring errors. */
    public void tryClose() {
        try {
            mFile.close();
        } catch (IOException ignored) {
        }
    }

    public static final class Builder {
        private final String devicePath;
        private final int baudrate;
        private int parity = 0;
        private int dataBits = 8;
        private int stopBits = 1;

        private Builder(String devicePath, int baudrate) {
            this.devicePath = devicePath;
            this.baudrate = baudrate;
        }

        /** 0 none, 1 odd, 2 even */
        public Builder parity(int parity) {
            this.parity = parity;
            return this;
        }

        public Builder dataBits(int dataBits) {
            this.dataBits = dataBits;
            return this;
        }

        public Builder stopBits(int stopBits) {
            this.stopBits = stopBits;
            return this;
        }

        public SerialPort build() throws SecurityException, IOException {
            if (baudrate <= 0 || parity < 0 || parity > 2 || dataBits < 5 || dataBits > 8
                    || (stopBits != 1 && stopBits != 2)) {
                throw new InvalidParameterException("bad serial settings");
            }
            return new SerialPort(this);
        }
    }
}
