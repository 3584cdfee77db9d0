// Stand-in for the serial line of a card reader (POS) that a serial card provider drives, for tests
// only. It makes a pseudo-terminal through python3's pty module; a run points the provider's port
// setting at path, and the test plays the reader: it reads what the app wrote and writes the
// reader's answers, built from the protocol's rules.
package com.tallanor.stand.serial;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Bytes travel as upper-case hex: written() holds all that the app wrote so far. */
public class SerialReaderLineStandIn {
    private static final String RELAY = "import os,pty,tty,sys,select,binascii\n"
            + "m,s=pty.openpty()\ntty.setraw(s)\ntty.setraw(m)\n"
            + "sys.stdout.write(os.ttyname(s)+'\\n');sys.stdout.flush()\n"
            + "while True:\n"
            + " r,_,_=select.select([m,sys.stdin],[],[])\n"
            + " if m in r:\n"
            + "  sys.stdout.write(binascii.hexlify(os.read(m,4096)).decode().upper()+'\\n');sys.stdout.flush()\n"
            + " if sys.stdin in r:\n"
            + "  l=sys.stdin.readline()\n"
            + "  if not l: break\n"
            + "  os.write(m,binascii.unhexlify(l.strip()))\n";

    private final Process relay;
    private final OutputStream toApp;
    public final String path;
    private final StringBuffer written = new StringBuffer();

    public SerialReaderLineStandIn() throws Exception {
        relay = new ProcessBuilder("python3", "-c", RELAY).start();
        toApp = relay.getOutputStream();
        final BufferedReader fromApp = new BufferedReader(new InputStreamReader(relay.getInputStream(), StandardCharsets.US_ASCII));
        path = fromApp.readLine();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = fromApp.readLine()) != null) {
                        written.append(line.trim());
                    }
                } catch (Exception ignored) {
                }
            }
        }, "SerialReaderLine");
        t.setDaemon(true);
        t.start();
    }

    public String written() {
        return written.toString();
    }

    /** The reader answers these bytes (hex). */
    public void send(String hex) throws Exception {
        toApp.write((hex + "\n").getBytes(StandardCharsets.US_ASCII));
        toApp.flush();
    }

    public void stop() {
        relay.destroy();
    }
}
