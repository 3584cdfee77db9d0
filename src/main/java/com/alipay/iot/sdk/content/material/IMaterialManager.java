package com.alipay.iot.sdk.content.material;

import com.alipay.iot.service.proto.IoTContentIPC;

/**
 * 封装Material相关操作的入口
 */
public interface IMaterialManager {

    /**
     * 通过Id 查询本地Material
     */
    IoTContentIPC.LocalMaterialProto getById(long materialId);
}
