package com.tallanor.cpt_base.constants;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date formats. A SimpleDateFormat is not thread-safe: use one from one thread at a time.
 */
public class Formatter {
    /** Date and time, e.g. "2024-05-01 13:45:09"; Grab and TNG read fixed positions of it. */
    public static final SimpleDateFormat DATE_FORMAT1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** The day only, e.g. "20240501"; the key of the daily sequence number. */
    public static final SimpleDateFormat DATE_FORMAT4 = new SimpleDateFormat("yyyyMMdd", Locale.US);
}
