package com.alipay.iot.service.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Stand-in (outside code): read access shared by IoTContentIPC.LocalMaterialProto and its builder,
 * which name it by its simple name: the material's metadata and the local path of its file.
 */
public interface LocalMaterialProtoOrBuilder extends MessageLiteOrBuilder {

    boolean hasMeta();

    IoTContentMeta.MaterialProto getMeta();

    String getLocalPath();

    ByteString getLocalPathBytes();
}
