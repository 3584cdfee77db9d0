/*
 * Wraps one serial port in a shared controller. openSerialPort or openSerialPortOld builds the
 * port, takes its streams and starts a background reader thread. That reader reports what it reads
 * to the Handler given by setHandler, using the what code SERIAL_PORT_RECEIVE_DATA. Outside raw
 * mode, each read is hex-encoded and appended to accumulated text, and the pending message is
 * replaced by a new one 150 ms later, so the receiver hears once no read has arrived for 150 ms;
 * clean() empties that text. The writeData methods throttle, handing a too-early write back to the
 * Handler as a delayed message instead of writing it.
 */
package android_serialport_api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.serialport.SerialPort;
import android.text.TextUtils;
import android.util.Log;

import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/**
 *         串口接收数据命令字分配说明
 */
public class SerialPortController {

    private static final String TAG = "SerialPortController";
    /**
     * Minimum gap in milliseconds between two direct writes, and also the step of the delay given
     * to deferred writes: 300 ms on the first deferral and 600 ms on the second.
     */
    private static final int WRITE_DATA_TIME = 300;

    /**
     * These are the what codes of messages sent to the receive handler. Both readers post
     * SERIAL_PORT_RECEIVE_DATA, deferred writes carry the WRITE_DATA_STR or WRITE_DATA_BYTES
     * codes, and ReadThread posts WRITE_DATA_NEW_STR once when it starts outside raw mode.
     */
    public static final int SERIAL_PORT_RECEIVE_DATA = 50;          // 串口数据返回
    public static final int SERIAL_PORT_RECEIVE_DATA_OLD = 61;      // 串口数据返回
    public static final int SERIAL_PORT_CONFIG_ERROR = 51;          // 配置错误
    public static final int SERIAL_PORT_SECURITY_ERROR = 52;        // 打开端口权限不足
    public static final int SERIAL_PORT_UNKNOWN_ERROR = 53;         // 未知错误
    public static final int SERIAL_PORT_WRITE_DATA_STR = 57;        // 重新向串口写数据
    public static final int SERIAL_PORT_WRITE_DATA_BYTES = 59;      // 重新向串口二进制写数据
    public static final int SERIAL_PORT_WRITE_DATA_NEW_STR = 58;    // 重新向串口写数据
    public static final int SERIAL_PORT_WRITE_DATA_NEW_BYTES = 60;  // 重新向串口二进制写数据
    public static final int SERIAL_PORT_RECEIVE_DATA_NEW = 56;      // 串口数据返回

    private static SerialPortController m_Instance = null;

    /**
     * Counts writes deferred in a row, shared by both writeData overloads. Trace of three quick
     * writes: the first raises it to 1 and is delayed 300 ms, the second raises it to 2 and is
     * delayed 600 ms, and the third finds 2, so it writes directly and resets the count to 0.
     */
    private volatile int m_iTimeCount = 0;

    /**
     * Raw mode switch. ReadThread reads it once at start to decide on its startup message, then
     * again on every read; ReadThreadOld never looks at it.
     */
    private volatile boolean m_bGetOrigData = false;

    /**
     * Timestamp of the previous getTimeBetween call. It starts at 0, so the first call returns the
     * full current epoch time and the first write is never deferred.
     */
    private long lastClickTime;
    private long lastClickTimeNew;

    private SerialPort m_SerialPort = null;
    private android.serialport.SerialPortFinder m_SerialPortFinder = null;
    private InputStream m_InputStream = null;
    private OutputStream m_OutputStream = null;

    private ReadThread m_ReadThread = null;
    private ReadThreadOld m_ReadThreadOld = null;

    private Context mContext = null;
    private Handler m_ReceiveHandler = null;

    /**
     * Accumulated hex text for ReadThread, kept until clean(). portDataOld plays the same role for
     * ReadThreadOld and starts as null.
     */
    private StringBuffer portData = new StringBuffer("");
    private String portDataOld;

    public SerialPortController() {
        m_SerialPortFinder = new android.serialport.SerialPortFinder();
    }

    /**
     * Creates the shared instance lazily under the class lock, so concurrent first callers get the
     * same object.
     */
    public static synchronized SerialPortController getInstance() {
        if (null == m_Instance) {
            m_Instance = new SerialPortController();
        }
        return m_Instance;
    }

    /**
     * 初始化 Context
     *
     * @param context 上下文
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * 直接返回串口字节数组
     */
    public void setGetOrigData(boolean b) {
        m_bGetOrigData = b;
    }

    /**
     * 清空已接收的串口数据
     */
    public void clean() {
        // portData is emptied in place, so a running ReadThread keeps appending to the same
        // buffer. portDataOld is reset only when it is non-null, and ReadThreadOld treats "" like
        // null and starts over.
        if (portData != null) {
            portData.setLength(0);
        }
        if (portDataOld != null) {
            portDataOld = "";
        }
    }

    /**
     * Returns the milliseconds since the previous call and records now as the new reference. For
     * example, calls at 1000 and 1200 return 200 on the second. Every call moves the reference,
     * including calls made for deferred writes.
     */
    public long getTimeBetween() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD;
    }

    public long getTimeBetweenNew() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeNew;
        lastClickTimeNew = time;
        return timeD;
    }

    /**
     * 打开串口
     *
     * @param sPort 串口名称
     * @param nBaud 波特率
     */
    public void openSerialPort(String sPort, int nBaud) {
        // Opens with no parity, 8 data bits and 1 stop bit.
        openSerialPort(sPort, nBaud, 0, 8, 1);
    }

    /**
     * 打开串口
     *
     * @param sPort     串口名称
     * @param nBaud     波特率
     * @param nParity   校验位 {@code 0: none; 1: odd; 2: even}
     * @param nDataBits 数据位
     * @param nStopBits 停止位
     */
    public void openSerialPort(String sPort, int nBaud, int nParity, int nDataBits, int nStopBits) {
        try {
            TcnLog.getInstance().LoggerDebug("ComponentPAY", TAG, "openSerialPort", sPort + "  " + nBaud);
            // Open errors reach the caller only as handler messages, so setHandler must be called
            // before opening.
            // A previous reader is asked to stop through its run flag and interrupt() before its
            // port is closed and a new one is created over the new streams.
            if (m_ReadThread != null) {
                m_ReadThread.setRun(false);
                m_ReadThread.interrupt();
                m_ReadThread = null;
            }
            closeSerialPort();
            // If the build throws, the old reader and port are already gone, so a failed open
            // leaves the controller with no port. SecurityException, IOException and
            // InvalidParameterException map to the SECURITY, UNKNOWN and CONFIG error codes.
            m_SerialPort = SerialPort.newBuilder(sPort, nBaud).parity(nParity).dataBits(nDataBits).stopBits(nStopBits).build();
            m_OutputStream = m_SerialPort.getOutputStream();
            m_InputStream = m_SerialPort.getInputStream();

            m_ReadThread = new ReadThread();
            m_ReadThread.setName("ReadThread");
            m_ReadThread.setRun(true);
            m_ReadThread.setPriority(Thread.NORM_PRIORITY + 3);
            m_ReadThread.start();
        } catch (SecurityException e) {
            if (null != m_ReceiveHandler) {
                m_ReceiveHandler.sendEmptyMessage(SERIAL_PORT_SECURITY_ERROR);
            }
        } catch (IOException e) {
            if (null != m_ReceiveHandler) {
                m_ReceiveHandler.sendEmptyMessage(SERIAL_PORT_UNKNOWN_ERROR);
            }
        } catch (InvalidParameterException e) {
            if (null != m_ReceiveHandler) {
                m_ReceiveHandler.sendEmptyMessage(SERIAL_PORT_CONFIG_ERROR);
            }
        }
    }

    /**
     * Same sequence as openSerialPort but starts ReadThreadOld, which accumulates into
     * portDataOld. Only a previous ReadThreadOld is stopped here; m_ReadThread is left as it is.
     */
    public void openSerialPortOld(String sPort, int nBaud, int nParity, int nDataBits, int nStopBits) {
        try {
            TcnLog.getInstance().LoggerDebug("ComponentPAY", TAG, "openSerialPortOld", sPort + "  " + nBaud);
            if (m_ReadThreadOld != null) {
                m_ReadThreadOld.setRun(false);
                m_ReadThreadOld.interrupt();
                m_ReadThreadOld = null;
            }
            closeSerialPort();
            m_SerialPort = SerialPort.newBuilder(sPort, nBaud).parity(nParity).dataBits(nDataBits).stopBits(nStopBits).build();
            m_OutputStream = m_SerialPort.getOutputStream();
            m_InputStream = m_SerialPort.getInputStream();

            m_ReadThreadOld = new ReadThreadOld();
            m_ReadThreadOld.setName("m_ReadThreadOld");
            m_ReadThreadOld.setRun(true);
            m_ReadThreadOld.setPriority(Thread.NORM_PRIORITY + 3);
            m_ReadThreadOld.start();
        } catch (SecurityException e) {
            if (null != m_ReceiveHandler) {
                m_ReceiveHandler.sendEmptyMessage(SERIAL_PORT_SECURITY_ERROR);
            }
        } catch (IOException e) {
            if (null != m_ReceiveHandler) {
                m_ReceiveHandler.sendEmptyMessage(SERIAL_PORT_UNKNOWN_ERROR);
            }
        } catch (InvalidParameterException e) {
            if (null != m_ReceiveHandler) {
                m_ReceiveHandler.sendEmptyMessage(SERIAL_PORT_CONFIG_ERROR);
            }
        }
    }

    /**
     * 关闭串口
     */
    public void closeSerialPort() {
        // Closes the output stream, then the input stream, then the port. Each field is nulled
        // even when close throws, so a later open always starts clean. Reader threads are not
        // stopped here; callers that reopen stop them first.
        if (m_OutputStream != null) {
            try {
                m_OutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            m_OutputStream = null;
        }
        if (m_InputStream != null) {
            try {
                m_InputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            m_InputStream = null;
        }
        if (m_SerialPort != null) {
            m_SerialPort.tryClose();
            m_SerialPort = null;
        }
    }

    /**
     * 向串口写数据
     *
     * @param str 要写入的字符串
     */
    public void writeData(String str) {
        if (null == str) {
            Log.e(TAG, "writeData str is null");
            return;
        }

        try {
            if (m_OutputStream != null) {
                // The clock is taken before the decision, so a deferred call also restarts the 300
                // ms window.
                long ret = getTimeBetween();
                // A write is deferred only when it comes under 300 ms after the previous call,
                // fewer than two deferrals have happened in a row, and a handler is set. With no
                // handler, every write goes straight to the port.
                if (ret < WRITE_DATA_TIME && m_iTimeCount <= 1 && m_ReceiveHandler != null) {

                    // 间隔时间小于设置的WRITE_DATA_TIME 数据无法直接向串口发送
                    if (m_ReceiveHandler != null) {
                        m_iTimeCount++;

                        Message msg = m_ReceiveHandler.obtainMessage();
                        msg.what = SERIAL_PORT_WRITE_DATA_STR;
                        msg.obj = str;
                        // The string itself travels as msg.obj under SERIAL_PORT_WRITE_DATA_STR,
                        // delayed by count × 300 ms.
                        m_ReceiveHandler.sendMessageDelayed(msg, m_iTimeCount * WRITE_DATA_TIME);
                    }
                } else {
                    // Resetting the count lets the next quick write be deferred again. getBytes
                    // uses the platform default charset.
                    m_iTimeCount = 0;
                    m_OutputStream.write(str.getBytes());
                    m_OutputStream.flush();
                    Log.d(TAG, "writeData \u5411\u4e32\u53e3\u5199\u6570\u636e  str: " + str);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "writeData \u5411\u4e32\u53e3\u5199\u6570\u636e\u9519\u8bef e\uff1a" + e + " str: " + str);
        }
    }

    /**
     * 直接向串口写数据
     *
     * @param str 要写入的字符串
     */
    public void writeDataImmediately(String str) {
        // Bypasses throttling and does not call getTimeBetween, so it neither waits nor moves the
        // reference time used by writeData. An IOException is only printed.
        if (m_OutputStream != null && null != str) {
            try {
                m_OutputStream.write((str).getBytes());
                m_OutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeDataImmediately(byte[] bytes) {
        if (m_OutputStream != null && null != bytes) {
            try {
                m_OutputStream.write(bytes);
                m_OutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "writeDataImmediately IOException e\uff1a" + e);
            }
        }
    }

    /**
     * 向串口写数据
     *
     * @param bytes 要写入的字节
     */
    public void writeData(byte[] bytes) {
        if (null == bytes) {
            Log.e(TAG, "writeData bytes is null");
            return;
        }

        try {
            if (m_OutputStream != null) {
                long ret = getTimeBetween();
                // Shares m_iTimeCount and lastClickTime with the string overload. A byte write 100
                // ms after a string write is therefore deferred too.
                if (ret < WRITE_DATA_TIME && m_iTimeCount <= 1 && m_ReceiveHandler != null) {

                    // 间隔时间小于设置的WRITE_DATA_TIME 数据无法直接向串口发送
                    if (m_ReceiveHandler != null) {
                        m_iTimeCount++;

                        Message msg = m_ReceiveHandler.obtainMessage();
                        msg.what = SERIAL_PORT_WRITE_DATA_BYTES;
                        // The caller's array is placed in the message, so changes to it before the
                        // delay ends change what the handler receives.
                        msg.obj = bytes;
                        m_ReceiveHandler.sendMessageDelayed(msg, m_iTimeCount * WRITE_DATA_TIME);
                    }
                } else {
                    m_iTimeCount = 0;
                    m_OutputStream.write(bytes);
                    m_OutputStream.flush();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "writeData \u5411\u4e32\u53e3\u5199\u6570\u636e\u9519\u8bef e\uff1a" + e);
        }
    }

    public void setHandler(Handler handler) {
        m_ReceiveHandler = handler;
    }

    // 读数据线程
    private class ReadThread extends Thread {
        /**
         * Checked once per loop pass. Because read blocks, clearing the flag takes effect only
         * after the current read returns or is interrupted.
         */
        private volatile boolean bIsRun;

        public boolean getRun() {
            return bIsRun;
        }

        public void setRun(boolean isrun) {
            bIsRun = isrun;
        }

        @Override
        public void run() {
            super.run();
            if (null == m_InputStream) {
                Log.e(TAG, "readthread m_InputStream is null");
                return;
            }
            Log.d(TAG, "\u8fdb\u5165readthread\u5566------getRun(): " + getRun());

            int size;
            byte[] z;

            // Outside raw mode, posts a WRITE_DATA_NEW_STR message with no payload 5550 ms after
            // the reader starts, replacing any pending one.
            if (!m_bGetOrigData) {
                if (m_ReceiveHandler != null) {
                    Message msg = m_ReceiveHandler.obtainMessage();
                    msg.what = SERIAL_PORT_WRITE_DATA_NEW_STR;
                    m_ReceiveHandler.removeMessages(SERIAL_PORT_WRITE_DATA_NEW_STR);
                    m_ReceiveHandler.sendMessageDelayed(msg, 5550);
                }

                if (null == portData) {
                    portData = new StringBuffer("");
                }
            }
            while (bIsRun) {
                try {
                    // 每次读取使用新缓冲区，原始数据模式下缓冲区会随消息交给接收方
                    z = new byte[512];
                    // Reads up to 512 bytes. A return of -1 or 0 fails the size check below, so
                    // nothing is sent and the loop reads again.
                    size = m_InputStream.read(z);
                    Log.d(TAG, "TcnPay YsKaLianCard read: " + TcnUtility.bytesToHexString(z, size));

                    if (0 < size) {
                        if (m_ReceiveHandler != null) {
                            // In raw mode, each chunk is sent at once with arg1 holding the byte
                            // count. Only the first arg1 bytes of the 512-byte buffer are data,
                            // and chunks are neither accumulated nor merged.
                            if (m_bGetOrigData) {
                                Message message = m_ReceiveHandler.obtainMessage();
                                message.what = SERIAL_PORT_RECEIVE_DATA;
                                message.arg1 = size;
                                message.obj = z;
                                m_ReceiveHandler.sendMessage(message);
                            } else {
                                // Appends this chunk's hex, then sends a snapshot of everything
                                // gathered since the last clean(). For example, reads of 2 and
                                // then 3 bytes within 150 ms cancel the first message and deliver
                                // one string covering all 5 bytes.
                                portData.append(OnAnalyseProtocolData(size, z));
                                Message msg = m_ReceiveHandler.obtainMessage();
                                msg.what = SERIAL_PORT_RECEIVE_DATA;
                                msg.obj = portData.toString();
                                m_ReceiveHandler.removeMessages(SERIAL_PORT_RECEIVE_DATA);
                                m_ReceiveHandler.sendMessageDelayed(msg, 150);
                            }
                        } else {
                            Log.e(TAG, "m_ReceiveHandler is null");
                        }
                    }
                } catch (IOException e) {
                    // Any read error ends the thread. A reopen is needed to read again.
                    Log.e(TAG, "ReadThread IOException e: " + e);
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    // 读数据线程
    private class ReadThreadOld extends Thread {
        private volatile boolean bIsRun;

        public boolean getRun() {
            return bIsRun;
        }

        public void setRun(boolean isrun) {
            bIsRun = isrun;
        }

        @Override
        public void run() {
            super.run();
            if (null == m_InputStream) {
                Log.e(TAG, "readthread m_InputStream is null");
                return;
            }
            Log.d(TAG, "\u8fdb\u5165readthread\u5566------getRun(): " + getRun());


            int size;
            byte[] z;

            while (bIsRun) {
                try {
                    z = new byte[512];
                    size = m_InputStream.read(z);

                    if (0 < size) {
                        if (m_ReceiveHandler != null) {
                            // Starts new text when portDataOld is null, empty or the word "null"
                            // in any case, and appends otherwise. Like ReadThread, it replaces the
                            // pending message so one arrives after 150 ms without reads.
                            if (TextUtils.isEmpty(portDataOld) || portDataOld.equalsIgnoreCase("null")) {
                                portDataOld = OnAnalyseProtocolData(size, z);
                            } else {
                                portDataOld += OnAnalyseProtocolData(size, z);
                            }
                            Message msg = m_ReceiveHandler.obtainMessage();
                            msg.what = SERIAL_PORT_RECEIVE_DATA;
                            msg.obj = portDataOld;
                            m_ReceiveHandler.removeMessages(SERIAL_PORT_RECEIVE_DATA);
                            m_ReceiveHandler.sendMessageDelayed(msg, 150);
                        } else {
                            Log.e(TAG, "m_ReceiveHandler is null");
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "ReadThread IOException e: " + e);
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * 数据解析
     *
     * @param nLen 读取的字节数
     * @param abyR 读取的字节
     */
    private String OnAnalyseProtocolData(int nLen, byte[] abyR) {
        // Returns "" for a null or empty array. Otherwise it returns the hex text of the first
        // nLen bytes. Both readers pass a non-null 512-byte buffer and a positive size, so they
        // always reach the second branch.
        if (null == abyR || abyR.length < 1) {
            return "";
        } else {
            return TcnUtility.bytesToHexString(abyR, nLen);
        }
    }
}
