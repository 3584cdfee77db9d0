/*
 * Two operations that each take a Watched instance; the second also takes a task string.
 */
package com.ys.self_checker.communication;

public interface SelfCheckService {
    void isSerialPortConnected(Watched activity);

    void intoBackground(Watched activity,String task);
}
