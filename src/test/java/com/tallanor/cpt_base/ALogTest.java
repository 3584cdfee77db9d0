/*
 * Configures ALog as an app start-up chain would, with file logging on, a directory, a prefix and
 * 30 save days, then logs one line through TcnLog. It checks that the line lands in today's dated
 * file, that a prefixed file older than 30 days is deleted, and that a recent file and a file with
 * another prefix stay. The @After turns file logging off so later tests don't write files.
 */
package com.tallanor.cpt_base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ALogTest {

    @After
    public void stopFileLog() {
        // init returns the ALog configuration, so file logging can be switched off without
        // repeating the rest of the chain.
        ALog.init(RuntimeEnvironment.getApplication()).setLog2FileSwitch(false);
    }

    @Test
    public void logAsVendApplicationConfiguresItGoesToTodaysFileAndOldFilesGo() throws Exception {
        // A directory under external storage that the test itself writes into, so the same path
        // goes to setDir.
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/TcnLog/";
        File dir = new File(dirPath);
        dir.mkdirs();
        // Files are named prefix-yyyy-MM-dd.txt. 31 days is past the 30 save days and 29 is within
        // them, while the file without the prefix is kept even at 40 days.
        File expired = new File(dir, "log-pay-" + day(-31) + ".txt");
        File kept = new File(dir, "log-pay-" + day(-29) + ".txt");
        File other = new File(dir, "other-" + day(-40) + ".txt");
        for (File f : new File[]{expired, kept, other}) {
            Files.write(f.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        }

        // the chain of VendApplication.initLogNew
        ALog.init(RuntimeEnvironment.getApplication())
                .setLogSwitch(true)
                .setConsoleSwitch(true)
                .setGlobalTag("TcnVendingApp")
                .setLogHeadSwitch(false)
                .setLog2FileSwitch(true)
                .setDir(dirPath)
                .setFilePrefix("log-pay")
                .setBorderSwitch(true)
                .setSingleTagSwitch(true)
                .setConsoleFilter(2)
                .setFileFilter(2)
                .setSaveDays(30)
                .setStackDeep(1);
        // The checks below need a line with A/ComponentDrives and a bordered line joining the
        // other three arguments with spaces.
        TcnLog.getInstance().LoggerDebug("ComponentDrives", "VendApplication", "onCreate", "started");

        File today = new File(dir, "log-pay-" + day(0) + ".txt");
        String text = new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("A/ComponentDrives") && text.contains("│ VendApplication onCreate started"));
        // Old files are already gone when the log call returns; nothing here waits for them.
        assertFalse(expired.exists());
        assertTrue(kept.exists() && other.exists());
    }

    /**
     * Formats the local date offsetDays days from now as yyyy-MM-dd, with 86400000 ms as one day.
     * The long literal keeps the product from overflowing an int: 31 days is 2,678,400,000 ms,
     * above Integer.MAX_VALUE.
     */
    private static String day(int offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }
}
