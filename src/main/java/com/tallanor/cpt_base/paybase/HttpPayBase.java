/*
 * Declares code, cancel, query and refund calls on an M, plus initData; each call answers through
 * an OnHttpResult typed to the same M.
 */
package com.tallanor.cpt_base.paybase;

public interface HttpPayBase<M> {

    void httpCode(M cartInfo, OnHttpResult<M> onHttpResult);

    void httpCancel(M cartInfo, OnHttpResult<M> onHttpResult);

    void httpQuery(M cartInfo, OnHttpResult<M> onHttpResult);

    void httpRefund(M cartInfo, OnHttpResult<M> onHttpResult);

    void initData();
}
