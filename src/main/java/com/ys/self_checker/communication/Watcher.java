/*
 * Observer callback that takes an event id and a success flag.
 */
package com.ys.self_checker.communication;

/**
 * 观察者设计模式
 * 观察者
 * */
public interface Watcher {
    void update(int id, boolean success);
}
