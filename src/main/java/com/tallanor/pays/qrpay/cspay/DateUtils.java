/*
 * Date helpers. getFormatDate formats the current time with a pattern given by the caller, such as
 * "yyyy-MM-dd". The instance methods print the current epoch milliseconds or a fixed date to
 * standard output.
 */
package com.tallanor.pays.qrpay.cspay;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    Date date = new Timestamp(System.currentTimeMillis());


    public void getTimeStamp() {
        Date date = new Date();
        long time = date.getTime();
        System.out.println(time);

        //或：
        date = new Date();
        time = date.getTime();
    }

    /**
     * 格式化时间
     *
     * @param dateTtpe "yyyy-MM-dd"
     * @return str
     */
    public static String getFormatDate(String dateTtpe) {
        Date d = new Date();
        long time = d.getTime();
        // The pattern goes directly to SimpleDateFormat, so an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(dateTtpe).format(d);
    }

    public void timestampToDate() {
        // Prints the Date built from a fixed millisecond value.
        Date date = new Date(1412654676572l);
        System.out.println(date);
    }


}
