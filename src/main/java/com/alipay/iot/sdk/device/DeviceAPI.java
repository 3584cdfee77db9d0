package com.alipay.iot.sdk.device;

import com.alipay.iot.sdk.IoTAPI;

/**
 * Device identity queries. PaymentAPIImpl treats null results as empty strings.
 */
public interface DeviceAPI extends IoTAPI {
    /**
     * 获取设备序列号
     * @return 设备序列号
     */
    String getDeviceSn();

    /**
     * 获取设备状态
     *
     * @return 设备状态
     */
    int getDeviceStatus();

    /**
     * 获取设备标识
     *
     * @return 设备标识
     */
    String getDeviceId();

    /**
     * 获取设备的apdidToken
     *
     * @return 设备的apdidToken
     */
    String getApdidToken();
}
