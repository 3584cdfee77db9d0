/*
 * Callback for an outcome: success carries codes and the M payload, failure only the codes.
 */
package com.tallanor.cpt_base.paybase;

public interface OnHttpResult<M> {
    void onSuccess(int resultCode, String payCode, M data);

    void onFail(int resultCode, String payCode);


}
