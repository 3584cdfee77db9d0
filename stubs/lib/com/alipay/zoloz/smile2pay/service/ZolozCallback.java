/*
 * Stand-in for the Zoloz smile-to-pay SDK's answer callback
 * (com.alipay.zoloz.smile2pay.service.ZolozCallback).
 */
package com.alipay.zoloz.smile2pay.service;

import java.util.Map;

public interface ZolozCallback {
    void response(Map map);
}
