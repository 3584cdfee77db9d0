package com.alipay.iot.sdk.content.creation;

import com.alipay.iot.sdk.content.api.DisplayEvent;
import com.alipay.iot.service.proto.IoTContentMeta;

/**
 * 封装Creation相关操作的入口
 */
public interface ICreationManager {

    /**
     * event 对应的Creation对象 Creation是业务层概念
     */
    IoTContentMeta.CreationProto getCreationOfEvent(DisplayEvent event);

    /**
     * event 对应的Default Creation对象 Creation是业务层概念
     */
    IoTContentMeta.CreationProto getDefaultCreationOfEvent(DisplayEvent event);
}
