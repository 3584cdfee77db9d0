/*
 * Stand-in for the serial-port library's device finder (package android.serialport), which no
 * registry serves. The app only constructs it.
 */
package android.serialport;

public class SerialPortFinder {
}
