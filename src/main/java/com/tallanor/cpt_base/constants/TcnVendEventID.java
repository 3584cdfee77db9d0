package com.tallanor.cpt_base.constants;

/**
 * @des 事件ID
 */

public class TcnVendEventID {

    /** 检测货道是否有货 ***/
    public static final int QUERY_ALIVE_COIL           = 1;
}
