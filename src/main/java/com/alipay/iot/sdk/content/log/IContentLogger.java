package com.alipay.iot.sdk.content.log;

import com.alipay.iot.service.proto.IoTContentMeta;

/**
 * 提供创意云端上报能力
 */
public interface IContentLogger {

    /**
     * 上报图片加载结果
     */
    void reportDisplayResult(IoTContentMeta.CreationProto creation, String imagePath, boolean isSuccess);
}
