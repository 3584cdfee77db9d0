package com.alipay.iot.sdk.ipc;

import com.alipay.iot.sdk.IoTAPI;
import com.google.protobuf.GeneratedMessageLite;

import java.lang.reflect.InvocationTargetException;

/**
 * Sends a protobuf request to a named service and parses the reply into the given message class
 * through reflection.
 */
public interface IpcClientAPI extends IoTAPI {
    /**
     * 执行IPC通信
     *
     * @param serviceName   目标微服务名称
     * @param requestPb     出参包
     * @param responsePb    入参包
     * @return 得到的响应入参包实例
     */
    GeneratedMessageLite IpcCallWithPb(String serviceName, GeneratedMessageLite requestPb,
                                       Class<? extends GeneratedMessageLite> responsePb)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException;

}
