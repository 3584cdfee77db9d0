/*
 * Protobuf-lite request and reply messages for sound-bank services: start fetching a bank, poll
 * its fetch status, list its event ids, ask how many parameters an event takes, play an event with
 * or without a parameter, and stop. Requests carry an app id and a bank name, plus an event id and
 * parameter text where needed. Replies carry a flag, a status number, a count or a list of ids.
 * Each message follows the same pattern of Builder-driven private setters, default-skipping writes
 * and dynamicMethod parsing.
 */
package com.alipay.iot.service.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Stand-in for the IoT service's protobuf-lite messages (outside code, not in any registry), written
 * from the fields that the SDK in the tree reads and writes, in the form of RegisterApp and Location.
 * Sound bank services: fetch a bank, poll its fetch status, list its events, play and stop.
 */
public final class SoundPb {
    private SoundPb() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Read access shared by FetchSoundBankReq and its builder.
     */
    public interface FetchSoundBankReqOrBuilder extends MessageLiteOrBuilder {

        String getAppId();

        ByteString getAppIdBytes();

        String getBankName();

        ByteString getBankNameBytes();
    }

    /**
     * Starts fetching a bank of an app.
     */
    public static final class FetchSoundBankReq extends GeneratedMessageLite<FetchSoundBankReq, FetchSoundBankReq.Builder>
            implements FetchSoundBankReqOrBuilder {
        private FetchSoundBankReq() {
            appId_ = "";
            bankName_ = "";
        }

        public static final int APP_ID_FIELD_NUMBER = 1;
        private String appId_;

        @Override
        public String getAppId() {
            return appId_;
        }

        @Override
        public ByteString getAppIdBytes() {
            return ByteString.copyFromUtf8(appId_);
        }

        private void setAppId(String value) {
            Objects.requireNonNull(value);

            appId_ = value;
        }

        private void clearAppId() {

            appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();

        }

        public static final int BANK_NAME_FIELD_NUMBER = 2;
        private String bankName_;

        @Override
        public String getBankName() {
            return bankName_;
        }

        @Override
        public ByteString getBankNameBytes() {
            return ByteString.copyFromUtf8(bankName_);
        }

        private void setBankName(String value) {
            Objects.requireNonNull(value);

            bankName_ = value;
        }

        private void clearBankName() {

            bankName_ = getDefaultInstance().getBankName();
        }

        private void setBankNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            bankName_ = value.toStringUtf8();

        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (!appId_.isEmpty()) {
                output.writeString(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                output.writeString(2, getBankName());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (!appId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getBankName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static FetchSoundBankReq parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FetchSoundBankReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FetchSoundBankReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FetchSoundBankReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FetchSoundBankReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FetchSoundBankReq parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FetchSoundBankReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FetchSoundBankReq prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        FetchSoundBankReq, Builder>
                implements
                    FetchSoundBankReqOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.FetchSoundBankReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public ByteString getAppIdBytes() {
                return instance.getAppIdBytes();
            }

            public Builder setAppId(
                    String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }

            public Builder setAppIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            @Override
            public String getBankName() {
                return instance.getBankName();
            }

            @Override
            public ByteString getBankNameBytes() {
                return instance.getBankNameBytes();
            }

            public Builder setBankName(
                    String value) {
                copyOnWrite();
                instance.setBankName(value);
                return this;
            }

            public Builder clearBankName() {
                copyOnWrite();
                instance.clearBankName();
                return this;
            }

            public Builder setBankNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBankNameBytes(value);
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
                    return new FetchSoundBankReq();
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
                    FetchSoundBankReq other = (FetchSoundBankReq) arg1;
                    appId_ = visitor.visitString(
                            !appId_.isEmpty(), appId_,
                            !other.appId_.isEmpty(), other.appId_);
                    bankName_ = visitor.visitString(
                            !bankName_.isEmpty(), bankName_,
                            !other.bankName_.isEmpty(), other.bankName_);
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

                                    appId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    bankName_ = s;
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
                        synchronized (FetchSoundBankReq.class) {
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


        private static final FetchSoundBankReq DEFAULT_INSTANCE;

        static {
            FetchSoundBankReq defaultInstance = new FetchSoundBankReq();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static FetchSoundBankReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<FetchSoundBankReq> PARSER;

        public static Parser<FetchSoundBankReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by FetchSoundBankRsp and its builder.
     */
    public interface FetchSoundBankRspOrBuilder extends MessageLiteOrBuilder {

        boolean getStartFetchOk();
    }

    /**
     * Whether the fetch started.
     */
    public static final class FetchSoundBankRsp extends GeneratedMessageLite<FetchSoundBankRsp, FetchSoundBankRsp.Builder>
            implements FetchSoundBankRspOrBuilder {
        private FetchSoundBankRsp() {

        }

        public static final int START_FETCH_OK_FIELD_NUMBER = 1;
        private boolean startFetchOk_;

        @Override
        public boolean getStartFetchOk() {
            return startFetchOk_;
        }

        private void setStartFetchOk(boolean value) {


            startFetchOk_ = value;
        }

        private void clearStartFetchOk() {

            startFetchOk_ = false;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (startFetchOk_ != false) {
                output.writeBool(1, startFetchOk_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (startFetchOk_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(1, startFetchOk_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static FetchSoundBankRsp parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FetchSoundBankRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FetchSoundBankRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FetchSoundBankRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FetchSoundBankRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FetchSoundBankRsp parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FetchSoundBankRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FetchSoundBankRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        FetchSoundBankRsp, Builder>
                implements
                    FetchSoundBankRspOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.FetchSoundBankRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean getStartFetchOk() {
                return instance.getStartFetchOk();
            }

            public Builder setStartFetchOk(boolean value) {
                copyOnWrite();
                instance.setStartFetchOk(value);
                return this;
            }

            public Builder clearStartFetchOk() {
                copyOnWrite();
                instance.clearStartFetchOk();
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
                    return new FetchSoundBankRsp();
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
                    FetchSoundBankRsp other = (FetchSoundBankRsp) arg1;
                    startFetchOk_ = visitor.visitBoolean(startFetchOk_ != false, startFetchOk_,
                            other.startFetchOk_ != false, other.startFetchOk_);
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
                                    startFetchOk_ = input.readBool();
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
                        synchronized (FetchSoundBankRsp.class) {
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


        private static final FetchSoundBankRsp DEFAULT_INSTANCE;

        static {
            FetchSoundBankRsp defaultInstance = new FetchSoundBankRsp();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static FetchSoundBankRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<FetchSoundBankRsp> PARSER;

        public static Parser<FetchSoundBankRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by FetchSoundBankStatusReq and its builder.
     */
    public interface FetchSoundBankStatusReqOrBuilder extends MessageLiteOrBuilder {

        String getAppId();

        ByteString getAppIdBytes();

        String getBankName();

        ByteString getBankNameBytes();
    }

    /**
     * Asks how the fetch of a bank goes.
     */
    public static final class FetchSoundBankStatusReq extends GeneratedMessageLite<FetchSoundBankStatusReq, FetchSoundBankStatusReq.Builder>
            implements FetchSoundBankStatusReqOrBuilder {
        private FetchSoundBankStatusReq() {
            appId_ = "";
            bankName_ = "";
        }

        public static final int APP_ID_FIELD_NUMBER = 1;
        private String appId_;

        @Override
        public String getAppId() {
            return appId_;
        }

        @Override
        public ByteString getAppIdBytes() {
            return ByteString.copyFromUtf8(appId_);
        }

        private void setAppId(String value) {
            Objects.requireNonNull(value);

            appId_ = value;
        }

        private void clearAppId() {

            appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();

        }

        public static final int BANK_NAME_FIELD_NUMBER = 2;
        private String bankName_;

        @Override
        public String getBankName() {
            return bankName_;
        }

        @Override
        public ByteString getBankNameBytes() {
            return ByteString.copyFromUtf8(bankName_);
        }

        private void setBankName(String value) {
            Objects.requireNonNull(value);

            bankName_ = value;
        }

        private void clearBankName() {

            bankName_ = getDefaultInstance().getBankName();
        }

        private void setBankNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            bankName_ = value.toStringUtf8();

        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (!appId_.isEmpty()) {
                output.writeString(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                output.writeString(2, getBankName());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (!appId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getBankName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static FetchSoundBankStatusReq parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FetchSoundBankStatusReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FetchSoundBankStatusReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FetchSoundBankStatusReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FetchSoundBankStatusReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankStatusReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FetchSoundBankStatusReq parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankStatusReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FetchSoundBankStatusReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankStatusReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FetchSoundBankStatusReq prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        FetchSoundBankStatusReq, Builder>
                implements
                    FetchSoundBankStatusReqOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.FetchSoundBankStatusReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public ByteString getAppIdBytes() {
                return instance.getAppIdBytes();
            }

            public Builder setAppId(
                    String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }

            public Builder setAppIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            @Override
            public String getBankName() {
                return instance.getBankName();
            }

            @Override
            public ByteString getBankNameBytes() {
                return instance.getBankNameBytes();
            }

            public Builder setBankName(
                    String value) {
                copyOnWrite();
                instance.setBankName(value);
                return this;
            }

            public Builder clearBankName() {
                copyOnWrite();
                instance.clearBankName();
                return this;
            }

            public Builder setBankNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBankNameBytes(value);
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
                    return new FetchSoundBankStatusReq();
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
                    FetchSoundBankStatusReq other = (FetchSoundBankStatusReq) arg1;
                    appId_ = visitor.visitString(
                            !appId_.isEmpty(), appId_,
                            !other.appId_.isEmpty(), other.appId_);
                    bankName_ = visitor.visitString(
                            !bankName_.isEmpty(), bankName_,
                            !other.bankName_.isEmpty(), other.bankName_);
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

                                    appId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    bankName_ = s;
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
                        synchronized (FetchSoundBankStatusReq.class) {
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


        private static final FetchSoundBankStatusReq DEFAULT_INSTANCE;

        static {
            FetchSoundBankStatusReq defaultInstance = new FetchSoundBankStatusReq();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static FetchSoundBankStatusReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<FetchSoundBankStatusReq> PARSER;

        public static Parser<FetchSoundBankStatusReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by FetchSoundBankStatusRsp and its builder.
     */
    public interface FetchSoundBankStatusRspOrBuilder extends MessageLiteOrBuilder {

        int getStatus();
    }

    /**
     * Fetch status: 0 done, 1 failed, 2 still busy.
     */
    public static final class FetchSoundBankStatusRsp extends GeneratedMessageLite<FetchSoundBankStatusRsp, FetchSoundBankStatusRsp.Builder>
            implements FetchSoundBankStatusRspOrBuilder {
        private FetchSoundBankStatusRsp() {

        }

        public static final int STATUS_FIELD_NUMBER = 1;
        private int status_;

        @Override
        public int getStatus() {
            return status_;
        }

        private void setStatus(int value) {


            status_ = value;
        }

        private void clearStatus() {

            status_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (status_ != 0) {
                output.writeInt32(1, status_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (status_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, status_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static FetchSoundBankStatusRsp parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FetchSoundBankStatusRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FetchSoundBankStatusRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FetchSoundBankStatusRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FetchSoundBankStatusRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankStatusRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FetchSoundBankStatusRsp parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankStatusRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FetchSoundBankStatusRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FetchSoundBankStatusRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FetchSoundBankStatusRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        FetchSoundBankStatusRsp, Builder>
                implements
                    FetchSoundBankStatusRspOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.FetchSoundBankStatusRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getStatus() {
                return instance.getStatus();
            }

            public Builder setStatus(int value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            public Builder clearStatus() {
                copyOnWrite();
                instance.clearStatus();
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
                    return new FetchSoundBankStatusRsp();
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
                    FetchSoundBankStatusRsp other = (FetchSoundBankStatusRsp) arg1;
                    status_ = visitor.visitInt(status_ != 0, status_,
                            other.status_ != 0, other.status_);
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
                                    status_ = input.readInt32();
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
                        synchronized (FetchSoundBankStatusRsp.class) {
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


        private static final FetchSoundBankStatusRsp DEFAULT_INSTANCE;

        static {
            FetchSoundBankStatusRsp defaultInstance = new FetchSoundBankStatusRsp();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static FetchSoundBankStatusRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<FetchSoundBankStatusRsp> PARSER;

        public static Parser<FetchSoundBankStatusRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by GetEventListReq and its builder.
     */
    public interface GetEventListReqOrBuilder extends MessageLiteOrBuilder {

        String getAppId();

        ByteString getAppIdBytes();

        String getBankName();

        ByteString getBankNameBytes();
    }

    /**
     * Asks for the events of a bank.
     */
    public static final class GetEventListReq extends GeneratedMessageLite<GetEventListReq, GetEventListReq.Builder>
            implements GetEventListReqOrBuilder {
        private GetEventListReq() {
            appId_ = "";
            bankName_ = "";
        }

        public static final int APP_ID_FIELD_NUMBER = 1;
        private String appId_;

        @Override
        public String getAppId() {
            return appId_;
        }

        @Override
        public ByteString getAppIdBytes() {
            return ByteString.copyFromUtf8(appId_);
        }

        private void setAppId(String value) {
            Objects.requireNonNull(value);

            appId_ = value;
        }

        private void clearAppId() {

            appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();

        }

        public static final int BANK_NAME_FIELD_NUMBER = 2;
        private String bankName_;

        @Override
        public String getBankName() {
            return bankName_;
        }

        @Override
        public ByteString getBankNameBytes() {
            return ByteString.copyFromUtf8(bankName_);
        }

        private void setBankName(String value) {
            Objects.requireNonNull(value);

            bankName_ = value;
        }

        private void clearBankName() {

            bankName_ = getDefaultInstance().getBankName();
        }

        private void setBankNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            bankName_ = value.toStringUtf8();

        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (!appId_.isEmpty()) {
                output.writeString(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                output.writeString(2, getBankName());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (!appId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getBankName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static GetEventListReq parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GetEventListReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GetEventListReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GetEventListReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GetEventListReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventListReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GetEventListReq parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventListReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GetEventListReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventListReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GetEventListReq prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetEventListReq, Builder>
                implements
                    GetEventListReqOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.GetEventListReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public ByteString getAppIdBytes() {
                return instance.getAppIdBytes();
            }

            public Builder setAppId(
                    String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }

            public Builder setAppIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            @Override
            public String getBankName() {
                return instance.getBankName();
            }

            @Override
            public ByteString getBankNameBytes() {
                return instance.getBankNameBytes();
            }

            public Builder setBankName(
                    String value) {
                copyOnWrite();
                instance.setBankName(value);
                return this;
            }

            public Builder clearBankName() {
                copyOnWrite();
                instance.clearBankName();
                return this;
            }

            public Builder setBankNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBankNameBytes(value);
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
                    return new GetEventListReq();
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
                    GetEventListReq other = (GetEventListReq) arg1;
                    appId_ = visitor.visitString(
                            !appId_.isEmpty(), appId_,
                            !other.appId_.isEmpty(), other.appId_);
                    bankName_ = visitor.visitString(
                            !bankName_.isEmpty(), bankName_,
                            !other.bankName_.isEmpty(), other.bankName_);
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

                                    appId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    bankName_ = s;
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
                        synchronized (GetEventListReq.class) {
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


        private static final GetEventListReq DEFAULT_INSTANCE;

        static {
            GetEventListReq defaultInstance = new GetEventListReq();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static GetEventListReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetEventListReq> PARSER;

        public static Parser<GetEventListReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by GetEventListRsp and its builder.
     */
    public interface GetEventListRspOrBuilder extends MessageLiteOrBuilder {

        java.util.List<String> getEventListList();

        int getEventListCount();

        String getEventList(int index);
    }

    /**
     * The event ids of a bank.
     */
    public static final class GetEventListRsp extends GeneratedMessageLite<GetEventListRsp, GetEventListRsp.Builder>
            implements GetEventListRspOrBuilder {
        private GetEventListRsp() {
            eventList_ = emptyProtobufList();
        }

        public static final int EVENT_LIST_FIELD_NUMBER = 1;
        private Internal.ProtobufList<String> eventList_;

        @Override
        public java.util.List<String> getEventListList() {
            return eventList_;
        }

        @Override
        public int getEventListCount() {
            return eventList_.size();
        }

        @Override
        public String getEventList(int index) {
            return eventList_.get(index);
        }

        private void ensureEventListIsMutable() {
            // A parsed or built message holds a frozen list, so it is copied before the first change.
            if (!eventList_.isModifiable()) {
                eventList_ =
                        GeneratedMessageLite.mutableCopy(eventList_);
            }
        }

        private void setEventList(
                int index, String value) {
            Objects.requireNonNull(value);
            ensureEventListIsMutable();
            eventList_.set(index, value);
        }

        private void addEventList(String value) {
            Objects.requireNonNull(value);
            ensureEventListIsMutable();
            eventList_.add(value);
        }

        private void addAllEventList(
                Iterable<? extends String> values) {
            ensureEventListIsMutable();
            AbstractMessageLite.addAll(
                    values, eventList_);
        }

        private void clearEventList() {
            eventList_ = emptyProtobufList();
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            for (int i = 0; i < eventList_.size(); i++) {
                output.writeString(1, eventList_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            {
                int dataSize = 0;
                for (int i = 0; i < eventList_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeStringSizeNoTag(eventList_.get(i));
                }
                size += dataSize;
                size += 1 * getEventListList().size();
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static GetEventListRsp parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GetEventListRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GetEventListRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GetEventListRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GetEventListRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventListRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GetEventListRsp parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventListRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GetEventListRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventListRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GetEventListRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetEventListRsp, Builder>
                implements
                    GetEventListRspOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.GetEventListRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public java.util.List<String> getEventListList() {
                return java.util.Collections.unmodifiableList(
                        instance.getEventListList());
            }

            @Override
            public int getEventListCount() {
                return instance.getEventListCount();
            }

            @Override
            public String getEventList(int index) {
                return instance.getEventList(index);
            }

            public Builder setEventList(
                    int index, String value) {
                copyOnWrite();
                instance.setEventList(index, value);
                return this;
            }

            public Builder addEventList(String value) {
                copyOnWrite();
                instance.addEventList(value);
                return this;
            }

            public Builder addAllEventList(
                    Iterable<? extends String> values) {
                copyOnWrite();
                instance.addAllEventList(values);
                return this;
            }

            public Builder clearEventList() {
                copyOnWrite();
                instance.clearEventList();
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
                    return new GetEventListRsp();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    eventList_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetEventListRsp other = (GetEventListRsp) arg1;
                    eventList_ = visitor.visitList(eventList_, other.eventList_);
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
                                    if (!eventList_.isModifiable()) {
                                        eventList_ =
                                                GeneratedMessageLite.mutableCopy(eventList_);
                                    }
                                    eventList_.add(s);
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
                        synchronized (GetEventListRsp.class) {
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


        private static final GetEventListRsp DEFAULT_INSTANCE;

        static {
            GetEventListRsp defaultInstance = new GetEventListRsp();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static GetEventListRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetEventListRsp> PARSER;

        public static Parser<GetEventListRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by GetEventParamNumberReq and its builder.
     */
    public interface GetEventParamNumberReqOrBuilder extends MessageLiteOrBuilder {

        String getAppId();

        ByteString getAppIdBytes();

        String getBankName();

        ByteString getBankNameBytes();

        String getEventId();

        ByteString getEventIdBytes();
    }

    /**
     * Asks how many parameters an event takes.
     */
    public static final class GetEventParamNumberReq extends GeneratedMessageLite<GetEventParamNumberReq, GetEventParamNumberReq.Builder>
            implements GetEventParamNumberReqOrBuilder {
        private GetEventParamNumberReq() {
            appId_ = "";
            bankName_ = "";
            eventId_ = "";
        }

        public static final int APP_ID_FIELD_NUMBER = 1;
        private String appId_;

        @Override
        public String getAppId() {
            return appId_;
        }

        @Override
        public ByteString getAppIdBytes() {
            return ByteString.copyFromUtf8(appId_);
        }

        private void setAppId(String value) {
            Objects.requireNonNull(value);

            appId_ = value;
        }

        private void clearAppId() {

            appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();

        }

        public static final int BANK_NAME_FIELD_NUMBER = 2;
        private String bankName_;

        @Override
        public String getBankName() {
            return bankName_;
        }

        @Override
        public ByteString getBankNameBytes() {
            return ByteString.copyFromUtf8(bankName_);
        }

        private void setBankName(String value) {
            Objects.requireNonNull(value);

            bankName_ = value;
        }

        private void clearBankName() {

            bankName_ = getDefaultInstance().getBankName();
        }

        private void setBankNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            bankName_ = value.toStringUtf8();

        }

        public static final int EVENT_ID_FIELD_NUMBER = 3;
        private String eventId_;

        @Override
        public String getEventId() {
            return eventId_;
        }

        @Override
        public ByteString getEventIdBytes() {
            return ByteString.copyFromUtf8(eventId_);
        }

        private void setEventId(String value) {
            Objects.requireNonNull(value);

            eventId_ = value;
        }

        private void clearEventId() {

            eventId_ = getDefaultInstance().getEventId();
        }

        private void setEventIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            eventId_ = value.toStringUtf8();

        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (!appId_.isEmpty()) {
                output.writeString(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                output.writeString(2, getBankName());
            }
            if (!eventId_.isEmpty()) {
                output.writeString(3, getEventId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (!appId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getBankName());
            }
            if (!eventId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getEventId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static GetEventParamNumberReq parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GetEventParamNumberReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GetEventParamNumberReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GetEventParamNumberReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GetEventParamNumberReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventParamNumberReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GetEventParamNumberReq parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventParamNumberReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GetEventParamNumberReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventParamNumberReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GetEventParamNumberReq prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetEventParamNumberReq, Builder>
                implements
                    GetEventParamNumberReqOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.GetEventParamNumberReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public ByteString getAppIdBytes() {
                return instance.getAppIdBytes();
            }

            public Builder setAppId(
                    String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }

            public Builder setAppIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            @Override
            public String getBankName() {
                return instance.getBankName();
            }

            @Override
            public ByteString getBankNameBytes() {
                return instance.getBankNameBytes();
            }

            public Builder setBankName(
                    String value) {
                copyOnWrite();
                instance.setBankName(value);
                return this;
            }

            public Builder clearBankName() {
                copyOnWrite();
                instance.clearBankName();
                return this;
            }

            public Builder setBankNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBankNameBytes(value);
                return this;
            }

            @Override
            public String getEventId() {
                return instance.getEventId();
            }

            @Override
            public ByteString getEventIdBytes() {
                return instance.getEventIdBytes();
            }

            public Builder setEventId(
                    String value) {
                copyOnWrite();
                instance.setEventId(value);
                return this;
            }

            public Builder clearEventId() {
                copyOnWrite();
                instance.clearEventId();
                return this;
            }

            public Builder setEventIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setEventIdBytes(value);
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
                    return new GetEventParamNumberReq();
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
                    GetEventParamNumberReq other = (GetEventParamNumberReq) arg1;
                    appId_ = visitor.visitString(
                            !appId_.isEmpty(), appId_,
                            !other.appId_.isEmpty(), other.appId_);
                    bankName_ = visitor.visitString(
                            !bankName_.isEmpty(), bankName_,
                            !other.bankName_.isEmpty(), other.bankName_);
                    eventId_ = visitor.visitString(
                            !eventId_.isEmpty(), eventId_,
                            !other.eventId_.isEmpty(), other.eventId_);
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

                                    appId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    bankName_ = s;
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    eventId_ = s;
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
                        synchronized (GetEventParamNumberReq.class) {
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


        private static final GetEventParamNumberReq DEFAULT_INSTANCE;

        static {
            GetEventParamNumberReq defaultInstance = new GetEventParamNumberReq();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static GetEventParamNumberReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetEventParamNumberReq> PARSER;

        public static Parser<GetEventParamNumberReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by GetEventParamNumberRsp and its builder.
     */
    public interface GetEventParamNumberRspOrBuilder extends MessageLiteOrBuilder {

        int getNum();
    }

    /**
     * The number of parameters.
     */
    public static final class GetEventParamNumberRsp extends GeneratedMessageLite<GetEventParamNumberRsp, GetEventParamNumberRsp.Builder>
            implements GetEventParamNumberRspOrBuilder {
        private GetEventParamNumberRsp() {

        }

        public static final int NUM_FIELD_NUMBER = 1;
        private int num_;

        @Override
        public int getNum() {
            return num_;
        }

        private void setNum(int value) {


            num_ = value;
        }

        private void clearNum() {

            num_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (num_ != 0) {
                output.writeInt32(1, num_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (num_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, num_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static GetEventParamNumberRsp parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GetEventParamNumberRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GetEventParamNumberRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GetEventParamNumberRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GetEventParamNumberRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventParamNumberRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GetEventParamNumberRsp parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventParamNumberRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GetEventParamNumberRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static GetEventParamNumberRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GetEventParamNumberRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetEventParamNumberRsp, Builder>
                implements
                    GetEventParamNumberRspOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.GetEventParamNumberRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getNum() {
                return instance.getNum();
            }

            public Builder setNum(int value) {
                copyOnWrite();
                instance.setNum(value);
                return this;
            }

            public Builder clearNum() {
                copyOnWrite();
                instance.clearNum();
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
                    return new GetEventParamNumberRsp();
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
                    GetEventParamNumberRsp other = (GetEventParamNumberRsp) arg1;
                    num_ = visitor.visitInt(num_ != 0, num_,
                            other.num_ != 0, other.num_);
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
                                    num_ = input.readInt32();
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
                        synchronized (GetEventParamNumberRsp.class) {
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


        private static final GetEventParamNumberRsp DEFAULT_INSTANCE;

        static {
            GetEventParamNumberRsp defaultInstance = new GetEventParamNumberRsp();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static GetEventParamNumberRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetEventParamNumberRsp> PARSER;

        public static Parser<GetEventParamNumberRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by PlayReq and its builder.
     */
    public interface PlayReqOrBuilder extends MessageLiteOrBuilder {

        String getAppId();

        ByteString getAppIdBytes();

        String getBankName();

        ByteString getBankNameBytes();

        String getEventId();

        ByteString getEventIdBytes();
    }

    /**
     * Plays an event that takes no parameter.
     */
    public static final class PlayReq extends GeneratedMessageLite<PlayReq, PlayReq.Builder>
            implements PlayReqOrBuilder {
        private PlayReq() {
            appId_ = "";
            bankName_ = "";
            eventId_ = "";
        }

        public static final int APP_ID_FIELD_NUMBER = 1;
        private String appId_;

        @Override
        public String getAppId() {
            return appId_;
        }

        @Override
        public ByteString getAppIdBytes() {
            return ByteString.copyFromUtf8(appId_);
        }

        private void setAppId(String value) {
            Objects.requireNonNull(value);

            appId_ = value;
        }

        private void clearAppId() {

            appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();

        }

        public static final int BANK_NAME_FIELD_NUMBER = 2;
        private String bankName_;

        @Override
        public String getBankName() {
            return bankName_;
        }

        @Override
        public ByteString getBankNameBytes() {
            return ByteString.copyFromUtf8(bankName_);
        }

        private void setBankName(String value) {
            Objects.requireNonNull(value);

            bankName_ = value;
        }

        private void clearBankName() {

            bankName_ = getDefaultInstance().getBankName();
        }

        private void setBankNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            bankName_ = value.toStringUtf8();

        }

        public static final int EVENT_ID_FIELD_NUMBER = 3;
        private String eventId_;

        @Override
        public String getEventId() {
            return eventId_;
        }

        @Override
        public ByteString getEventIdBytes() {
            return ByteString.copyFromUtf8(eventId_);
        }

        private void setEventId(String value) {
            Objects.requireNonNull(value);

            eventId_ = value;
        }

        private void clearEventId() {

            eventId_ = getDefaultInstance().getEventId();
        }

        private void setEventIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            eventId_ = value.toStringUtf8();

        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (!appId_.isEmpty()) {
                output.writeString(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                output.writeString(2, getBankName());
            }
            if (!eventId_.isEmpty()) {
                output.writeString(3, getEventId());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (!appId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getBankName());
            }
            if (!eventId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getEventId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PlayReq parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PlayReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PlayReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PlayReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PlayReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PlayReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PlayReq parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PlayReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PlayReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PlayReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PlayReq prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        PlayReq, Builder>
                implements
                    PlayReqOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.PlayReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public ByteString getAppIdBytes() {
                return instance.getAppIdBytes();
            }

            public Builder setAppId(
                    String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }

            public Builder setAppIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            @Override
            public String getBankName() {
                return instance.getBankName();
            }

            @Override
            public ByteString getBankNameBytes() {
                return instance.getBankNameBytes();
            }

            public Builder setBankName(
                    String value) {
                copyOnWrite();
                instance.setBankName(value);
                return this;
            }

            public Builder clearBankName() {
                copyOnWrite();
                instance.clearBankName();
                return this;
            }

            public Builder setBankNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBankNameBytes(value);
                return this;
            }

            @Override
            public String getEventId() {
                return instance.getEventId();
            }

            @Override
            public ByteString getEventIdBytes() {
                return instance.getEventIdBytes();
            }

            public Builder setEventId(
                    String value) {
                copyOnWrite();
                instance.setEventId(value);
                return this;
            }

            public Builder clearEventId() {
                copyOnWrite();
                instance.clearEventId();
                return this;
            }

            public Builder setEventIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setEventIdBytes(value);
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
                    return new PlayReq();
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
                    PlayReq other = (PlayReq) arg1;
                    appId_ = visitor.visitString(
                            !appId_.isEmpty(), appId_,
                            !other.appId_.isEmpty(), other.appId_);
                    bankName_ = visitor.visitString(
                            !bankName_.isEmpty(), bankName_,
                            !other.bankName_.isEmpty(), other.bankName_);
                    eventId_ = visitor.visitString(
                            !eventId_.isEmpty(), eventId_,
                            !other.eventId_.isEmpty(), other.eventId_);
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

                                    appId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    bankName_ = s;
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    eventId_ = s;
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
                        synchronized (PlayReq.class) {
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


        private static final PlayReq DEFAULT_INSTANCE;

        static {
            PlayReq defaultInstance = new PlayReq();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PlayReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PlayReq> PARSER;

        public static Parser<PlayReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by PlayWithParamReq and its builder.
     */
    public interface PlayWithParamReqOrBuilder extends MessageLiteOrBuilder {

        String getAppId();

        ByteString getAppIdBytes();

        String getBankName();

        ByteString getBankNameBytes();

        String getEventId();

        ByteString getEventIdBytes();

        String getParam();

        ByteString getParamBytes();
    }

    /**
     * Plays an event with its parameter text.
     */
    public static final class PlayWithParamReq extends GeneratedMessageLite<PlayWithParamReq, PlayWithParamReq.Builder>
            implements PlayWithParamReqOrBuilder {
        private PlayWithParamReq() {
            appId_ = "";
            bankName_ = "";
            eventId_ = "";
            param_ = "";
        }

        public static final int APP_ID_FIELD_NUMBER = 1;
        private String appId_;

        @Override
        public String getAppId() {
            return appId_;
        }

        @Override
        public ByteString getAppIdBytes() {
            return ByteString.copyFromUtf8(appId_);
        }

        private void setAppId(String value) {
            Objects.requireNonNull(value);

            appId_ = value;
        }

        private void clearAppId() {

            appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();

        }

        public static final int BANK_NAME_FIELD_NUMBER = 2;
        private String bankName_;

        @Override
        public String getBankName() {
            return bankName_;
        }

        @Override
        public ByteString getBankNameBytes() {
            return ByteString.copyFromUtf8(bankName_);
        }

        private void setBankName(String value) {
            Objects.requireNonNull(value);

            bankName_ = value;
        }

        private void clearBankName() {

            bankName_ = getDefaultInstance().getBankName();
        }

        private void setBankNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            bankName_ = value.toStringUtf8();

        }

        public static final int EVENT_ID_FIELD_NUMBER = 3;
        private String eventId_;

        @Override
        public String getEventId() {
            return eventId_;
        }

        @Override
        public ByteString getEventIdBytes() {
            return ByteString.copyFromUtf8(eventId_);
        }

        private void setEventId(String value) {
            Objects.requireNonNull(value);

            eventId_ = value;
        }

        private void clearEventId() {

            eventId_ = getDefaultInstance().getEventId();
        }

        private void setEventIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            eventId_ = value.toStringUtf8();

        }

        public static final int PARAM_FIELD_NUMBER = 4;
        private String param_;

        @Override
        public String getParam() {
            return param_;
        }

        @Override
        public ByteString getParamBytes() {
            return ByteString.copyFromUtf8(param_);
        }

        private void setParam(String value) {
            Objects.requireNonNull(value);

            param_ = value;
        }

        private void clearParam() {

            param_ = getDefaultInstance().getParam();
        }

        private void setParamBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            param_ = value.toStringUtf8();

        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (!appId_.isEmpty()) {
                output.writeString(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                output.writeString(2, getBankName());
            }
            if (!eventId_.isEmpty()) {
                output.writeString(3, getEventId());
            }
            if (!param_.isEmpty()) {
                output.writeString(4, getParam());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (!appId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getBankName());
            }
            if (!eventId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getEventId());
            }
            if (!param_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(4, getParam());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PlayWithParamReq parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PlayWithParamReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PlayWithParamReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PlayWithParamReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PlayWithParamReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PlayWithParamReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PlayWithParamReq parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PlayWithParamReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PlayWithParamReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PlayWithParamReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PlayWithParamReq prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        PlayWithParamReq, Builder>
                implements
                    PlayWithParamReqOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.PlayWithParamReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public ByteString getAppIdBytes() {
                return instance.getAppIdBytes();
            }

            public Builder setAppId(
                    String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }

            public Builder setAppIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            @Override
            public String getBankName() {
                return instance.getBankName();
            }

            @Override
            public ByteString getBankNameBytes() {
                return instance.getBankNameBytes();
            }

            public Builder setBankName(
                    String value) {
                copyOnWrite();
                instance.setBankName(value);
                return this;
            }

            public Builder clearBankName() {
                copyOnWrite();
                instance.clearBankName();
                return this;
            }

            public Builder setBankNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBankNameBytes(value);
                return this;
            }

            @Override
            public String getEventId() {
                return instance.getEventId();
            }

            @Override
            public ByteString getEventIdBytes() {
                return instance.getEventIdBytes();
            }

            public Builder setEventId(
                    String value) {
                copyOnWrite();
                instance.setEventId(value);
                return this;
            }

            public Builder clearEventId() {
                copyOnWrite();
                instance.clearEventId();
                return this;
            }

            public Builder setEventIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setEventIdBytes(value);
                return this;
            }

            @Override
            public String getParam() {
                return instance.getParam();
            }

            @Override
            public ByteString getParamBytes() {
                return instance.getParamBytes();
            }

            public Builder setParam(
                    String value) {
                copyOnWrite();
                instance.setParam(value);
                return this;
            }

            public Builder clearParam() {
                copyOnWrite();
                instance.clearParam();
                return this;
            }

            public Builder setParamBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setParamBytes(value);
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
                    return new PlayWithParamReq();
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
                    PlayWithParamReq other = (PlayWithParamReq) arg1;
                    appId_ = visitor.visitString(
                            !appId_.isEmpty(), appId_,
                            !other.appId_.isEmpty(), other.appId_);
                    bankName_ = visitor.visitString(
                            !bankName_.isEmpty(), bankName_,
                            !other.bankName_.isEmpty(), other.bankName_);
                    eventId_ = visitor.visitString(
                            !eventId_.isEmpty(), eventId_,
                            !other.eventId_.isEmpty(), other.eventId_);
                    param_ = visitor.visitString(
                            !param_.isEmpty(), param_,
                            !other.param_.isEmpty(), other.param_);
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

                                    appId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    bankName_ = s;
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    eventId_ = s;
                                    break;
                                }
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    param_ = s;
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
                        synchronized (PlayWithParamReq.class) {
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


        private static final PlayWithParamReq DEFAULT_INSTANCE;

        static {
            PlayWithParamReq defaultInstance = new PlayWithParamReq();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PlayWithParamReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PlayWithParamReq> PARSER;

        public static Parser<PlayWithParamReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by PlayRsp and its builder.
     */
    public interface PlayRspOrBuilder extends MessageLiteOrBuilder {

        boolean getStartPlayOk();
    }

    /**
     * Whether playback started.
     */
    public static final class PlayRsp extends GeneratedMessageLite<PlayRsp, PlayRsp.Builder>
            implements PlayRspOrBuilder {
        private PlayRsp() {

        }

        public static final int START_PLAY_OK_FIELD_NUMBER = 1;
        private boolean startPlayOk_;

        @Override
        public boolean getStartPlayOk() {
            return startPlayOk_;
        }

        private void setStartPlayOk(boolean value) {


            startPlayOk_ = value;
        }

        private void clearStartPlayOk() {

            startPlayOk_ = false;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (startPlayOk_ != false) {
                output.writeBool(1, startPlayOk_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (startPlayOk_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(1, startPlayOk_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PlayRsp parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PlayRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PlayRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PlayRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PlayRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PlayRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PlayRsp parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PlayRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PlayRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PlayRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PlayRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        PlayRsp, Builder>
                implements
                    PlayRspOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.PlayRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean getStartPlayOk() {
                return instance.getStartPlayOk();
            }

            public Builder setStartPlayOk(boolean value) {
                copyOnWrite();
                instance.setStartPlayOk(value);
                return this;
            }

            public Builder clearStartPlayOk() {
                copyOnWrite();
                instance.clearStartPlayOk();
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
                    return new PlayRsp();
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
                    PlayRsp other = (PlayRsp) arg1;
                    startPlayOk_ = visitor.visitBoolean(startPlayOk_ != false, startPlayOk_,
                            other.startPlayOk_ != false, other.startPlayOk_);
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
                                    startPlayOk_ = input.readBool();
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
                        synchronized (PlayRsp.class) {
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


        private static final PlayRsp DEFAULT_INSTANCE;

        static {
            PlayRsp defaultInstance = new PlayRsp();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PlayRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PlayRsp> PARSER;

        public static Parser<PlayRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by StopReq and its builder.
     */
    public interface StopReqOrBuilder extends MessageLiteOrBuilder {

        String getAppId();

        ByteString getAppIdBytes();

        String getBankName();

        ByteString getBankNameBytes();
    }

    /**
     * Stops what a bank plays.
     */
    public static final class StopReq extends GeneratedMessageLite<StopReq, StopReq.Builder>
            implements StopReqOrBuilder {
        private StopReq() {
            appId_ = "";
            bankName_ = "";
        }

        public static final int APP_ID_FIELD_NUMBER = 1;
        private String appId_;

        @Override
        public String getAppId() {
            return appId_;
        }

        @Override
        public ByteString getAppIdBytes() {
            return ByteString.copyFromUtf8(appId_);
        }

        private void setAppId(String value) {
            Objects.requireNonNull(value);

            appId_ = value;
        }

        private void clearAppId() {

            appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();

        }

        public static final int BANK_NAME_FIELD_NUMBER = 2;
        private String bankName_;

        @Override
        public String getBankName() {
            return bankName_;
        }

        @Override
        public ByteString getBankNameBytes() {
            return ByteString.copyFromUtf8(bankName_);
        }

        private void setBankName(String value) {
            Objects.requireNonNull(value);

            bankName_ = value;
        }

        private void clearBankName() {

            bankName_ = getDefaultInstance().getBankName();
        }

        private void setBankNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            bankName_ = value.toStringUtf8();

        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (!appId_.isEmpty()) {
                output.writeString(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                output.writeString(2, getBankName());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (!appId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getAppId());
            }
            if (!bankName_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getBankName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static StopReq parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StopReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static StopReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StopReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static StopReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static StopReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static StopReq parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static StopReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static StopReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static StopReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(StopReq prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        StopReq, Builder>
                implements
                    StopReqOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.StopReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public ByteString getAppIdBytes() {
                return instance.getAppIdBytes();
            }

            public Builder setAppId(
                    String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }

            public Builder setAppIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            @Override
            public String getBankName() {
                return instance.getBankName();
            }

            @Override
            public ByteString getBankNameBytes() {
                return instance.getBankNameBytes();
            }

            public Builder setBankName(
                    String value) {
                copyOnWrite();
                instance.setBankName(value);
                return this;
            }

            public Builder clearBankName() {
                copyOnWrite();
                instance.clearBankName();
                return this;
            }

            public Builder setBankNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBankNameBytes(value);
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
                    return new StopReq();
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
                    StopReq other = (StopReq) arg1;
                    appId_ = visitor.visitString(
                            !appId_.isEmpty(), appId_,
                            !other.appId_.isEmpty(), other.appId_);
                    bankName_ = visitor.visitString(
                            !bankName_.isEmpty(), bankName_,
                            !other.bankName_.isEmpty(), other.bankName_);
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

                                    appId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    bankName_ = s;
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
                        synchronized (StopReq.class) {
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


        private static final StopReq DEFAULT_INSTANCE;

        static {
            StopReq defaultInstance = new StopReq();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static StopReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<StopReq> PARSER;

        public static Parser<StopReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by StopRsp and its builder.
     */
    public interface StopRspOrBuilder extends MessageLiteOrBuilder {

        boolean getStartStopOk();
    }

    /**
     * Whether the stop was taken.
     */
    public static final class StopRsp extends GeneratedMessageLite<StopRsp, StopRsp.Builder>
            implements StopRspOrBuilder {
        private StopRsp() {

        }

        public static final int START_STOP_OK_FIELD_NUMBER = 1;
        private boolean startStopOk_;

        @Override
        public boolean getStartStopOk() {
            return startStopOk_;
        }

        private void setStartStopOk(boolean value) {


            startStopOk_ = value;
        }

        private void clearStartStopOk() {

            startStopOk_ = false;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (startStopOk_ != false) {
                output.writeBool(1, startStopOk_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (startStopOk_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(1, startStopOk_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static StopRsp parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StopRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static StopRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StopRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static StopRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static StopRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static StopRsp parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static StopRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static StopRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static StopRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(StopRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        StopRsp, Builder>
                implements
                    StopRspOrBuilder {
            // Construct using com.alipay.iot.service.proto.SoundPb.StopRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean getStartStopOk() {
                return instance.getStartStopOk();
            }

            public Builder setStartStopOk(boolean value) {
                copyOnWrite();
                instance.setStartStopOk(value);
                return this;
            }

            public Builder clearStartStopOk() {
                copyOnWrite();
                instance.clearStartStopOk();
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
                    return new StopRsp();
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
                    StopRsp other = (StopRsp) arg1;
                    startStopOk_ = visitor.visitBoolean(startStopOk_ != false, startStopOk_,
                            other.startStopOk_ != false, other.startStopOk_);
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
                                    startStopOk_ = input.readBool();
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
                        synchronized (StopRsp.class) {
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


        private static final StopRsp DEFAULT_INSTANCE;

        static {
            StopRsp defaultInstance = new StopRsp();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static StopRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<StopRsp> PARSER;

        public static Parser<StopRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
