/*
 * Checks that SerialPortController joins bytes arriving in separate reads into one hex text
 * message sent to its handler. A named pipe made with mkfifo is opened as the device path, so the
 * test needs a host that has mkfifo. Robolectric pauses the main looper, so the test idles it by
 * hand to deliver the messages.
 */
package android_serialport_api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerialPortControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aCardReadersBytesReachTheHandlerAsOneHexText() throws Exception {
        File device = new File(tmp.getRoot(), "ttyS1");
        assertEquals(0, new ProcessBuilder("mkfifo", device.getPath()).start().waitFor());
        List<Message> received = new ArrayList<>();
        // Copies each Message because the framework recycles the original after handleMessage
        // returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        SerialPortController port = new SerialPortController();
        port.setHandler(handler);
        port.openSerialPort(device.getPath(), 9600);

        // a card number arrives in two reads; the handler gets one accumulated text
        try (FileOutputStream reader = new FileOutputStream(device)) {
            reader.write(new byte[] {0x02, (byte) 0xA1});
            reader.flush();
            // The pause lets the two writes reach the controller as separate reads.
            Thread.sleep(50);
            reader.write(new byte[] {0x5F, 0x03});
        }
        String text = null;
        // Polls up to 100 times, about 2 s of real sleep, idling the main looper each time so
        // posted messages reach handleMessage.
        for (int i = 0; i < 100 && text == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Message m : received) {
                // Only a message holding the full text counts; any message with part of it is
                // skipped.
                if (m.what == SerialPortController.SERIAL_PORT_RECEIVE_DATA && "02A15F03".equals(m.obj)) {
                    text = (String) m.obj;
                }
            }
        }
        // Closed before the assertion, so the port is released even when the test fails.
        port.closeSerialPort();
        assertEquals("02A15F03", text);
    }
}
