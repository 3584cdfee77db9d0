/*
 * Receives outgoing and incoming transaction payloads, each tagged by an integer type.
 */
package com.tallanor.cpt_base.paybase;

public interface IReqAndRsp {
    // 交易相关明细回调：交易发送和交易返回
    void onSend(int type, Object mRtsDataStr);
    void onReceive(int type, Object mRtnDataStr);
}
