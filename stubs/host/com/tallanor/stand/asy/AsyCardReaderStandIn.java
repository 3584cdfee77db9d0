// Stand-in for the Asy serial card reader (POS) that the Asy card provider (624) drives, for tests
// only. It makes a pseudo-terminal through python3's pty module and plays the reader on its
// master side; a run points the provider's port setting (ICCardComPathCustom) at path.
package com.tallanor.stand.asy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Frames (hex): pay "AA55 01 <fee fen, 2 bytes> <sum>", cancel "AA55 07 06", refund "AA55 03 <ref,
 * 2 bytes> <sum>", where sum is the low byte of the byte sum. A pay with a card on the reader that
 * holds the fee charges it and answers "AA55 02 <ref hi> 01 <ref lo> <sum>"; with no card or too
 * little money it answers result 03. A refund of a charged ref gives the money back and answers
 * "AA55 04 <ref> <sum>". No card is on the reader until a test puts one there (presentCard).
 */
public class AsyCardReaderStandIn {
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
    private final StringBuilder pending = new StringBuilder();
    private volatile long cardFen = -1;
    private int nextRef = 0x1001;
    /** ref (4 hex) → fen charged and not refunded. */
    public final Map<String, Long> charges = new ConcurrentHashMap<>();

    public AsyCardReaderStandIn() throws Exception {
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
                        received(line.trim());
                    }
                } catch (Exception ignored) {
                }
            }
        }, "AsyCardReader");
        t.setDaemon(true);
        t.start();
    }

    /** Test only: a card holding this many fen lies on the reader. */
    public void presentCard(long fen) {
        cardFen = fen;
    }

    public long balance() {
        return cardFen;
    }

    public void stop() {
        relay.destroy();
    }

    private synchronized void received(String hex) throws Exception {
        pending.append(hex);
        while (pending.length() >= 8) {
            int start = pending.indexOf("AA55");
            if (start < 0) {
                pending.setLength(0);
                return;
            }
            pending.delete(0, start);
            String fun = pending.substring(4, 6);
            int len = "07".equals(fun) ? 8 : 12;
            if (pending.length() < len) {
                return;
            }
            String frame = pending.substring(0, len);
            pending.delete(0, len);
            if ("07".equals(fun) || !sum(frame.substring(0, 10)).equals(frame.substring(10))) {
                continue;
            }
            if ("01".equals(fun)) {
                long fee = Long.parseLong(frame.substring(6, 10), 16);
                if (cardFen >= fee) {
                    cardFen -= fee;
                    String ref = String.format("%04X", nextRef++);
                    charges.put(ref, fee);
                    send("AA5502" + ref.substring(0, 2) + "01" + ref.substring(2));
                } else {
                    send("AA5502000300");
                }
            } else if ("03".equals(fun)) {
                String ref = frame.substring(6, 10);
                Long fee = charges.remove(ref);
                if (fee != null) {
                    cardFen += fee;
                    send("AA5504" + ref);
                }
            }
        }
    }

    private void send(String frame) throws Exception {
        toApp.write((frame + sum(frame) + "\n").getBytes(StandardCharsets.US_ASCII));
        toApp.flush();
    }

    private static String sum(String hex) {
        int s = 0;
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            s += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%02X", s & 0xFF);
    }
}
