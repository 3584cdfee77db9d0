/*
 * Holds one process-wide instance whose writeLog adds a line, prefixed by the time to the
 * millisecond, to a file named yyyyMMdd.log after the current day.
 */
package com.tallanor.pays.qrpay.paxlog;

import com.tallanor.cpt_base.paybase.PayBeanMsg;
import com.tallanor.cpt_base.utils.TcnUtility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends lines to a day's log file in the PaxLog folder of the storage directory; writes nothing while none is mounted. */
public class PaxLog {
    private static final PaxLog INSTANCE = new PaxLog();

    public static PaxLog getInstall() {
        return INSTANCE;
    }

    /**
     * synchronized, so lines written from several threads through this instance never interleave.
     */
    public synchronized void writeLog(String text) {
        String storage = TcnUtility.getExternalStorageDirectory();
        if (storage == null) {
            return;
        }
        File dir = new File(storage + PayBeanMsg.PAXLOG_PATH);
        // The result is ignored. If the folder cannot be made, the FileWriter throws, and the line
        // is dropped after a stack trace.
        dir.mkdirs();
        Date now = new Date();
        // New formatters on each call, because SimpleDateFormat is not thread-safe. Both strings
        // come from one Date, so a line's file and its time stamp always match.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        // true opens in append mode, so each call adds to the day's file instead of replacing it.
        try (FileWriter writer = new FileWriter(new File(dir, day + ".log"), true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
