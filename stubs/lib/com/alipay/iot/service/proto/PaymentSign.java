/*
 * Protobuf-lite request and reply messages for signing a payment code. The request carries a code,
 * an amount and a mode number, and the reply carries a numeric return code and a signed value.
 * Each message has private setters that its Builder reaches after copyOnWrite, skips fields left
 * at their default when written, and is parsed through dynamicMethod.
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
 * Service alipay_payment_sign_passive: a code to sign, and the signed value or a return code.
 */
public final class PaymentSign {
    private PaymentSign() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Read access shared by PaymentSignPassiveReq and its builder.
     */
    public interface PaymentSignPassiveReqOrBuilder extends MessageLiteOrBuilder {

        String getCode();

        ByteString getCodeBytes();

        String getAmount();

        ByteString getAmountBytes();

        int getMode();
    }

    /**
     * Request: the code (or token), the amount ("" for none) and the payment mode number.
     */
    public static final class PaymentSignPassiveReq extends GeneratedMessageLite<PaymentSignPassiveReq, PaymentSignPassiveReq.Builder>
            implements PaymentSignPassiveReqOrBuilder {
        private PaymentSignPassiveReq() {
            code_ = "";
            amount_ = "";
        }

        public static final int CODE_FIELD_NUMBER = 1;
        private String code_;

        @Override
        public String getCode() {
            return code_;
        }

        @Override
        public ByteString getCodeBytes() {
            return ByteString.copyFromUtf8(code_);
        }

        private void setCode(String value) {
            Objects.requireNonNull(value);

            code_ = value;
        }

        private void clearCode() {

            code_ = getDefaultInstance().getCode();
        }

        private void setCodeBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            code_ = value.toStringUtf8();

        }

        public static final int AMOUNT_FIELD_NUMBER = 2;
        private String amount_;

        @Override
        public String getAmount() {
            return amount_;
        }

        @Override
        public ByteString getAmountBytes() {
            return ByteString.copyFromUtf8(amount_);
        }

        private void setAmount(String value) {
            Objects.requireNonNull(value);

            amount_ = value;
        }

        private void clearAmount() {

            amount_ = getDefaultInstance().getAmount();
        }

        private void setAmountBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            amount_ = value.toStringUtf8();

        }

        public static final int MODE_FIELD_NUMBER = 3;
        private int mode_;

        @Override
        public int getMode() {
            return mode_;
        }

        private void setMode(int value) {


            mode_ = value;
        }

        private void clearMode() {

            mode_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (!code_.isEmpty()) {
                output.writeString(1, getCode());
            }
            if (!amount_.isEmpty()) {
                output.writeString(2, getAmount());
            }
            if (mode_ != 0) {
                output.writeInt32(3, mode_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (!code_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getCode());
            }
            if (!amount_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getAmount());
            }
            if (mode_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(3, mode_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PaymentSignPassiveReq parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PaymentSignPassiveReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PaymentSignPassiveReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PaymentSignPassiveReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PaymentSignPassiveReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PaymentSignPassiveReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PaymentSignPassiveReq parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PaymentSignPassiveReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PaymentSignPassiveReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PaymentSignPassiveReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PaymentSignPassiveReq prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        PaymentSignPassiveReq, Builder>
                implements
                    PaymentSignPassiveReqOrBuilder {
            // Construct using com.alipay.iot.service.proto.PaymentSign.PaymentSignPassiveReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getCode() {
                return instance.getCode();
            }

            @Override
            public ByteString getCodeBytes() {
                return instance.getCodeBytes();
            }

            public Builder setCode(
                    String value) {
                copyOnWrite();
                instance.setCode(value);
                return this;
            }

            public Builder clearCode() {
                copyOnWrite();
                instance.clearCode();
                return this;
            }

            public Builder setCodeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCodeBytes(value);
                return this;
            }

            @Override
            public String getAmount() {
                return instance.getAmount();
            }

            @Override
            public ByteString getAmountBytes() {
                return instance.getAmountBytes();
            }

            public Builder setAmount(
                    String value) {
                copyOnWrite();
                instance.setAmount(value);
                return this;
            }

            public Builder clearAmount() {
                copyOnWrite();
                instance.clearAmount();
                return this;
            }

            public Builder setAmountBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAmountBytes(value);
                return this;
            }

            @Override
            public int getMode() {
                return instance.getMode();
            }

            public Builder setMode(int value) {
                copyOnWrite();
                instance.setMode(value);
                return this;
            }

            public Builder clearMode() {
                copyOnWrite();
                instance.clearMode();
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
                    return new PaymentSignPassiveReq();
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
                    PaymentSignPassiveReq other = (PaymentSignPassiveReq) arg1;
                    code_ = visitor.visitString(
                            !code_.isEmpty(), code_,
                            !other.code_.isEmpty(), other.code_);
                    amount_ = visitor.visitString(
                            !amount_.isEmpty(), amount_,
                            !other.amount_.isEmpty(), other.amount_);
                    mode_ = visitor.visitInt(mode_ != 0, mode_,
                            other.mode_ != 0, other.mode_);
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

                                    code_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    amount_ = s;
                                    break;
                                }
                                case 24: {
                                    mode_ = input.readInt32();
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
                        synchronized (PaymentSignPassiveReq.class) {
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


        private static final PaymentSignPassiveReq DEFAULT_INSTANCE;

        static {
            PaymentSignPassiveReq defaultInstance = new PaymentSignPassiveReq();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PaymentSignPassiveReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PaymentSignPassiveReq> PARSER;

        public static Parser<PaymentSignPassiveReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by PaymentSignPassiveRsp and its builder.
     */
    public interface PaymentSignPassiveRspOrBuilder extends MessageLiteOrBuilder {

        /**
         * Only the raw number of rv_code is exposed. There is no enum-typed getter or setter here,
         * whereas protobuf-lite messages with an enum field offer both the enum form and this
         * Value form.
         */
        int getRvCodeValue();

        String getSignedValue();

        ByteString getSignedValueBytes();
    }

    /**
     * Reply: rv_code (an enum on the wire; 0 is success) and the signed value.
     */
    public static final class PaymentSignPassiveRsp extends GeneratedMessageLite<PaymentSignPassiveRsp, PaymentSignPassiveRsp.Builder>
            implements PaymentSignPassiveRspOrBuilder {
        private PaymentSignPassiveRsp() {
            signedValue_ = "";
        }

        public static final int RV_CODE_FIELD_NUMBER = 1;
        private int rvCode_;

        @Override
        public int getRvCodeValue() {
            return rvCode_;
        }

        private void setRvCodeValue(int value) {


            rvCode_ = value;
        }

        private void clearRvCode() {

            rvCode_ = 0;
        }

        public static final int SIGNED_VALUE_FIELD_NUMBER = 2;
        private String signedValue_;

        @Override
        public String getSignedValue() {
            return signedValue_;
        }

        @Override
        public ByteString getSignedValueBytes() {
            return ByteString.copyFromUtf8(signedValue_);
        }

        private void setSignedValue(String value) {
            Objects.requireNonNull(value);

            signedValue_ = value;
        }

        private void clearSignedValue() {

            signedValue_ = getDefaultInstance().getSignedValue();
        }

        private void setSignedValueBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            signedValue_ = value.toStringUtf8();

        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (rvCode_ != 0) {
                output.writeEnum(1, rvCode_);
            }
            if (!signedValue_.isEmpty()) {
                output.writeString(2, getSignedValue());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (rvCode_ != 0) {
                size += CodedOutputStream
                        .computeEnumSize(1, rvCode_);
            }
            if (!signedValue_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getSignedValue());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PaymentSignPassiveRsp parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PaymentSignPassiveRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PaymentSignPassiveRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PaymentSignPassiveRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PaymentSignPassiveRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PaymentSignPassiveRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PaymentSignPassiveRsp parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PaymentSignPassiveRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PaymentSignPassiveRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PaymentSignPassiveRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PaymentSignPassiveRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        PaymentSignPassiveRsp, Builder>
                implements
                    PaymentSignPassiveRspOrBuilder {
            // Construct using com.alipay.iot.service.proto.PaymentSign.PaymentSignPassiveRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getRvCodeValue() {
                return instance.getRvCodeValue();
            }

            public Builder setRvCodeValue(int value) {
                copyOnWrite();
                instance.setRvCodeValue(value);
                return this;
            }

            public Builder clearRvCode() {
                copyOnWrite();
                instance.clearRvCode();
                return this;
            }

            @Override
            public String getSignedValue() {
                return instance.getSignedValue();
            }

            @Override
            public ByteString getSignedValueBytes() {
                return instance.getSignedValueBytes();
            }

            public Builder setSignedValue(
                    String value) {
                copyOnWrite();
                instance.setSignedValue(value);
                return this;
            }

            public Builder clearSignedValue() {
                copyOnWrite();
                instance.clearSignedValue();
                return this;
            }

            public Builder setSignedValueBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSignedValueBytes(value);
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
                    return new PaymentSignPassiveRsp();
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
                    PaymentSignPassiveRsp other = (PaymentSignPassiveRsp) arg1;
                    rvCode_ = visitor.visitInt(rvCode_ != 0, rvCode_,
                            other.rvCode_ != 0, other.rvCode_);
                    signedValue_ = visitor.visitString(
                            !signedValue_.isEmpty(), signedValue_,
                            !other.signedValue_.isEmpty(), other.signedValue_);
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
                                    rvCode_ = input.readEnum();
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    signedValue_ = s;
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
                        synchronized (PaymentSignPassiveRsp.class) {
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


        private static final PaymentSignPassiveRsp DEFAULT_INSTANCE;

        static {
            PaymentSignPassiveRsp defaultInstance = new PaymentSignPassiveRsp();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PaymentSignPassiveRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PaymentSignPassiveRsp> PARSER;

        public static Parser<PaymentSignPassiveRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
