/*
 * Callback that receives an error code and its message text.
 */
package com.tallanor.pays.face.base;

public interface OnErrorInterFace {

    void onError(int res, String info);
}
