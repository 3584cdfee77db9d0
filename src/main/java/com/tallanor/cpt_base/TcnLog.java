/*
 * Lazily created singleton whose three log methods produce identical output, joining the second,
 * third and fourth arguments with spaces and passing the result under the first as tag.
 */
package com.tallanor.cpt_base;

//调试类
public class TcnLog {
    private static TcnLog instance;
    public static TcnLog getInstance() {
        if (instance == null) {
            instance = new TcnLog();
        }
        return instance;
    }

    /**
     * log string
     */
    public void LoggerDebug(String TAG, String JSON, String METHOD,String msg) {
        // For example, LoggerDebug("T", "a", "b", "c") sends "a b c" with tag "T".
        ALog.aTag(TAG,JSON+" "+METHOD+" "+msg);
    }

    public void LoggerInfo(String TAG, String JSON, String METHOD,String msg) {
        ALog.aTag(TAG,JSON+" "+METHOD+" "+msg);
    }

    public void LoggerError(String TAG, String JSON, String METHOD,String msg) {
        ALog.aTag(TAG,JSON+" "+METHOD+" "+msg);
    }

}
