/*
 * Formats log calls into one message and sends it to logcat and, when enabled, to a text file per
 * day. The message has an optional head (thread name and caller frames) followed by the body.
 * Every call goes through log, which reads the one shared Config that init returns for chained
 * setters. The console and the file each have their own switch and lowest level. File writes are
 * synchronized, and the first write to a new day's file prunes the files older than saveDays.
 */
package com.tallanor.cpt_base;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//日志：输出到控制台(logcat)和按天分的文件
public final class ALog {

    private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE_BORDER = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";
    private static final String LEFT_BORDER = "│ ";
    /**
     * Level letters indexed by level minus Log.VERBOSE (2): VERBOSE gives V and ASSERT (7) gives
     * A.
     */
    private static final String LEVELS = "VDIWEA";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * The one settings object. Every log call reads it, so changes made through init's result take
     * effect on the next call.
     */
    private static final Config CONFIG = new Config();

    private ALog() {
    }

    /**
     * Starts from the defaults: everything on, no global tag, files in the app's files/log
     * folder, kept forever. The returned Config changes the settings in place.
     */
    public static Config init(Context context) {
        synchronized (ALog.class) {
            // A folder set earlier, by setDir or a previous init, is kept; only the first call
            // picks the default.
            if (CONFIG.dir == null) {
                CONFIG.dir = new File(context.getFilesDir(), "log").getPath() + File.separator;
            }
        }
        return CONFIG;
    }

    /**
     * Logs at ASSERT level under tag (the global tag when tag is empty); each content is one
     * line.
     */
    public static void aTag(String tag, Object... contents) {
        log(Log.ASSERT, tag, contents);
    }

    private static void log(int level, String tag, Object... contents) {
        Config config = CONFIG;
        // Returns early when no output is on, so no stack trace is taken for a call that would go
        // nowhere.
        if (!config.logSwitch || (!config.consoleSwitch && !config.log2FileSwitch)) {
            return;
        }
        if (tag == null || tag.trim().isEmpty()) {
            tag = config.globalTag;
        }
        // With the head off an empty array is passed, and format then prints no middle border.
        String[] head = config.logHeadSwitch ? head(config.stackDeep) : new String[0];
        String body = body(contents);
        if (config.consoleSwitch && level >= config.consoleFilter) {
            console(config, level, tag, head, body);
        }
        if (config.log2FileSwitch && level >= config.fileFilter) {
            file(config, level, tag, head, body);
        }
    }

    private static String body(Object... contents) {
        // A null or empty argument list prints the text "null", and a single argument prints as
        // itself. Two or more become numbered lines: ("a", 5) gives "args[0] = a" and "args[1] =
        // 5".
        if (contents == null || contents.length == 0) {
            return "null";
        }
        if (contents.length == 1) {
            return String.valueOf(contents[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append("args[").append(i).append("] = ").append(contents[i]);
        }
        return sb.toString();
    }

    /** The thread, then stackDeep frames of the caller (the first frame outside ALog and TcnLog). */
    private static String[] head(int stackDeep) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int first = 0;
        // Skips the ALog and TcnLog frames at the top of the stack, so the first kept frame is the
        // code that called the logger.
        while (first < stack.length && (stack[first].getClassName().equals(ALog.class.getName())
                || stack[first].getClassName().equals(TcnLog.class.getName()))) {
            first++;
        }
        // Clamped to the frames left. With stackDeep 1 and 10 frames, 3 of them skipped, count is
        // 1. A negative stackDeep gives 0, leaving only the thread line.
        int count = Math.max(0, Math.min(stackDeep, stack.length - first));
        String[] head = new String[count + 1];
        head[0] = "Thread: " + Thread.currentThread().getName();
        for (int i = 0; i < count; i++) {
            StackTraceElement e = stack[first + i];
            head[i + 1] = e.getClassName() + "." + e.getMethodName()
                    + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
        }
        return head;
    }

    /** The message as printed: with the border, each line gets the left edge. */
    private static String format(Config config, String[] head, String body) {
        StringBuilder sb = new StringBuilder();
        String left = config.borderSwitch ? LEFT_BORDER : "";
        if (config.borderSwitch) {
            sb.append(TOP_BORDER).append('\n');
        }
        for (String line : head) {
            sb.append(left).append(line).append('\n');
        }
        if (head.length > 0 && config.borderSwitch) {
            sb.append(MIDDLE_BORDER).append('\n');
        }
        // The limit -1 keeps trailing empty strings, so a body ending in a newline still prints
        // its empty last line with the left edge.
        for (String line : body.split("\n", -1)) {
            sb.append(left).append(line).append('\n');
        }
        if (config.borderSwitch) {
            sb.append(BOTTOM_BORDER).append('\n');
        }
        // Drops the final newline. The body split always yields at least one line, so the builder
        // is never empty here.
        return sb.substring(0, sb.length() - 1);
    }

    private static void console(Config config, int level, String tag, String[] head, String body) {
        String text = format(config, head, body);
        if (config.singleTagSwitch) {
            Log.println(level, tag, text);
        } else {
            for (String line : text.split("\n")) {
                Log.println(level, tag, line);
            }
        }
    }

    /**
     * Synchronized on ALog.class so two threads neither interleave text in the file nor both prune
     * old files at the turn of the day.
     */
    private static synchronized void file(Config config, int level, String tag, String[] head, String body) {
        Date now = new Date();
        // A new SimpleDateFormat on each call, since the class is not thread-safe. The same now
        // gives both the file name and the entry's time, so the two agree at midnight.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        File dir = new File(config.dir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e("ALog", "cannot create log dir " + dir);
            return;
        }
        File file = new File(dir, config.filePrefix + "-" + day + ".txt");
        if (!file.exists()) {
            // a new day's file: the time to drop the expired ones
            deleteOldFiles(config, dir, now);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        // Each entry starts with the time, the level letter and the tag, as "<time> A/<tag> ",
        // then the formatted message. The trailing newline separates entries.
        String text = time + " " + LEVELS.charAt(level - Log.VERBOSE) + "/" + tag + " "
                + format(config, head, body) + "\n";
        // Opened in append mode as UTF-8. A failed write is reported to logcat and the message is
        // lost; the caller is not told.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(text);
        } catch (IOException e) {
            Log.e("ALog", "cannot write " + file, e);
        }
    }

    /** Deletes this prefix's files dated saveDays or more days before today. */
    private static void deleteOldFiles(Config config, File dir, Date now) {
        if (config.saveDays <= 0) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String prefix = config.filePrefix + "-";
        long today;
        try {
            // Today's midnight, got by formatting now as a day and parsing it back, so ages are
            // compared day to day whatever the time of the call.
            today = dayFormat.parse(dayFormat.format(now)).getTime();
        } catch (ParseException e) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.startsWith(prefix) || !name.endsWith(".txt")) {
                continue;
            }
            try {
                // Parses the day between the prefix and ".txt". With saveDays 3, a file dated
                // three or more days before today is deleted, keeping today's file and the two
                // before it.
                Date date = dayFormat.parse(name.substring(prefix.length(), name.length() - 4));
                // saveDays is an int multiplied by the long DAY_MS, so the product is computed in
                // long and does not overflow.
                if (today - date.getTime() >= config.saveDays * DAY_MS) {
                    file.delete();
                }
            } catch (ParseException e) {
                // not one of our dated files
            }
        }
    }

    /**
     * Settings read by every log call. The fields are volatile, so a change made on one thread is
     * seen by the next log call on any other thread. Each setter returns this for chaining.
     */
    public static final class Config {
        private volatile boolean logSwitch = true;
        private volatile boolean consoleSwitch = true;
        private volatile String globalTag = "ALog";
        private volatile boolean logHeadSwitch = true;
        private volatile boolean log2FileSwitch = false;
        private volatile String dir;
        private volatile String filePrefix = "alog";
        private volatile boolean borderSwitch = true;
        private volatile boolean singleTagSwitch = true;
        private volatile int consoleFilter = Log.VERBOSE;
        private volatile int fileFilter = Log.VERBOSE;
        /**
         * -1 means no file is ever deleted.
         */
        private volatile int saveDays = -1;
        /**
         * Caller frames in the head; 1 shows just the method that logged.
         */
        private volatile int stackDeep = 1;

        private Config() {
        }

        /** Master switch: off logs nothing. */
        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        /** The tag for calls that give none. */
        public Config setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        /** Thread name and caller frames before the message. */
        public Config setLogHeadSwitch(boolean logHeadSwitch) {
            this.logHeadSwitch = logHeadSwitch;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            this.log2FileSwitch = log2FileSwitch;
            return this;
        }

        /** The folder of the log files. */
        public Config setDir(String dir) {
            this.dir = dir;
            return this;
        }

        /** Files are named prefix-yyyy-MM-dd.txt. */
        public Config setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        /** On: a message is one logcat entry; off: one entry a line. */
        public Config setSingleTagSwitch(boolean singleTagSwitch) {
            this.singleTagSwitch = singleTagSwitch;
            return this;
        }

        /** The lowest level (android.util.Log.VERBOSE = 2 .. ASSERT = 7) sent to logcat. */
        public Config setConsoleFilter(int consoleFilter) {
            this.consoleFilter = consoleFilter;
            return this;
        }

        /** The lowest level written to the file. */
        public Config setFileFilter(int fileFilter) {
            this.fileFilter = fileFilter;
            return this;
        }

        /** Files older than this many days are deleted; 0 or less keeps them all. */
        public Config setSaveDays(int saveDays) {
            this.saveDays = saveDays;
            return this;
        }

        /** How many caller frames the head shows. */
        public Config setStackDeep(int stackDeep) {
            this.stackDeep = stackDeep;
            return this;
        }
    }
}
