/*
 * Calls the SDK's key generator and maps the JSON string it returns into a KeyUtilsBean. An empty
 * or unmappable string gives null.
 */
package com.tallanor.pays.qrpay.ccbsmarte.mis.util;

import com.ccb.CCBMisSdk;
import com.fasterxml.jackson.core.type.TypeReference;

public class CCBMisSdkUtils {

    // 获取秘钥对象

    public static KeyUtilsBean getKeyUtilsBean() {

        String key = CCBMisSdk.CCBMisSdk_PPKeyGen();

        KeyUtilsBean keyUtilsBean = JsonUtil.jsonStringToObject(key, new TypeReference<KeyUtilsBean>() {
        });

        return keyUtilsBean;

    }

}
