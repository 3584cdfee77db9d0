/*
 * Subject side of an observer pair, holding int event id constants and two setters that each take
 * a success flag.
 */
package com.ys.self_checker.communication;

/**
 * 观察者设计模式
 * 被观察者
 * */
public interface Watched {
    int PING_HOST = 0;
    int SERIAL_PORT_CONNECTED = 2;
    int PASSWORD_VERIFY = 3;

    void setSerialPortConnected(boolean success);
    void isPasswordCorrect(boolean success);
}
