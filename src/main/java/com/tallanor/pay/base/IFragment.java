/*
 * Single callback through which an implementer receives a PayMessage.
 */
package com.tallanor.pay.base;

import com.tallanor.cpt_base.bean.PayMessage;

public interface IFragment {

    void onEventMainThreadReceive(PayMessage messageIn);

}
