/*
 * Defines two protobuf-lite messages for unregistering an app: a request carrying a UTF-8 app id
 * string as field 1 and a response carrying an int32 rv as field 1. Each message is changed
 * through its Builder, which copies the shared immutable default instance on first write and then
 * sets fields on that copy. Serialization writes a field only when it differs from its default, ""
 * or 0, and getSerializedSize caches its size under the same conditions. Parsing passes
 * DEFAULT_INSTANCE to GeneratedMessageLite, whose dynamicMethod reads tag 10 or tag 8, skips other
 * fields and then falls through to return the default instance. Each class creates its parser
 * lazily, once, under a class lock.
 */
package com.alipay.iot.service.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Stand-in for the IoT service's protobuf-lite messages (outside code, not in any registry), written
 * from the fields that the SDK in the tree reads and writes, in the form of RegisterApp and Location.
 * Service xdevice_manager_unregister_app: the pair of RegisterApp for removing an app.
 */
public final class UnregisterApp {
    private UnregisterApp() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Read access shared by XDeviceManagerUnRegisterAppRep and its builder.
     */
    public interface XDeviceManagerUnRegisterAppRepOrBuilder extends MessageLiteOrBuilder {

        String getAppid();

        ByteString getAppidBytes();
    }

    /**
     * Request with the app id, field 1.
     */
    public static final class XDeviceManagerUnRegisterAppRep extends GeneratedMessageLite<XDeviceManagerUnRegisterAppRep, XDeviceManagerUnRegisterAppRep.Builder>
            implements XDeviceManagerUnRegisterAppRepOrBuilder {
        private XDeviceManagerUnRegisterAppRep() {
            appid_ = "";
        }

        public static final int APPID_FIELD_NUMBER = 1;
        private String appid_;

        @Override
        public String getAppid() {
            return appid_;
        }

        @Override
        public ByteString getAppidBytes() {
            return ByteString.copyFromUtf8(appid_);
        }

        private void setAppid(String value) {
            Objects.requireNonNull(value);

            appid_ = value;
        }

        private void clearAppid() {

            appid_ = getDefaultInstance().getAppid();
        }

        private void setAppidBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            appid_ = value.toStringUtf8();

        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (!appid_.isEmpty()) {
                output.writeString(1, getAppid());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (!appid_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getAppid());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static XDeviceManagerUnRegisterAppRep parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static XDeviceManagerUnRegisterAppRep parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static XDeviceManagerUnRegisterAppRep parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static XDeviceManagerUnRegisterAppRep parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static XDeviceManagerUnRegisterAppRep parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerUnRegisterAppRep parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static XDeviceManagerUnRegisterAppRep parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerUnRegisterAppRep parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static XDeviceManagerUnRegisterAppRep parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerUnRegisterAppRep parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(XDeviceManagerUnRegisterAppRep prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        XDeviceManagerUnRegisterAppRep, Builder>
                implements
                    XDeviceManagerUnRegisterAppRepOrBuilder {
            // Construct using com.alipay.iot.service.proto.UnregisterApp.XDeviceManagerUnRegisterAppRep.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppid() {
                return instance.getAppid();
            }

            @Override
            public ByteString getAppidBytes() {
                return instance.getAppidBytes();
            }

            public Builder setAppid(
                    String value) {
                copyOnWrite();
                instance.setAppid(value);
                return this;
            }

            public Builder clearAppid() {
                copyOnWrite();
                instance.clearAppid();
                return this;
            }

            public Builder setAppidBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppidBytes(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new XDeviceManagerUnRegisterAppRep();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {

                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    XDeviceManagerUnRegisterAppRep other = (XDeviceManagerUnRegisterAppRep) arg1;
                    appid_ = visitor.visitString(
                            !appid_.isEmpty(), appid_,
                            !other.appid_.isEmpty(), other.appid_);
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    appid_ = s;
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // MERGE_FROM_STREAM falls through to here after reading.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (XDeviceManagerUnRegisterAppRep.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final XDeviceManagerUnRegisterAppRep DEFAULT_INSTANCE;

        static {
            XDeviceManagerUnRegisterAppRep defaultInstance = new XDeviceManagerUnRegisterAppRep();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static XDeviceManagerUnRegisterAppRep getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<XDeviceManagerUnRegisterAppRep> PARSER;

        public static Parser<XDeviceManagerUnRegisterAppRep> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by XDeviceManagerUnRegisterAppResp and its builder.
     */
    public interface XDeviceManagerUnRegisterAppRespOrBuilder extends MessageLiteOrBuilder {

        int getRv();
    }

    /**
     * Response with a single int32 field rv, numbered 1.
     */
    public static final class XDeviceManagerUnRegisterAppResp extends GeneratedMessageLite<XDeviceManagerUnRegisterAppResp, XDeviceManagerUnRegisterAppResp.Builder>
            implements XDeviceManagerUnRegisterAppRespOrBuilder {
        private XDeviceManagerUnRegisterAppResp() {

        }

        public static final int RV_FIELD_NUMBER = 1;
        private int rv_;

        @Override
        public int getRv() {
            return rv_;
        }

        private void setRv(int value) {


            rv_ = value;
        }

        private void clearRv() {

            rv_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (rv_ != 0) {
                output.writeInt32(1, rv_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (rv_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, rv_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static XDeviceManagerUnRegisterAppResp parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static XDeviceManagerUnRegisterAppResp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static XDeviceManagerUnRegisterAppResp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static XDeviceManagerUnRegisterAppResp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static XDeviceManagerUnRegisterAppResp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerUnRegisterAppResp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static XDeviceManagerUnRegisterAppResp parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerUnRegisterAppResp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static XDeviceManagerUnRegisterAppResp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerUnRegisterAppResp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(XDeviceManagerUnRegisterAppResp prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        XDeviceManagerUnRegisterAppResp, Builder>
                implements
                    XDeviceManagerUnRegisterAppRespOrBuilder {
            // Construct using com.alipay.iot.service.proto.UnregisterApp.XDeviceManagerUnRegisterAppResp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getRv() {
                return instance.getRv();
            }

            public Builder setRv(int value) {
                copyOnWrite();
                instance.setRv(value);
                return this;
            }

            public Builder clearRv() {
                copyOnWrite();
                instance.clearRv();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new XDeviceManagerUnRegisterAppResp();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {

                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    XDeviceManagerUnRegisterAppResp other = (XDeviceManagerUnRegisterAppResp) arg1;
                    rv_ = visitor.visitInt(rv_ != 0, rv_,
                            other.rv_ != 0, other.rv_);
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {
                                    rv_ = input.readInt32();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // MERGE_FROM_STREAM falls through to here after reading.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (XDeviceManagerUnRegisterAppResp.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final XDeviceManagerUnRegisterAppResp DEFAULT_INSTANCE;

        static {
            XDeviceManagerUnRegisterAppResp defaultInstance = new XDeviceManagerUnRegisterAppResp();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static XDeviceManagerUnRegisterAppResp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<XDeviceManagerUnRegisterAppResp> PARSER;

        public static Parser<XDeviceManagerUnRegisterAppResp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
