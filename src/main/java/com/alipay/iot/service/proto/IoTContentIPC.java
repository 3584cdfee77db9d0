/*
 * Defines protocol-buffer-lite message types and two enums for requests and replies about content
 * logs, creations and local materials. Each message keeps its fields in private members and
 * exposes reads through an OrBuilder interface; its nested Builder makes changes by calling
 * copyOnWrite and then the message's private setters. Output goes through writeTo and
 * getSerializedSize, which skip zero, empty or null fields and cache the byte count in
 * memoizedSerializedSize. Input goes from the static parseFrom overloads into the base class,
 * which calls dynamicMethod's MERGE_FROM_STREAM branch to read one tag at a time. Enum fields are
 * stored as raw ints and mapped back through forNumber.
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
import java.util.Collections;
import java.util.List;

public final class IoTContentIPC {
    /**
     * Private so the holder itself is never instantiated; callers reach everything through its
     * nested static types.
     */
    private IoTContentIPC() {
    }

    /**
     * The body is empty, so passing any registry leaves it unchanged; the parse overloads that
     * take a registry still accept one and pass it on to nested message reads.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read side shared by RspContentLog and its Builder. Here the result is a plain int read as
     * int32 from the wire, not the ResultCode enum that ReqContentLog uses for its own result
     * field.
     */
    public interface RspContentLogOrBuilder extends MessageLiteOrBuilder {
        int getResult();
    }

    /**
     * Wire numbers 0 and 1 map to FAIL and SUCCESS; UNRECOGNIZED carries -1 and is what the enum
     * getters return when a stored number has no constant, since forNumber itself returns null for
     * such numbers.
     */
    public enum ResultCode implements Internal.EnumLite {
        FAIL(0),
        SUCCESS(1),
        UNRECOGNIZED(-1);

        public static final int FAIL_VALUE = 0;
        public static final int SUCCESS_VALUE = 1;
        /**
         * Lookup table handed to the library through internalGetValueMap; it simply delegates to
         * forNumber, so an unknown number yields null here as well.
         */
        private static final Internal.EnumLiteMap<ResultCode> internalValueMap = new Internal.EnumLiteMap<ResultCode>() {
            public ResultCode findValueByNumber(int number) {
                return ResultCode.forNumber(number);
            }
        };
        /**
         * The wire number of each constant, set once by the private constructor and returned by
         * getNumber.
         */
        private final int value;

        public final int getNumber() {
            return this.value;
        }

        @Deprecated
        public static ResultCode valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a wire number to a constant. Traced: 0 gives FAIL, 1 gives SUCCESS, and any other
         * value, including -1, gives null rather than UNRECOGNIZED, so callers must handle null.
         */
        public static ResultCode forNumber(int value) {
            if (value == 0) {
                return FAIL;
            }
            if (value != 1) {
                return null;
            }
            return SUCCESS;
        }

        public static Internal.EnumLiteMap<ResultCode> internalGetValueMap() {
            return internalValueMap;
        }

        private ResultCode(int value2) {
            this.value = value2;
        }
    }

    /**
     * Read side of ReqContentLog and its Builder. Each enum field has two getters: the Value form
     * returns the stored int exactly, while the enum form turns numbers outside the enum into
     * UNRECOGNIZED. Each repeated long field offers a count, an indexed getter and a whole-list
     * view.
     */
    public interface ReqContentLogOrBuilder extends MessageLiteOrBuilder {
        long getCreationId(int i);

        int getCreationIdCount();

        List<Long> getCreationIdList();

        String getEvent();

        ByteString getEventBytes();

        String getIsvId();

        ByteString getIsvIdBytes();

        long getMaterialId(int i);

        int getMaterialIdCount();

        List<Long> getMaterialIdList();

        String getMechantId();

        ByteString getMechantIdBytes();

        ResultCode getResult();

        int getResultValue();

        EventStep getStep();

        int getStepValue();

        String getUserId();

        ByteString getUserIdBytes();
    }

    /**
     * hasCreation is the only way to tell an absent creation from one set to an empty message,
     * because getCreation substitutes CreationProto's default instance for the stored null.
     */
    public interface RspGetCreationOrBuilder extends MessageLiteOrBuilder {
        IoTContentMeta.CreationProto getCreation();

        boolean hasCreation();
    }

    /**
     * Read side of RspRequestCreation: a single 64-bit request id, where zero means the field was
     * not set on the wire.
     */
    public interface RspRequestCreationOrBuilder extends MessageLiteOrBuilder {
        long getReqId();
    }

    /**
     * Read side of ReqRequestCreation; the Bytes form gives the event string as UTF-8.
     */
    public interface ReqRequestCreationOrBuilder extends MessageLiteOrBuilder {
        String getEvent();

        ByteString getEventBytes();
    }

    /**
     * Read side of RspGetMaterial's repeated local material entries; the indexed getter fails for
     * an index outside 0 to count-1, as List.get does.
     */
    public interface RspGetMaterialOrBuilder extends MessageLiteOrBuilder {
        LocalMaterialProto getLocalMaterial(int i);

        int getLocalMaterialCount();

        List<LocalMaterialProto> getLocalMaterialList();
    }

    /**
     * Read side of ReqGetMaterial: a repeated list of 64-bit ids plus one 64-bit storage figure.
     */
    public interface ReqGetMaterialOrBuilder extends MessageLiteOrBuilder {
        long getCurAvailableStorage();

        long getIds(int i);

        int getIdsCount();

        List<Long> getIdsList();
    }

    /**
     * Read side of ReqGetCreation: an event string and a 64-bit request id.
     */
    public interface ReqGetCreationOrBuilder extends MessageLiteOrBuilder {
        String getEvent();

        ByteString getEventBytes();

        long getReqId();
    }

    /**
     * Eight steps numbered 0 through 7, plus UNRECOGNIZED at -1 for stored numbers that match none
     * of them. MATERIAL_PUSH has number 0, which is the default a message reports when the step
     * was never set or was not on the wire.
     */
    public enum EventStep implements Internal.EnumLite {
        MATERIAL_PUSH(0),
        MATERIAL_DOWNLOAD(1),
        MATERIAL_DELETE(2),
        CREATION_FETCH(3),
        CREATION_DISPLAY(4),
        DEFAULT_CREATION_FETCH(5),
        STORAGE_NOT_ENOUGH(6),
        STORAGE_FULL(7),
        UNRECOGNIZED(-1);
        
        /**
         * Number constants that mirror each constant's getNumber, usable where a compile-time int
         * is needed, such as switch labels on getStepValue.
         */
        public static final int CREATION_DISPLAY_VALUE = 4;
        public static final int CREATION_FETCH_VALUE = 3;
        public static final int DEFAULT_CREATION_FETCH_VALUE = 5;
        public static final int MATERIAL_DELETE_VALUE = 2;
        public static final int MATERIAL_DOWNLOAD_VALUE = 1;
        public static final int MATERIAL_PUSH_VALUE = 0;
        public static final int STORAGE_FULL_VALUE = 7;
        public static final int STORAGE_NOT_ENOUGH_VALUE = 6;
        /**
         * Lookup table handed to the library; it delegates to forNumber, so unknown numbers come
         * back as null.
         */
        private static final Internal.EnumLiteMap<EventStep> internalValueMap = new Internal.EnumLiteMap<EventStep>() {
            public EventStep findValueByNumber(int number) {
                return EventStep.forNumber(number);
            }
        };
        private final int value;

        public final int getNumber() {
            return this.value;
        }

        @Deprecated
        public static EventStep valueOf(int value2) {
            return forNumber(value2);
        }

        /**
         * Maps a wire number to a constant through a switch. For example 6 gives
         * STORAGE_NOT_ENOUGH, 7 gives STORAGE_FULL, and 8 or -1 fall to the default branch and
         * give null.
         */
        public static EventStep forNumber(int value2) {
            switch (value2) {
                case 0:
                    return MATERIAL_PUSH;
                case 1:
                    return MATERIAL_DOWNLOAD;
                case 2:
                    return MATERIAL_DELETE;
                case 3:
                    return CREATION_FETCH;
                case 4:
                    return CREATION_DISPLAY;
                case 5:
                    return DEFAULT_CREATION_FETCH;
                case 6:
                    return STORAGE_NOT_ENOUGH;
                case 7:
                    return STORAGE_FULL;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<EventStep> internalGetValueMap() {
            return internalValueMap;
        }

        private EventStep(int value2) {
            this.value = value2;
        }
    }

    /**
     * Reply message with one int32 field, result, at field number 1. With proto3-style defaults, a
     * result of 0 is not written, so an all-default message encodes to zero bytes.
     */
    public static final class RspContentLog extends GeneratedMessageLite<RspContentLog, RspContentLog.Builder> implements RspContentLogOrBuilder {
        /**
         * Shared empty message that serves as the starting point for newBuilder, as the prototype
         * for every parse overload, and as the object returned by getDefaultInstance.
         */
        private static final RspContentLog DEFAULT_INSTANCE = new RspContentLog();
        /**
         * Created lazily in the GET_PARSER branch; volatile so the double-checked locking there
         * publishes a fully constructed parser to other threads.
         */
        private static volatile Parser<RspContentLog> PARSER = null;
        public static final int RESULT_FIELD_NUMBER = 1;
        /**
         * Raw result value; 0 is both the Java default and the wire default.
         */
        private int result_;

        static {
            // Static initializers run in source order, so DEFAULT_INSTANCE already exists here;
            // freezing it means builders that start from it must copy before they write.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private RspContentLog() {
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.RspContentLogOrBuilder
        public int getResult() {
            return this.result_;
        }

        /**
         * Reached only from Builder.setResult, after copyOnWrite has given the builder its own
         * instance.
         */
        private void setResult(int value) {
            this.result_ = value;
        }

        private void clearResult() {
            this.result_ = 0;
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream output) throws IOException {
            // When result is 0 nothing is written at all; otherwise one tag byte 0x08 (field 1,
            // varint type) is followed by the value as a varint.
            int i = this.result_;
            if (i != 0) {
                output.writeInt32(1, i);
            }
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            // -1 marks a size not yet computed; after the first call the value is reused. Example:
            // result 1 gives computeInt32Size(1, 1) = 2, one tag byte plus one value byte; result
            // -1 gives 11, because a negative int32 is sign-extended to a 10-byte varint.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            int i = this.result_;
            if (i != 0) {
                size2 = 0 + CodedOutputStream.computeInt32Size(1, i);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static RspContentLog parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Every parseFrom overload hands the input to the base class with DEFAULT_INSTANCE as
            // the prototype; malformed bytes surface as InvalidProtocolBufferException.
            return (RspContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RspContentLog parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RspContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RspContentLog parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (RspContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RspContentLog parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RspContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RspContentLog parseFrom(InputStream input) throws IOException {
            return (RspContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RspContentLog parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RspContentLog parseDelimitedFrom(InputStream input) throws IOException {
            // Reads a varint length prefix and then exactly that many bytes, so several messages
            // written with writeDelimitedTo can follow one another on the same stream.
            return (RspContentLog) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RspContentLog parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspContentLog) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RspContentLog parseFrom(CodedInputStream input) throws IOException {
            return (RspContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RspContentLog parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts from the frozen default instance; the builder copies it on its first write.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RspContentLog prototype) {
            // Copies the prototype's values onto a fresh builder through the VISIT merge, so
            // fields the prototype leaves at 0 stay at their default.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for RspContentLog; reads go straight to the wrapped instance, and every
         * write calls copyOnWrite first so messages already returned by build() keep their values.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RspContentLog, Builder> implements RspContentLogOrBuilder {
            private Builder() {
                super(RspContentLog.DEFAULT_INSTANCE);
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.RspContentLogOrBuilder
            public int getResult() {
                // Reads from the current instance, so it reflects every earlier setResult or
                // clearResult on this builder.
                return ((RspContentLog) this.instance).getResult();
            }

            public Builder setResult(int value) {
                // copyOnWrite must come before the private setter; without it the write could land
                // on an instance that a previously built message or the default instance shares.
                copyOnWrite();
                ((RspContentLog) this.instance).setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                ((RspContentLog) this.instance).clearResult();
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // Gives a fresh message with all defaults; parsing and copying start from such
                    // an instance.
                    return new RspContentLog();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze, since this message has no list fields.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    // The visitor is told which side holds a non-default value. Under a merge,
                    // other's result replaces this one only when other's is non-zero: this 1 with
                    // other 0 stays 1, and this 0 with other 1 becomes 1.
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    RspContentLog other = (RspContentLog) arg1;
                    int i = this.result_;
                    boolean z = i != 0;
                    int i2 = other.result_;
                    this.result_ = visitor.visitInt(z, i, i2 != 0, i2);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // Reads tags until the input ends; each tag packs field number and wire type
                    // as (field << 3) | type.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // A tag of 0 means the input is exhausted, which ends a normal parse.
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1 with varint wire type; a later occurrence of
                                // the same tag overwrites the earlier value.
                                this.result_ = input.readInt32();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error is
                            // wrapped in a RuntimeException, carrying the partly filled message as
                            // the unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain I/O failures are turned into an InvalidProtocolBufferException
                            // with the same message, so callers see a single exception type for
                            // both cases.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking on the class object: the unsynchronized check keeps
                    // later calls cheap, and the check inside the lock stops two threads from each
                    // creating a parser.
                    if (PARSER == null) {
                        synchronized (RspContentLog.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Only the MERGE_FROM_STREAM branch reaches this line, after its loop; the parsed
            // values live in this instance, not in the object returned here.
            return DEFAULT_INSTANCE;
        }

        public static RspContentLog getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RspContentLog> parser() {
            // Goes through the instance method, which ends up in the GET_PARSER branch and so
            // shares the single lazily created parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Log request carrying an event string (1), a step enum (2), a result enum (3), repeated int64
     * material ids (4) and creation ids (5), and three more strings (6, 7, 8). writeTo emits the
     * repeated fields one element per tag, but the reader accepts both that form and the packed
     * form.
     */
    public static final class ReqContentLog extends GeneratedMessageLite<ReqContentLog, ReqContentLog.Builder> implements ReqContentLogOrBuilder {
        public static final int CREATIONID_FIELD_NUMBER = 5;
        private static final ReqContentLog DEFAULT_INSTANCE = new ReqContentLog();
        public static final int EVENT_FIELD_NUMBER = 1;
        public static final int ISVID_FIELD_NUMBER = 8;
        public static final int MATERIALID_FIELD_NUMBER = 4;
        public static final int MECHANTID_FIELD_NUMBER = 7;
        private static volatile Parser<ReqContentLog> PARSER = null;
        public static final int RESULT_FIELD_NUMBER = 3;
        public static final int STEP_FIELD_NUMBER = 2;
        public static final int USERID_FIELD_NUMBER = 6;
        private int bitField0_;
        /**
         * Starts as the library's shared empty immutable list; ensureCreationIdIsMutable and the
         * parse branches replace it with a private mutable copy before the first add.
         */
        private Internal.LongList creationId_ = GeneratedMessageLite.emptyLongList();
        private String event_ = "";
        private String isvId_ = "";
        /**
         * Same scheme as creationId_: a shared empty list until the first write or parsed element.
         */
        private Internal.LongList materialId_ = GeneratedMessageLite.emptyLongList();
        private String mechantId_ = "";
        private int result_;
        private int step_;
        private String userId_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ReqContentLog() {
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public String getEvent() {
            // An empty string means the event was not set, since writeTo skips empty strings.
            return this.event_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public ByteString getEventBytes() {
            // Encodes the string as UTF-8 again on every call; callers that need the bytes
            // repeatedly should keep the result.
            return ByteString.copyFromUtf8(this.event_);
        }

        /**
         * A null argument throws NullPointerException instead of being stored; to unset the field,
         * use clearEvent or an empty string, which have the same effect on the wire.
         */
        private void setEvent(String value) {
            if (value != null) {
                this.event_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearEvent() {
            // Copies the default instance's value, which is the empty string assigned at its
            // construction.
            this.event_ = getDefaultInstance().getEvent();
        }

        private void setEventBytes(ByteString value) {
            // checkByteStringIsUtf8 rejects malformed bytes before decoding, so invalid UTF-8 is
            // refused rather than turned into replacement characters.
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.event_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public int getStepValue() {
            // Returns the stored int as is; after parsing or setStepValue it can hold numbers
            // outside 0 to 7.
            return this.step_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public EventStep getStep() {
            // Unknown numbers become UNRECOGNIZED here while getStepValue still shows them: with
            // step_ 9, forNumber gives null, so this returns UNRECOGNIZED and getStepValue returns
            // 9.
            EventStep result = EventStep.forNumber(this.step_);
            return result == null ? EventStep.UNRECOGNIZED : result;
        }

        /**
         * Stores any int without checking it against EventStep, which is how numbers the enum does
         * not list get in.
         */
        private void setStepValue(int value) {
            this.step_ = value;
        }

        /**
         * Stores the constant's number; null throws NullPointerException.
         */
        private void setStep(EventStep value) {
            if (value != null) {
                this.step_ = value.getNumber();
                return;
            }
            throw new NullPointerException();
        }

        private void clearStep() {
            // 0 is MATERIAL_PUSH, so after clearing, getStep reports MATERIAL_PUSH; a cleared step
            // and an explicit MATERIAL_PUSH cannot be told apart.
            this.step_ = 0;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public int getResultValue() {
            // Raw stored result; it can differ from the two ResultCode numbers after parsing or
            // setResultValue.
            return this.result_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public ResultCode getResult() {
            // Same mapping as getStep: result_ 1 gives SUCCESS, 0 gives FAIL, and 5 gives
            // UNRECOGNIZED while getResultValue still returns 5.
            ResultCode result = ResultCode.forNumber(this.result_);
            return result == null ? ResultCode.UNRECOGNIZED : result;
        }

        /**
         * Stores any int unchecked against ResultCode.
         */
        private void setResultValue(int value) {
            this.result_ = value;
        }

        /**
         * Stores the constant's number; null throws NullPointerException.
         */
        private void setResult(ResultCode value) {
            if (value != null) {
                this.result_ = value.getNumber();
                return;
            }
            throw new NullPointerException();
        }

        private void clearResult() {
            // 0 is FAIL, so a cleared result reads back as FAIL and is omitted on the wire like an
            // explicit FAIL.
            this.result_ = 0;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public List<Long> getMaterialIdList() {
            // Returns the internal list itself; on a built message it has been frozen in
            // MAKE_IMMUTABLE, while Builder.getMaterialIdList wraps it in an unmodifiable view.
            return this.materialId_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public int getMaterialIdCount() {
            // Counts elements from every tag 32 and tag 34 occurrence read so far, plus any added
            // through the builder.
            return this.materialId_.size();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public long getMaterialId(int index) {
            // getLong fails for an index outside 0 to count-1.
            return this.materialId_.getLong(index);
        }

        private void ensureMaterialIdIsMutable() {
            // The list may be the shared empty list or one frozen with a built message; only then
            // is it replaced by a mutable copy, and later writes reuse that copy.
            if (!this.materialId_.isModifiable()) {
                this.materialId_ = GeneratedMessageLite.mutableCopy(this.materialId_);
            }
        }

        /**
         * Replaces an existing element; the index must already exist, as setLong does not extend
         * the list.
         */
        private void setMaterialId(int index, long value) {
            ensureMaterialIdIsMutable();
            this.materialId_.setLong(index, value);
        }

        /**
         * Appends to the end, after making sure the list is a private mutable copy.
         */
        private void addMaterialId(long value) {
            ensureMaterialIdIsMutable();
            this.materialId_.addLong(value);
        }

        private void addAllMaterialId(Iterable<? extends Long> values) {
            ensureMaterialIdIsMutable();
            // The base helper appends the iterable's elements in iteration order onto the now
            // mutable list.
            AbstractMessageLite.addAll((Iterable) values, (List) this.materialId_);
        }

        private void clearMaterialId() {
            // Swaps in the shared empty list instead of clearing in place, so no list already
            // handed out changes.
            this.materialId_ = GeneratedMessageLite.emptyLongList();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public List<Long> getCreationIdList() {
            // Internal list returned directly; frozen on built messages, wrapped as unmodifiable
            // by the builder's getter.
            return this.creationId_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public int getCreationIdCount() {
            // Element count of the creation id list.
            return this.creationId_.size();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public long getCreationId(int index) {
            // Fails for an index outside 0 to count-1.
            return this.creationId_.getLong(index);
        }

        private void ensureCreationIdIsMutable() {
            // Copy-before-write guard for creation ids; the parse branches for tags 40 and 42
            // repeat this check inline.
            if (!this.creationId_.isModifiable()) {
                this.creationId_ = GeneratedMessageLite.mutableCopy(this.creationId_);
            }
        }

        /**
         * Replaces in place; the index must exist.
         */
        private void setCreationId(int index, long value) {
            ensureCreationIdIsMutable();
            this.creationId_.setLong(index, value);
        }

        /**
         * Appends one creation id after ensuring a private mutable list.
         */
        private void addCreationId(long value) {
            ensureCreationIdIsMutable();
            this.creationId_.addLong(value);
        }

        private void addAllCreationId(Iterable<? extends Long> values) {
            ensureCreationIdIsMutable();
            // Bulk append in iteration order onto the mutable list.
            AbstractMessageLite.addAll((Iterable) values, (List) this.creationId_);
        }

        private void clearCreationId() {
            // Resets to the shared empty list rather than clearing the current one.
            this.creationId_ = GeneratedMessageLite.emptyLongList();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public String getUserId() {
            // Empty means unset; writeTo omits empty strings.
            return this.userId_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public ByteString getUserIdBytes() {
            // Fresh UTF-8 encoding each call.
            return ByteString.copyFromUtf8(this.userId_);
        }

        /**
         * Null throws NullPointerException; empty is allowed and is the unset value.
         */
        private void setUserId(String value) {
            if (value != null) {
                this.userId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearUserId() {
            // Resets to the default instance's empty string.
            this.userId_ = getDefaultInstance().getUserId();
        }

        private void setUserIdBytes(ByteString value) {
            // Malformed UTF-8 is rejected before the bytes are decoded into the string field.
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.userId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public String getMechantId() {
            // Field number 7; empty means unset and is not written.
            return this.mechantId_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public ByteString getMechantIdBytes() {
            // Fresh UTF-8 encoding each call.
            return ByteString.copyFromUtf8(this.mechantId_);
        }

        /**
         * Null throws NullPointerException; empty is allowed.
         */
        private void setMechantId(String value) {
            if (value != null) {
                this.mechantId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearMechantId() {
            // Resets to the default instance's empty string.
            this.mechantId_ = getDefaultInstance().getMechantId();
        }

        private void setMechantIdBytes(ByteString value) {
            // Validates the bytes as UTF-8 before storing the decoded string.
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.mechantId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public String getIsvId() {
            // Field number 8; empty means unset and is not written.
            return this.isvId_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
        public ByteString getIsvIdBytes() {
            // Fresh UTF-8 encoding each call.
            return ByteString.copyFromUtf8(this.isvId_);
        }

        /**
         * Null throws NullPointerException; empty is allowed.
         */
        private void setIsvId(String value) {
            if (value != null) {
                this.isvId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearIsvId() {
            // Resets to the default instance's empty string.
            this.isvId_ = getDefaultInstance().getIsvId();
        }

        private void setIsvIdBytes(ByteString value) {
            // Validates UTF-8 before storing the decoded string.
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.isvId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream output) throws IOException {
            // Computing the size first fills memoizedSerializedSize before anything is written;
            // fields then go out in ascending field number order.
            getSerializedSize();
            if (!this.event_.isEmpty()) {
                output.writeString(1, getEvent());
            }
            // Step 0 (MATERIAL_PUSH) is the wire default and is left out; a reader that finds no
            // field 2 gets 0 back, so the value round-trips.
            if (this.step_ != EventStep.MATERIAL_PUSH.getNumber()) {
                output.writeEnum(2, this.step_);
            }
            // Result 0 (FAIL) is the default and is left out, with the same round-trip reasoning
            // as the step.
            if (this.result_ != ResultCode.FAIL.getNumber()) {
                output.writeEnum(3, this.result_);
            }
            // Each material id is written with its own tag 32 (field 4, varint type) instead of
            // one packed run; the reader handles either form.
            for (int i = 0; i < this.materialId_.size(); i++) {
                output.writeInt64(4, this.materialId_.getLong(i));
            }
            // Each creation id gets its own tag 40 (field 5, varint type).
            for (int i2 = 0; i2 < this.creationId_.size(); i2++) {
                output.writeInt64(5, this.creationId_.getLong(i2));
            }
            // Strings for fields 6, 7 and 8 follow the same rule as the event: only non-empty
            // values are written.
            if (!this.userId_.isEmpty()) {
                output.writeString(6, getUserId());
            }
            if (!this.mechantId_.isEmpty()) {
                output.writeString(7, getMechantId());
            }
            if (!this.isvId_.isEmpty()) {
                output.writeString(8, getIsvId());
            }
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            // Returns the cached count when present. Example: event "x" gives 3 (tag, length, one
            // byte), step 4 gives 2, result 1 gives 2, material ids [1, 300] give 3 data bytes
            // plus 2 tag bytes, and with nothing else set the total is 12.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.event_.isEmpty()) {
                size2 = 0 + CodedOutputStream.computeStringSize(1, getEvent());
            }
            if (this.step_ != EventStep.MATERIAL_PUSH.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(2, this.step_);
            }
            if (this.result_ != ResultCode.FAIL.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(3, this.result_);
            }
            int dataSize = 0;
            for (int i = 0; i < this.materialId_.size(); i++) {
                // Only the varint bytes of each element are counted here; the tag bytes are added
                // in the next line.
                dataSize += CodedOutputStream.computeInt64SizeNoTag(this.materialId_.getLong(i));
            }
            // The "* 1" adds one tag byte per element, because tag 32 is below 128 and so encodes
            // as one varint byte; this matches writeTo emitting one tag per element.
            int size3 = size2 + dataSize + (getMaterialIdList().size() * 1);
            int dataSize2 = 0;
            for (int i2 = 0; i2 < this.creationId_.size(); i2++) {
                // Same sum for creation ids; a negative id costs 10 varint bytes.
                dataSize2 += CodedOutputStream.computeInt64SizeNoTag(this.creationId_.getLong(i2));
            }
            // One tag byte per creation id, since tag 40 also fits in a single byte.
            int size4 = size3 + dataSize2 + (getCreationIdList().size() * 1);
            if (!this.userId_.isEmpty()) {
                size4 += CodedOutputStream.computeStringSize(6, getUserId());
            }
            if (!this.mechantId_.isEmpty()) {
                size4 += CodedOutputStream.computeStringSize(7, getMechantId());
            }
            if (!this.isvId_.isEmpty()) {
                size4 += CodedOutputStream.computeStringSize(8, getIsvId());
            }
            // The cached size must match writeTo's output exactly, since callers use it to size
            // buffers and length prefixes.
            this.memoizedSerializedSize = size4;
            return size4;
        }

        public static ReqContentLog parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses a full message from the bytes; each repeated field may arrive packed or
            // unpacked.
            return (ReqContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqContentLog parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ReqContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqContentLog parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (ReqContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqContentLog parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ReqContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqContentLog parseFrom(InputStream input) throws IOException {
            return (ReqContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqContentLog parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqContentLog parseDelimitedFrom(InputStream input) throws IOException {
            // Length-prefixed read, for streams holding several messages one after another.
            return (ReqContentLog) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqContentLog parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqContentLog) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqContentLog parseFrom(CodedInputStream input) throws IOException {
            return (ReqContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqContentLog parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqContentLog) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts from the frozen default; the first write triggers the copy.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ReqContentLog prototype) {
            // Merges the prototype in: scalar fields replace only when the prototype's value is
            // non-default, and its lists are appended.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for ReqContentLog; reads delegate to the wrapped instance, and every
         * setter, adder and clearer calls copyOnWrite first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ReqContentLog, Builder> implements ReqContentLogOrBuilder {
            private Builder() {
                super(ReqContentLog.DEFAULT_INSTANCE);
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public String getEvent() {
                return ((ReqContentLog) this.instance).getEvent();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public ByteString getEventBytes() {
                return ((ReqContentLog) this.instance).getEventBytes();
            }

            public Builder setEvent(String value) {
                // The copy must come first, or the change could reach a message already built from
                // this builder.
                copyOnWrite();
                ((ReqContentLog) this.instance).setEvent(value);
                return this;
            }

            public Builder clearEvent() {
                copyOnWrite();
                ((ReqContentLog) this.instance).clearEvent();
                return this;
            }

            public Builder setEventBytes(ByteString value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setEventBytes(value);
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public int getStepValue() {
                return ((ReqContentLog) this.instance).getStepValue();
            }

            /**
             * Passes any int through unchecked, so values outside EventStep can be sent; getStep
             * then reports UNRECOGNIZED.
             */
            public Builder setStepValue(int value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setStepValue(value);
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public EventStep getStep() {
                return ((ReqContentLog) this.instance).getStep();
            }

            /**
             * Null is rejected by the private setter with NullPointerException.
             */
            public Builder setStep(EventStep value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setStep(value);
                return this;
            }

            public Builder clearStep() {
                copyOnWrite();
                ((ReqContentLog) this.instance).clearStep();
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public int getResultValue() {
                return ((ReqContentLog) this.instance).getResultValue();
            }

            /**
             * Like setStepValue, stores numbers outside ResultCode unchanged.
             */
            public Builder setResultValue(int value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setResultValue(value);
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public ResultCode getResult() {
                return ((ReqContentLog) this.instance).getResult();
            }

            public Builder setResult(ResultCode value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                ((ReqContentLog) this.instance).clearResult();
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public List<Long> getMaterialIdList() {
                // Wrapped so builder callers cannot change the list behind copyOnWrite's back; the
                // view reflects the current instance's list.
                return Collections.unmodifiableList(((ReqContentLog) this.instance).getMaterialIdList());
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public int getMaterialIdCount() {
                return ((ReqContentLog) this.instance).getMaterialIdCount();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public long getMaterialId(int index) {
                return ((ReqContentLog) this.instance).getMaterialId(index);
            }

            /**
             * Index must exist in the current list.
             */
            public Builder setMaterialId(int index, long value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setMaterialId(index, value);
                return this;
            }

            public Builder addMaterialId(long value) {
                // Appends one id; repeated calls keep insertion order, which is also the order on
                // the wire.
                copyOnWrite();
                ((ReqContentLog) this.instance).addMaterialId(value);
                return this;
            }

            public Builder addAllMaterialId(Iterable<? extends Long> values) {
                copyOnWrite();
                ((ReqContentLog) this.instance).addAllMaterialId(values);
                return this;
            }

            public Builder clearMaterialId() {
                copyOnWrite();
                ((ReqContentLog) this.instance).clearMaterialId();
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public List<Long> getCreationIdList() {
                // Read-only view of the current creation id list.
                return Collections.unmodifiableList(((ReqContentLog) this.instance).getCreationIdList());
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public int getCreationIdCount() {
                return ((ReqContentLog) this.instance).getCreationIdCount();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public long getCreationId(int index) {
                return ((ReqContentLog) this.instance).getCreationId(index);
            }

            /**
             * Index must exist in the current list.
             */
            public Builder setCreationId(int index, long value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setCreationId(index, value);
                return this;
            }

            /**
             * Appends one creation id in insertion order.
             */
            public Builder addCreationId(long value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).addCreationId(value);
                return this;
            }

            public Builder addAllCreationId(Iterable<? extends Long> values) {
                copyOnWrite();
                ((ReqContentLog) this.instance).addAllCreationId(values);
                return this;
            }

            public Builder clearCreationId() {
                copyOnWrite();
                ((ReqContentLog) this.instance).clearCreationId();
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public String getUserId() {
                return ((ReqContentLog) this.instance).getUserId();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public ByteString getUserIdBytes() {
                return ((ReqContentLog) this.instance).getUserIdBytes();
            }

            /**
             * Null is rejected with NullPointerException by the private setter.
             */
            public Builder setUserId(String value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setUserId(value);
                return this;
            }

            public Builder clearUserId() {
                copyOnWrite();
                ((ReqContentLog) this.instance).clearUserId();
                return this;
            }

            /**
             * Rejects bytes that are not valid UTF-8.
             */
            public Builder setUserIdBytes(ByteString value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setUserIdBytes(value);
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public String getMechantId() {
                return ((ReqContentLog) this.instance).getMechantId();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public ByteString getMechantIdBytes() {
                return ((ReqContentLog) this.instance).getMechantIdBytes();
            }

            /**
             * Null is rejected with NullPointerException.
             */
            public Builder setMechantId(String value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setMechantId(value);
                return this;
            }

            public Builder clearMechantId() {
                copyOnWrite();
                ((ReqContentLog) this.instance).clearMechantId();
                return this;
            }

            public Builder setMechantIdBytes(ByteString value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setMechantIdBytes(value);
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public String getIsvId() {
                return ((ReqContentLog) this.instance).getIsvId();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqContentLogOrBuilder
            public ByteString getIsvIdBytes() {
                return ((ReqContentLog) this.instance).getIsvIdBytes();
            }

            /**
             * Null is rejected with NullPointerException.
             */
            public Builder setIsvId(String value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setIsvId(value);
                return this;
            }

            public Builder clearIsvId() {
                copyOnWrite();
                ((ReqContentLog) this.instance).clearIsvId();
                return this;
            }

            public Builder setIsvIdBytes(ByteString value) {
                copyOnWrite();
                ((ReqContentLog) this.instance).setIsvIdBytes(value);
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ReqContentLog();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes both lists so a built message cannot be altered through
                    // getMaterialIdList or getCreationIdList; builders get new lists through their
                    // ensure-mutable checks.
                    this.materialId_.makeImmutable();
                    this.creationId_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ReqContentLog other = (ReqContentLog) arg1;
                    // Strings count as present when non-empty; under a merge a non-empty other
                    // value replaces this one, and an empty one leaves it.
                    this.event_ = visitor.visitString(!this.event_.isEmpty(), this.event_, !other.event_.isEmpty(), other.event_);
                    int i = this.step_;
                    boolean z = i != 0;
                    int i2 = other.step_;
                    // Step counts as present when non-zero; under a merge, this 3 with other 0
                    // stays 3, and this 3 with other 5 becomes 5.
                    this.step_ = visitor.visitInt(z, i, i2 != 0, i2);
                    int i3 = this.result_;
                    boolean z2 = i3 != 0;
                    int i4 = other.result_;
                    this.result_ = visitor.visitInt(z2, i3, i4 != 0, i4);
                    // Under a merge, other's ids are appended after this message's ids rather than
                    // replacing them.
                    this.materialId_ = visitor.visitLongList(this.materialId_, other.materialId_);
                    this.creationId_ = visitor.visitLongList(this.creationId_, other.creationId_);
                    this.userId_ = visitor.visitString(!this.userId_.isEmpty(), this.userId_, !other.userId_.isEmpty(), other.userId_);
                    this.mechantId_ = visitor.visitString(!this.mechantId_.isEmpty(), this.mechantId_, !other.mechantId_.isEmpty(), other.mechantId_);
                    this.isvId_ = visitor.visitString(!this.isvId_.isEmpty(), this.isvId_, !other.isvId_.isEmpty(), other.isvId_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            // Reads the next tag; each branch below matches one (field << 3) |
                            // type combination.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, length-delimited; invalid UTF-8 fails the
                                // parse here.
                                this.event_ = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                // Tag 16 is field 2, varint; readEnum keeps any number, even one
                                // EventStep does not list.
                                this.step_ = input.readEnum();
                            } else if (tag == 24) {
                                // Tag 24 is field 3, varint; stored raw like the step.
                                this.result_ = input.readEnum();
                            } else if (tag == 32) {
                                // Tag 32 is one unpacked material id (field 4, varint); the list
                                // is copied first if it is still the shared or frozen one.
                                if (!this.materialId_.isModifiable()) {
                                    this.materialId_ = GeneratedMessageLite.mutableCopy(this.materialId_);
                                }
                                this.materialId_.addLong(input.readInt64());
                            } else if (tag == 34) {
                                // packed encoding
                                int length = input.readRawVarint32();
                                // Tag 34 is field 4, length-delimited: pushLimit caps reads at the
                                // run's length, the loop reads varints until that cap, and
                                // popLimit restores the outer limit. Bytes 03 01 AC 02 after the
                                // tag give length 3 and the values 1 and 300.
                                int limit = input.pushLimit(length);
                                // Copying only when bytes remain means an empty packed run leaves
                                // the shared empty list in place.
                                if (!this.materialId_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    this.materialId_ = GeneratedMessageLite.mutableCopy(this.materialId_);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    this.materialId_.addLong(input.readInt64());
                                }
                                input.popLimit(limit);
                            } else if (tag == 40) {
                                // Tag 40 is one unpacked creation id (field 5, varint).
                                if (!this.creationId_.isModifiable()) {
                                    this.creationId_ = GeneratedMessageLite.mutableCopy(this.creationId_);
                                }
                                this.creationId_.addLong(input.readInt64());
                            } else if (tag == 42) {
                                // packed encoding
                                int length2 = input.readRawVarint32();
                                // Tag 42 is field 5 as a packed run, read between pushLimit and
                                // popLimit in the same way as tag 34.
                                int limit2 = input.pushLimit(length2);
                                // An empty run does not trigger a copy.
                                if (!this.creationId_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    this.creationId_ = GeneratedMessageLite.mutableCopy(this.creationId_);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    this.creationId_.addLong(input.readInt64());
                                }
                                input.popLimit(limit2);
                            } else if (tag == 50) {
                                // Tag 50 is field 6, length-delimited, read as UTF-8.
                                this.userId_ = input.readStringRequireUtf8();
                            } else if (tag == 58) {
                                // Tag 58 is field 7, length-delimited.
                                this.mechantId_ = input.readStringRequireUtf8();
                            } else if (tag == 66) {
                                // Tag 66 is field 8, length-delimited.
                                this.isvId_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped because dynamicMethod cannot throw checked exceptions; the
                            // partly parsed message rides along as the unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazily creates the single parser under the class lock, as RspContentLog
                    // does.
                    if (PARSER == null) {
                        synchronized (ReqContentLog.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached only after the stream loop; the parsed data is in this instance.
            return DEFAULT_INSTANCE;
        }

        public static ReqContentLog getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ReqContentLog> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Reply holding one nested CreationProto message at field 1; a null reference means absent,
     * which is separate from an empty message.
     */
    public static final class RspGetCreation extends GeneratedMessageLite<RspGetCreation, RspGetCreation.Builder> implements RspGetCreationOrBuilder {
        public static final int CREATION_FIELD_NUMBER = 1;
        private static final RspGetCreation DEFAULT_INSTANCE = new RspGetCreation();
        private static volatile Parser<RspGetCreation> PARSER = null;
        /**
         * Null until set or parsed; hasCreation tests exactly this.
         */
        private IoTContentMeta.CreationProto creation_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private RspGetCreation() {
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetCreationOrBuilder
        public boolean hasCreation() {
            // True even when the stored creation is an empty message, as long as one was set or
            // read.
            return this.creation_ != null;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetCreationOrBuilder
        public IoTContentMeta.CreationProto getCreation() {
            // Substitutes CreationProto.getDefaultInstance() for the stored null, so callers can
            // read fields without a null check; use hasCreation to know whether one was sent.
            IoTContentMeta.CreationProto creationProto = this.creation_;
            return creationProto == null ? IoTContentMeta.CreationProto.getDefaultInstance() : creationProto;
        }

        /**
         * Null throws NullPointerException; use clearCreation to remove the field.
         */
        private void setCreation(IoTContentMeta.CreationProto value) {
            if (value != null) {
                this.creation_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setCreation(IoTContentMeta.CreationProto.Builder builderForValue) {
            // Builds the given builder now, so later changes to that builder do not reach this
            // message.
            this.creation_ = builderForValue.build();
        }

        private void mergeCreation(IoTContentMeta.CreationProto value) {
            IoTContentMeta.CreationProto creationProto = this.creation_;
            // With nothing stored, or only the default instance, the incoming value is stored as
            // is; otherwise the two are merged field by field with buildPartial, the incoming
            // message's set fields winning.
            if (creationProto == null || creationProto == IoTContentMeta.CreationProto.getDefaultInstance()) {
                this.creation_ = value;
            } else {
                this.creation_ = IoTContentMeta.CreationProto.newBuilder(this.creation_).mergeFrom(value).buildPartial();
            }
        }

        private void clearCreation() {
            // Back to null, so hasCreation turns false and writeTo omits the field.
            this.creation_ = null;
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream output) throws IOException {
            // Written whenever the reference is non-null, even for an empty CreationProto, which
            // costs 2 bytes (tag 0x0A and length 0) and keeps hasCreation true after a round trip.
            if (this.creation_ != null) {
                output.writeMessage(1, getCreation());
            }
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (this.creation_ != null) {
                // computeMessageSize counts the tag, the length varint and the nested message's
                // own size.
                size2 = 0 + CodedOutputStream.computeMessageSize(1, getCreation());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static RspGetCreation parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses a full reply; a nested creation seen more than once is merged, not replaced.
            return (RspGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RspGetCreation parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RspGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RspGetCreation parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (RspGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RspGetCreation parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RspGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RspGetCreation parseFrom(InputStream input) throws IOException {
            return (RspGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RspGetCreation parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RspGetCreation parseDelimitedFrom(InputStream input) throws IOException {
            return (RspGetCreation) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RspGetCreation parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspGetCreation) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RspGetCreation parseFrom(CodedInputStream input) throws IOException {
            return (RspGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RspGetCreation parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts from the frozen default instance with no creation set.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RspGetCreation prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for RspGetCreation; each write calls copyOnWrite and then the private
         * setters.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RspGetCreation, Builder> implements RspGetCreationOrBuilder {
            private Builder() {
                super(RspGetCreation.DEFAULT_INSTANCE);
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetCreationOrBuilder
            public boolean hasCreation() {
                return ((RspGetCreation) this.instance).hasCreation();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetCreationOrBuilder
            public IoTContentMeta.CreationProto getCreation() {
                return ((RspGetCreation) this.instance).getCreation();
            }

            public Builder setCreation(IoTContentMeta.CreationProto value) {
                // Null is rejected with NullPointerException after the copy.
                copyOnWrite();
                ((RspGetCreation) this.instance).setCreation(value);
                return this;
            }

            public Builder setCreation(IoTContentMeta.CreationProto.Builder builderForValue) {
                // Builds the nested builder immediately, taking a snapshot.
                copyOnWrite();
                ((RspGetCreation) this.instance).setCreation(builderForValue);
                return this;
            }

            public Builder mergeCreation(IoTContentMeta.CreationProto value) {
                // Merges into any creation already held, following the rule in the private
                // mergeCreation.
                copyOnWrite();
                ((RspGetCreation) this.instance).mergeCreation(value);
                return this;
            }

            public Builder clearCreation() {
                // Removes the creation so hasCreation returns false.
                copyOnWrite();
                ((RspGetCreation) this.instance).clearCreation();
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RspGetCreation();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    // visitMessage combines the two nested creations; under a merge, a null on
                    // either side keeps the other.
                    this.creation_ = (IoTContentMeta.CreationProto) ((GeneratedMessageLite.Visitor) arg0).visitMessage(this.creation_, ((RspGetCreation) arg1).creation_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, length-delimited; if a creation is already
                                // held, its builder is kept so the newly read message can be
                                // merged onto it, matching the rule that repeated occurrences of a
                                // message field merge.
                                IoTContentMeta.CreationProto.Builder subBuilder = null;
                                IoTContentMeta.CreationProto creationProto = this.creation_;
                                if (creationProto != null) {
                                    subBuilder = (IoTContentMeta.CreationProto.Builder) creationProto.toBuilder();
                                }
                                // Reads the nested bytes with CreationProto's parser, passing the
                                // extension registry on.
                                this.creation_ = (IoTContentMeta.CreationProto) input.readMessage(IoTContentMeta.CreationProto.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // Merges the new read onto the earlier value and rebuilds it
                                    // with buildPartial, which skips any initialization check.
                                    subBuilder.mergeFrom(this.creation_);
                                    this.creation_ = (IoTContentMeta.CreationProto) subBuilder.buildPartial();
                                }
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Same lazy, lock-guarded parser creation as the other messages.
                    if (PARSER == null) {
                        synchronized (RspGetCreation.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static RspGetCreation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RspGetCreation> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Request carrying an event string at field 1 and a 64-bit request id at field 2; empty and
     * zero are defaults that are not written.
     */
    public static final class ReqGetCreation extends GeneratedMessageLite<ReqGetCreation, ReqGetCreation.Builder> implements ReqGetCreationOrBuilder {
        private static final ReqGetCreation DEFAULT_INSTANCE = new ReqGetCreation();
        public static final int EVENT_FIELD_NUMBER = 1;
        private static volatile Parser<ReqGetCreation> PARSER = null;
        public static final int REQID_FIELD_NUMBER = 2;
        private String event_ = "";
        /**
         * 0 doubles as unset; a real id of 0 cannot be told apart from an absent one.
         */
        private long reqId_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ReqGetCreation() {
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetCreationOrBuilder
        public String getEvent() {
            return this.event_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetCreationOrBuilder
        public ByteString getEventBytes() {
            // Fresh UTF-8 encoding each call.
            return ByteString.copyFromUtf8(this.event_);
        }

        /**
         * Null throws NullPointerException; empty means unset.
         */
        private void setEvent(String value) {
            if (value != null) {
                this.event_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearEvent() {
            // Resets to the default's empty string.
            this.event_ = getDefaultInstance().getEvent();
        }

        private void setEventBytes(ByteString value) {
            // Rejects bytes that are not valid UTF-8.
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.event_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetCreationOrBuilder
        public long getReqId() {
            return this.reqId_;
        }

        private void setReqId(long value) {
            // Any long is accepted, including negative values.
            this.reqId_ = value;
        }

        private void clearReqId() {
            this.reqId_ = 0L;
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields are written in ascending field number order; empty or zero values are
            // skipped.
            if (!this.event_.isEmpty()) {
                output.writeString(1, getEvent());
            }
            long j = this.reqId_;
            // Tag 16 (field 2, varint) followed by the id as a varint.
            if (j != 0L) {
                output.writeInt64(2, j);
            }
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            // Example: event "ab" costs 4 (tag, length byte, two data bytes) and reqId 5 costs 2,
            // so the total is 6.
            if (!this.event_.isEmpty()) {
                size2 = 0 + CodedOutputStream.computeStringSize(1, getEvent());
            }
            long j = this.reqId_;
            // A negative reqId encodes as a 10-byte varint, so with its tag it costs 11 bytes.
            if (j != 0L) {
                size2 += CodedOutputStream.computeInt64Size(2, j);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static ReqGetCreation parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses a full request; a repeated field 1 or 2 keeps the last value read.
            return (ReqGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqGetCreation parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ReqGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqGetCreation parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (ReqGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqGetCreation parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ReqGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqGetCreation parseFrom(InputStream input) throws IOException {
            return (ReqGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqGetCreation parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqGetCreation parseDelimitedFrom(InputStream input) throws IOException {
            return (ReqGetCreation) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqGetCreation parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqGetCreation) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqGetCreation parseFrom(CodedInputStream input) throws IOException {
            return (ReqGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqGetCreation parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqGetCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ReqGetCreation prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for ReqGetCreation; every write calls copyOnWrite first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ReqGetCreation, Builder> implements ReqGetCreationOrBuilder {
            private Builder() {
                super(ReqGetCreation.DEFAULT_INSTANCE);
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetCreationOrBuilder
            public String getEvent() {
                return ((ReqGetCreation) this.instance).getEvent();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetCreationOrBuilder
            public ByteString getEventBytes() {
                return ((ReqGetCreation) this.instance).getEventBytes();
            }

            /**
             * Null is rejected with NullPointerException by the private setter.
             */
            public Builder setEvent(String value) {
                copyOnWrite();
                ((ReqGetCreation) this.instance).setEvent(value);
                return this;
            }

            public Builder clearEvent() {
                copyOnWrite();
                ((ReqGetCreation) this.instance).clearEvent();
                return this;
            }

            /**
             * Validates UTF-8 before storing.
             */
            public Builder setEventBytes(ByteString value) {
                copyOnWrite();
                ((ReqGetCreation) this.instance).setEventBytes(value);
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetCreationOrBuilder
            public long getReqId() {
                return ((ReqGetCreation) this.instance).getReqId();
            }

            /**
             * Stores any long; 0 is the same as clearing.
             */
            public Builder setReqId(long value) {
                copyOnWrite();
                ((ReqGetCreation) this.instance).setReqId(value);
                return this;
            }

            public Builder clearReqId() {
                copyOnWrite();
                ((ReqGetCreation) this.instance).clearReqId();
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ReqGetCreation();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ReqGetCreation other = (ReqGetCreation) arg1;
                    // Non-empty strings count as present for the visitor.
                    this.event_ = visitor.visitString(!this.event_.isEmpty(), this.event_, !other.event_.isEmpty(), other.event_);
                    long j = this.reqId_;
                    boolean z = j != 0L;
                    long j2 = other.reqId_;
                    // Under a merge, other's id replaces this one only when it is non-zero.
                    this.reqId_ = visitor.visitLong(z, j, j2 != 0L, j2);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, length-delimited, read as strict UTF-8.
                                this.event_ = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                // Tag 16 is field 2, varint, read as a signed 64-bit value.
                                this.reqId_ = input.readInt64();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazily creates the shared parser under the class lock.
                    if (PARSER == null) {
                        synchronized (ReqGetCreation.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static ReqGetCreation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ReqGetCreation> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Reply with one 64-bit request id at field 1; zero is not written, so a zero id encodes to an
     * empty message.
     */
    public static final class RspRequestCreation extends GeneratedMessageLite<RspRequestCreation, RspRequestCreation.Builder> implements RspRequestCreationOrBuilder {
        private static final RspRequestCreation DEFAULT_INSTANCE = new RspRequestCreation();
        private static volatile Parser<RspRequestCreation> PARSER = null;
        public static final int REQID_FIELD_NUMBER = 1;
        /**
         * 0 means unset and is not sent.
         */
        private long reqId_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private RspRequestCreation() {
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.RspRequestCreationOrBuilder
        public long getReqId() {
            return this.reqId_;
        }

        private void setReqId(long value) {
            // Any long, including negatives, is stored unchanged.
            this.reqId_ = value;
        }

        private void clearReqId() {
            this.reqId_ = 0L;
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream output) throws IOException {
            // Tag 8 here is field 1 as int64.
            long j = this.reqId_;
            if (j != 0L) {
                output.writeInt64(1, j);
            }
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            // Example: reqId 300 gives 1 tag byte plus 2 varint bytes (0xAC 0x02), 3 bytes in all;
            // reqId -1 gives 11.
            long j = this.reqId_;
            if (j != 0L) {
                size2 = 0 + CodedOutputStream.computeInt64Size(1, j);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static RspRequestCreation parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses a full reply; the last field 1 read wins.
            return (RspRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RspRequestCreation parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RspRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RspRequestCreation parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (RspRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RspRequestCreation parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RspRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RspRequestCreation parseFrom(InputStream input) throws IOException {
            return (RspRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RspRequestCreation parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RspRequestCreation parseDelimitedFrom(InputStream input) throws IOException {
            return (RspRequestCreation) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RspRequestCreation parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspRequestCreation) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RspRequestCreation parseFrom(CodedInputStream input) throws IOException {
            return (RspRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RspRequestCreation parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RspRequestCreation prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for RspRequestCreation; writes call copyOnWrite before the private setter.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RspRequestCreation, Builder> implements RspRequestCreationOrBuilder {
            private Builder() {
                super(RspRequestCreation.DEFAULT_INSTANCE);
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.RspRequestCreationOrBuilder
            public long getReqId() {
                return ((RspRequestCreation) this.instance).getReqId();
            }

            /**
             * Stores any long; 0 is equivalent to clearReqId.
             */
            public Builder setReqId(long value) {
                copyOnWrite();
                ((RspRequestCreation) this.instance).setReqId(value);
                return this;
            }

            public Builder clearReqId() {
                copyOnWrite();
                ((RspRequestCreation) this.instance).clearReqId();
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RspRequestCreation();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    RspRequestCreation other = (RspRequestCreation) arg1;
                    long j = this.reqId_;
                    boolean z = j != 0L;
                    long j2 = other.reqId_;
                    // visitLong treats non-zero as present; under a merge a non-zero other id
                    // wins.
                    this.reqId_ = visitor.visitLong(z, j, j2 != 0L, j2);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.reqId_ = input.readInt64();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazily creates the single parser under the class lock.
                    if (PARSER == null) {
                        synchronized (RspRequestCreation.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static RspRequestCreation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RspRequestCreation> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Request with a single event string at field 1; an empty event encodes to zero bytes.
     */
    public static final class ReqRequestCreation extends GeneratedMessageLite<ReqRequestCreation, ReqRequestCreation.Builder> implements ReqRequestCreationOrBuilder {
        private static final ReqRequestCreation DEFAULT_INSTANCE = new ReqRequestCreation();
        public static final int EVENT_FIELD_NUMBER = 1;
        private static volatile Parser<ReqRequestCreation> PARSER = null;
        /**
         * Empty string means unset.
         */
        private String event_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ReqRequestCreation() {
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqRequestCreationOrBuilder
        public String getEvent() {
            return this.event_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqRequestCreationOrBuilder
        public ByteString getEventBytes() {
            // Fresh UTF-8 encoding each call.
            return ByteString.copyFromUtf8(this.event_);
        }

        /**
         * Null throws NullPointerException.
         */
        private void setEvent(String value) {
            if (value != null) {
                this.event_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearEvent() {
            // Resets to the default's empty string.
            this.event_ = getDefaultInstance().getEvent();
        }

        private void setEventBytes(ByteString value) {
            // Rejects malformed UTF-8 before decoding.
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.event_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream output) throws IOException {
            // Writes tag 0x0A, the UTF-8 length and the bytes.
            if (!this.event_.isEmpty()) {
                output.writeString(1, getEvent());
            }
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            // computeStringSize counts UTF-8 bytes, not Java chars: "hello" costs 1 + 1 + 5 = 7,
            // and a single "é" costs 1 + 1 + 2 = 4.
            if (!this.event_.isEmpty()) {
                size2 = 0 + CodedOutputStream.computeStringSize(1, getEvent());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static ReqRequestCreation parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses a full request; the last field 1 read wins.
            return (ReqRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqRequestCreation parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ReqRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqRequestCreation parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (ReqRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqRequestCreation parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ReqRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqRequestCreation parseFrom(InputStream input) throws IOException {
            return (ReqRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqRequestCreation parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqRequestCreation parseDelimitedFrom(InputStream input) throws IOException {
            return (ReqRequestCreation) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqRequestCreation parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqRequestCreation) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqRequestCreation parseFrom(CodedInputStream input) throws IOException {
            return (ReqRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqRequestCreation parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqRequestCreation) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ReqRequestCreation prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for ReqRequestCreation; each write calls copyOnWrite first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ReqRequestCreation, Builder> implements ReqRequestCreationOrBuilder {
            private Builder() {
                super(ReqRequestCreation.DEFAULT_INSTANCE);
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqRequestCreationOrBuilder
            public String getEvent() {
                return ((ReqRequestCreation) this.instance).getEvent();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqRequestCreationOrBuilder
            public ByteString getEventBytes() {
                return ((ReqRequestCreation) this.instance).getEventBytes();
            }

            /**
             * Null is rejected with NullPointerException after the copy.
             */
            public Builder setEvent(String value) {
                copyOnWrite();
                ((ReqRequestCreation) this.instance).setEvent(value);
                return this;
            }

            public Builder clearEvent() {
                copyOnWrite();
                ((ReqRequestCreation) this.instance).clearEvent();
                return this;
            }

            /**
             * Rejects bytes that are not valid UTF-8.
             */
            public Builder setEventBytes(ByteString value) {
                copyOnWrite();
                ((ReqRequestCreation) this.instance).setEventBytes(value);
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ReqRequestCreation();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ReqRequestCreation other = (ReqRequestCreation) arg1;
                    // Under a merge, a non-empty other event replaces this one.
                    this.event_ = visitor.visitString(!this.event_.isEmpty(), this.event_, !other.event_.isEmpty(), other.event_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, read as strict UTF-8.
                                this.event_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazily creates the shared parser under the class lock.
                    if (PARSER == null) {
                        synchronized (ReqRequestCreation.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static ReqRequestCreation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ReqRequestCreation> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Reply holding a repeated list of LocalMaterialProto entries at field 1, each written as its
     * own length-delimited record in list order.
     */
    public static final class RspGetMaterial extends GeneratedMessageLite<RspGetMaterial, RspGetMaterial.Builder> implements RspGetMaterialOrBuilder {
        private static final RspGetMaterial DEFAULT_INSTANCE = new RspGetMaterial();
        public static final int LOCALMATERIAL_FIELD_NUMBER = 1;
        /**
         * Left at Java's null default until GET_PARSER fills it.
         */
        private static volatile Parser<RspGetMaterial> PARSER;
        /**
         * Starts as the shared empty list; ensureLocalMaterialIsMutable or the parse branch copies
         * it before the first change.
         */
        private Internal.ProtobufList<LocalMaterialProto> localMaterial_ = emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private RspGetMaterial() {
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetMaterialOrBuilder
        public List<LocalMaterialProto> getLocalMaterialList() {
            // Internal list returned directly; frozen on built messages.
            return this.localMaterial_;
        }

        public List<? extends LocalMaterialProtoOrBuilder> getLocalMaterialOrBuilderList() {
            // The same list, typed as the OrBuilder interface for read-only callers.
            return this.localMaterial_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetMaterialOrBuilder
        public int getLocalMaterialCount() {
            return this.localMaterial_.size();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetMaterialOrBuilder
        public LocalMaterialProto getLocalMaterial(int index) {
            // Fails for an index outside 0 to count-1.
            return (LocalMaterialProto) this.localMaterial_.get(index);
        }

        public LocalMaterialProtoOrBuilder getLocalMaterialOrBuilder(int index) {
            // Same element as getLocalMaterial, typed as its OrBuilder interface.
            return (LocalMaterialProtoOrBuilder) this.localMaterial_.get(index);
        }

        private void ensureLocalMaterialIsMutable() {
            // Copies the list only when it is the shared or frozen one; later writes reuse the
            // copy.
            if (!this.localMaterial_.isModifiable()) {
                this.localMaterial_ = GeneratedMessageLite.mutableCopy(this.localMaterial_);
            }
        }

        /**
         * Replaces an existing entry; null throws NullPointerException, and the index must exist.
         */
        private void setLocalMaterial(int index, LocalMaterialProto value) {
            if (value != null) {
                ensureLocalMaterialIsMutable();
                this.localMaterial_.set(index, value);
                return;
            }
            throw new NullPointerException();
        }

        private void setLocalMaterial(int index, LocalMaterialProto.Builder builderForValue) {
            // Builds the entry now and stores the snapshot at the index.
            ensureLocalMaterialIsMutable();
            this.localMaterial_.set(index, builderForValue.build());
        }

        /**
         * Appends after the null check; order is kept and is the order on the wire.
         */
        private void addLocalMaterial(LocalMaterialProto value) {
            if (value != null) {
                ensureLocalMaterialIsMutable();
                this.localMaterial_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Inserts at the index and shifts later entries right; null throws NullPointerException.
         */
        private void addLocalMaterial(int index, LocalMaterialProto value) {
            if (value != null) {
                ensureLocalMaterialIsMutable();
                this.localMaterial_.add(index, value);
                return;
            }
            throw new NullPointerException();
        }

        private void addLocalMaterial(LocalMaterialProto.Builder builderForValue) {
            // Builds the entry and appends it.
            ensureLocalMaterialIsMutable();
            this.localMaterial_.add(builderForValue.build());
        }

        private void addLocalMaterial(int index, LocalMaterialProto.Builder builderForValue) {
            // Builds the entry and inserts it at the index.
            ensureLocalMaterialIsMutable();
            this.localMaterial_.add(index, builderForValue.build());
        }

        private void addAllLocalMaterial(Iterable<? extends LocalMaterialProto> values) {
            // Appends all entries in iteration order.
            ensureLocalMaterialIsMutable();
            AbstractMessageLite.addAll((Iterable) values, (List) this.localMaterial_);
        }

        private void clearLocalMaterial() {
            // Swaps in the shared empty list rather than clearing in place.
            this.localMaterial_ = emptyProtobufList();
        }

        private void removeLocalMaterial(int index) {
            // Removes the entry at the index and shifts later ones left; the index must exist.
            ensureLocalMaterialIsMutable();
            this.localMaterial_.remove(index);
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream output) throws IOException {
            // Each entry goes out as tag 0x0A, a length varint and the entry's bytes.
            for (int i = 0; i < this.localMaterial_.size(); i++) {
                output.writeMessage(1, this.localMaterial_.get(i));
            }
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            // Each entry costs its tag byte, its length varint and its body; an entry with a
            // 10-byte body costs 12, and an empty list gives 0.
            for (int i = 0; i < this.localMaterial_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(1, this.localMaterial_.get(i));
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static RspGetMaterial parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses a full reply; each field 1 occurrence becomes one more entry.
            return (RspGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RspGetMaterial parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RspGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RspGetMaterial parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (RspGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RspGetMaterial parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RspGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RspGetMaterial parseFrom(InputStream input) throws IOException {
            return (RspGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RspGetMaterial parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RspGetMaterial parseDelimitedFrom(InputStream input) throws IOException {
            return (RspGetMaterial) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RspGetMaterial parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspGetMaterial) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RspGetMaterial parseFrom(CodedInputStream input) throws IOException {
            return (RspGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RspGetMaterial parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RspGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RspGetMaterial prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for RspGetMaterial; every list change calls copyOnWrite and then the
         * private list method.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RspGetMaterial, Builder> implements RspGetMaterialOrBuilder {
            private Builder() {
                super(RspGetMaterial.DEFAULT_INSTANCE);
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetMaterialOrBuilder
            public List<LocalMaterialProto> getLocalMaterialList() {
                // Read-only view of the current instance's list.
                return Collections.unmodifiableList(((RspGetMaterial) this.instance).getLocalMaterialList());
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetMaterialOrBuilder
            public int getLocalMaterialCount() {
                return ((RspGetMaterial) this.instance).getLocalMaterialCount();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.RspGetMaterialOrBuilder
            public LocalMaterialProto getLocalMaterial(int index) {
                return ((RspGetMaterial) this.instance).getLocalMaterial(index);
            }

            /**
             * Null is rejected with NullPointerException; the index must exist.
             */
            public Builder setLocalMaterial(int index, LocalMaterialProto value) {
                copyOnWrite();
                ((RspGetMaterial) this.instance).setLocalMaterial(index, value);
                return this;
            }

            public Builder setLocalMaterial(int index, LocalMaterialProto.Builder builderForValue) {
                copyOnWrite();
                ((RspGetMaterial) this.instance).setLocalMaterial(index, builderForValue);
                return this;
            }

            /**
             * Appends one entry in insertion order.
             */
            public Builder addLocalMaterial(LocalMaterialProto value) {
                copyOnWrite();
                ((RspGetMaterial) this.instance).addLocalMaterial(value);
                return this;
            }

            /**
             * Inserts at the index, shifting later entries right.
             */
            public Builder addLocalMaterial(int index, LocalMaterialProto value) {
                copyOnWrite();
                ((RspGetMaterial) this.instance).addLocalMaterial(index, value);
                return this;
            }

            public Builder addLocalMaterial(LocalMaterialProto.Builder builderForValue) {
                copyOnWrite();
                ((RspGetMaterial) this.instance).addLocalMaterial(builderForValue);
                return this;
            }

            public Builder addLocalMaterial(int index, LocalMaterialProto.Builder builderForValue) {
                copyOnWrite();
                ((RspGetMaterial) this.instance).addLocalMaterial(index, builderForValue);
                return this;
            }

            /**
             * Appends every entry in iteration order.
             */
            public Builder addAllLocalMaterial(Iterable<? extends LocalMaterialProto> values) {
                copyOnWrite();
                ((RspGetMaterial) this.instance).addAllLocalMaterial(values);
                return this;
            }

            public Builder clearLocalMaterial() {
                copyOnWrite();
                ((RspGetMaterial) this.instance).clearLocalMaterial();
                return this;
            }

            /**
             * Removes by index; later entries shift left.
             */
            public Builder removeLocalMaterial(int index) {
                copyOnWrite();
                ((RspGetMaterial) this.instance).removeLocalMaterial(index);
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RspGetMaterial();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the list so a built message cannot be altered through
                    // getLocalMaterialList.
                    this.localMaterial_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    // Under a merge, other's entries are appended after this message's entries.
                    this.localMaterial_ = ((GeneratedMessageLite.Visitor) arg0).visitList(this.localMaterial_, ((RspGetMaterial) arg1).localMaterial_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, one length-delimited entry; the list is
                                // copied before the first add if still shared.
                                if (!this.localMaterial_.isModifiable()) {
                                    this.localMaterial_ = GeneratedMessageLite.mutableCopy(this.localMaterial_);
                                }
                                // Parses one entry with LocalMaterialProto's parser and appends
                                // it, so entries keep their wire order.
                                this.localMaterial_.add(input.readMessage(LocalMaterialProto.parser(), extensionRegistry));
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazily creates the shared parser under the class lock.
                    if (PARSER == null) {
                        synchronized (RspGetMaterial.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static RspGetMaterial getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RspGetMaterial> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Request with repeated int64 ids at field 1 and a 64-bit storage figure at field 2; ids are
     * written one per tag, but packed runs are also read.
     */
    public static final class ReqGetMaterial extends GeneratedMessageLite<ReqGetMaterial, ReqGetMaterial.Builder> implements ReqGetMaterialOrBuilder {
        public static final int CUR_AVAILABLE_STORAGE_FIELD_NUMBER = 2;
        private static final ReqGetMaterial DEFAULT_INSTANCE = new ReqGetMaterial();
        public static final int IDS_FIELD_NUMBER = 1;
        private static volatile Parser<ReqGetMaterial> PARSER = null;
        private int bitField0_;
        /**
         * 0 means unset and is not written.
         */
        private long curAvailableStorage_;
        /**
         * Starts as the shared empty list; copied before the first change.
         */
        private Internal.LongList ids_ = GeneratedMessageLite.emptyLongList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ReqGetMaterial() {
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetMaterialOrBuilder
        public List<Long> getIdsList() {
            // Internal list, frozen on built messages.
            return this.ids_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetMaterialOrBuilder
        public int getIdsCount() {
            return this.ids_.size();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetMaterialOrBuilder
        public long getIds(int index) {
            // Fails for an index outside 0 to count-1.
            return this.ids_.getLong(index);
        }

        private void ensureIdsIsMutable() {
            // Copies only when the list is shared or frozen.
            if (!this.ids_.isModifiable()) {
                this.ids_ = GeneratedMessageLite.mutableCopy(this.ids_);
            }
        }

        private void setIds(int index, long value) {
            // Replaces at an existing index.
            ensureIdsIsMutable();
            this.ids_.setLong(index, value);
        }

        private void addIds(long value) {
            // Appends one id after ensuring a mutable list.
            ensureIdsIsMutable();
            this.ids_.addLong(value);
        }

        private void addAllIds(Iterable<? extends Long> values) {
            ensureIdsIsMutable();
            // Appends all ids in iteration order.
            AbstractMessageLite.addAll((Iterable) values, (List) this.ids_);
        }

        private void clearIds() {
            // Swaps in the shared empty list.
            this.ids_ = GeneratedMessageLite.emptyLongList();
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetMaterialOrBuilder
        public long getCurAvailableStorage() {
            return this.curAvailableStorage_;
        }

        private void setCurAvailableStorage(long value) {
            // Stores any long; 0 is equivalent to clearing.
            this.curAvailableStorage_ = value;
        }

        private void clearCurAvailableStorage() {
            this.curAvailableStorage_ = 0L;
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fills the size cache before writing, as ReqContentLog's writeTo does.
            getSerializedSize();
            // Each id gets its own tag 8 (field 1, varint), not a packed run.
            for (int i = 0; i < this.ids_.size(); i++) {
                output.writeInt64(1, this.ids_.getLong(i));
            }
            long j = this.curAvailableStorage_;
            // Tag 16 (field 2, varint) then the value, only when non-zero.
            if (j != 0L) {
                output.writeInt64(2, j);
            }
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Example: ids [5, 200] give 1 + 2 data bytes plus 2 tag bytes, 5 in all; storage 1024
            // gives 1 tag byte plus 2 varint bytes, so the total is 8.
            int dataSize = 0;
            for (int i = 0; i < this.ids_.size(); i++) {
                dataSize += CodedOutputStream.computeInt64SizeNoTag(this.ids_.getLong(i));
            }
            // The "* 1" is one tag byte per id, since tag 8 fits in one byte.
            int size2 = 0 + dataSize + (getIdsList().size() * 1);
            long j = this.curAvailableStorage_;
            if (j != 0L) {
                size2 += CodedOutputStream.computeInt64Size(2, j);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static ReqGetMaterial parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses a full request; the ids may arrive packed or unpacked.
            return (ReqGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqGetMaterial parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ReqGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqGetMaterial parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (ReqGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqGetMaterial parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ReqGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqGetMaterial parseFrom(InputStream input) throws IOException {
            return (ReqGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqGetMaterial parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqGetMaterial parseDelimitedFrom(InputStream input) throws IOException {
            return (ReqGetMaterial) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqGetMaterial parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqGetMaterial) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqGetMaterial parseFrom(CodedInputStream input) throws IOException {
            return (ReqGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqGetMaterial parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ReqGetMaterial) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ReqGetMaterial prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for ReqGetMaterial; every change calls copyOnWrite first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ReqGetMaterial, Builder> implements ReqGetMaterialOrBuilder {
            private Builder() {
                super(ReqGetMaterial.DEFAULT_INSTANCE);
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetMaterialOrBuilder
            public List<Long> getIdsList() {
                // Read-only view of the current id list.
                return Collections.unmodifiableList(((ReqGetMaterial) this.instance).getIdsList());
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetMaterialOrBuilder
            public int getIdsCount() {
                return ((ReqGetMaterial) this.instance).getIdsCount();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetMaterialOrBuilder
            public long getIds(int index) {
                return ((ReqGetMaterial) this.instance).getIds(index);
            }

            /**
             * Index must exist in the current list.
             */
            public Builder setIds(int index, long value) {
                copyOnWrite();
                ((ReqGetMaterial) this.instance).setIds(index, value);
                return this;
            }

            /**
             * Appends in insertion order, which is the wire order.
             */
            public Builder addIds(long value) {
                copyOnWrite();
                ((ReqGetMaterial) this.instance).addIds(value);
                return this;
            }

            public Builder addAllIds(Iterable<? extends Long> values) {
                copyOnWrite();
                ((ReqGetMaterial) this.instance).addAllIds(values);
                return this;
            }

            public Builder clearIds() {
                copyOnWrite();
                ((ReqGetMaterial) this.instance).clearIds();
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.ReqGetMaterialOrBuilder
            public long getCurAvailableStorage() {
                return ((ReqGetMaterial) this.instance).getCurAvailableStorage();
            }

            /**
             * Any long is stored; 0 is not sent.
             */
            public Builder setCurAvailableStorage(long value) {
                copyOnWrite();
                ((ReqGetMaterial) this.instance).setCurAvailableStorage(value);
                return this;
            }

            public Builder clearCurAvailableStorage() {
                copyOnWrite();
                ((ReqGetMaterial) this.instance).clearCurAvailableStorage();
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ReqGetMaterial();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the id list of a built message.
                    this.ids_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ReqGetMaterial other = (ReqGetMaterial) arg1;
                    // Under a merge, other's ids are appended after this message's ids.
                    this.ids_ = visitor.visitLongList(this.ids_, other.ids_);
                    long j = this.curAvailableStorage_;
                    boolean z = j != 0L;
                    long j2 = other.curAvailableStorage_;
                    // Under a merge, a non-zero other storage value replaces this one.
                    this.curAvailableStorage_ = visitor.visitLong(z, j, j2 != 0L, j2);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is one unpacked id (field 1, varint); the list is copied
                                // first if shared.
                                if (!this.ids_.isModifiable()) {
                                    this.ids_ = GeneratedMessageLite.mutableCopy(this.ids_);
                                }
                                this.ids_.addLong(input.readInt64());
                            } else if (tag == 10) {
                                // packed encoding
                                int length = input.readRawVarint32();
                                // Tag 10 here is field 1 as a packed run, not a string as in the
                                // other requests, because this field is a repeated int64; it is
                                // read between pushLimit and popLimit.
                                int limit = input.pushLimit(length);
                                // An empty packed run leaves the shared empty list uncopied.
                                if (!this.ids_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    this.ids_ = GeneratedMessageLite.mutableCopy(this.ids_);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    this.ids_.addLong(input.readInt64());
                                }
                                input.popLimit(limit);
                            } else if (tag == 16) {
                                // Tag 16 is field 2, read as signed 64-bit.
                                this.curAvailableStorage_ = input.readInt64();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazily creates the shared parser under the class lock.
                    if (PARSER == null) {
                        synchronized (ReqGetMaterial.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static ReqGetMaterial getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ReqGetMaterial> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Entry pairing a nested MaterialProto at field 1 with a path string at field 2; a null meta
     * is absent, and an empty path is not written.
     */
    public static final class LocalMaterialProto extends GeneratedMessageLite<LocalMaterialProto, LocalMaterialProto.Builder> implements LocalMaterialProtoOrBuilder {
        private static final LocalMaterialProto DEFAULT_INSTANCE = new LocalMaterialProto();
        public static final int LOCALPATH_FIELD_NUMBER = 2;
        public static final int META_FIELD_NUMBER = 1;
        private static volatile Parser<LocalMaterialProto> PARSER = null;
        private String localPath_ = "";
        /**
         * Null until set or parsed; hasMeta tests this.
         */
        private IoTContentMeta.MaterialProto meta_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private LocalMaterialProto() {
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.LocalMaterialProtoOrBuilder
        public boolean hasMeta() {
            // True even for an empty MaterialProto that was explicitly set or read.
            return this.meta_ != null;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.LocalMaterialProtoOrBuilder
        public IoTContentMeta.MaterialProto getMeta() {
            IoTContentMeta.MaterialProto materialProto = this.meta_;
            // Substitutes MaterialProto.getDefaultInstance() for the stored null; check hasMeta to
            // know whether one was sent.
            return materialProto == null ? IoTContentMeta.MaterialProto.getDefaultInstance() : materialProto;
        }

        /**
         * Null throws NullPointerException; use clearMeta to remove it.
         */
        private void setMeta(IoTContentMeta.MaterialProto value) {
            if (value != null) {
                this.meta_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setMeta(IoTContentMeta.MaterialProto.Builder builderForValue) {
            // Builds the given builder now, storing a snapshot.
            this.meta_ = builderForValue.build();
        }

        private void mergeMeta(IoTContentMeta.MaterialProto value) {
            IoTContentMeta.MaterialProto materialProto = this.meta_;
            // With nothing stored, or only the default instance, the value is stored as is;
            // otherwise it is merged onto the stored one with buildPartial, the incoming set
            // fields winning.
            if (materialProto == null || materialProto == IoTContentMeta.MaterialProto.getDefaultInstance()) {
                this.meta_ = value;
            } else {
                this.meta_ = IoTContentMeta.MaterialProto.newBuilder(this.meta_).mergeFrom(value).buildPartial();
            }
        }

        private void clearMeta() {
            // Back to null, so hasMeta is false and writeTo skips field 1.
            this.meta_ = null;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.LocalMaterialProtoOrBuilder
        public String getLocalPath() {
            // Empty means unset.
            return this.localPath_;
        }

        @Override // com.alipay.iot.service.proto.IoTContentIPC.LocalMaterialProtoOrBuilder
        public ByteString getLocalPathBytes() {
            // Fresh UTF-8 encoding each call.
            return ByteString.copyFromUtf8(this.localPath_);
        }

        /**
         * Null throws NullPointerException.
         */
        private void setLocalPath(String value) {
            if (value != null) {
                this.localPath_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearLocalPath() {
            // Resets to the default's empty string.
            this.localPath_ = getDefaultInstance().getLocalPath();
        }

        private void setLocalPathBytes(ByteString value) {
            // Rejects bytes that are not valid UTF-8.
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.localPath_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream output) throws IOException {
            // Written whenever meta is non-null, even when empty, so presence survives a round
            // trip.
            if (this.meta_ != null) {
                output.writeMessage(1, getMeta());
            }
            if (!this.localPath_.isEmpty()) {
                output.writeString(2, getLocalPath());
            }
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            // Example: an empty meta costs 2 (tag and zero length), and path "/a" costs 1 + 1 + 2
            // = 4, so the total is 6.
            if (this.meta_ != null) {
                size2 = 0 + CodedOutputStream.computeMessageSize(1, getMeta());
            }
            if (!this.localPath_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(2, getLocalPath());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static LocalMaterialProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses a single entry; RspGetMaterial uses the same parser for each of its entries.
            return (LocalMaterialProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LocalMaterialProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LocalMaterialProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LocalMaterialProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (LocalMaterialProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LocalMaterialProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LocalMaterialProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LocalMaterialProto parseFrom(InputStream input) throws IOException {
            return (LocalMaterialProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LocalMaterialProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LocalMaterialProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LocalMaterialProto parseDelimitedFrom(InputStream input) throws IOException {
            return (LocalMaterialProto) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LocalMaterialProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LocalMaterialProto) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LocalMaterialProto parseFrom(CodedInputStream input) throws IOException {
            return (LocalMaterialProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LocalMaterialProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LocalMaterialProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(LocalMaterialProto prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for LocalMaterialProto; every write calls copyOnWrite first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<LocalMaterialProto, Builder> implements LocalMaterialProtoOrBuilder {
            private Builder() {
                super(LocalMaterialProto.DEFAULT_INSTANCE);
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.LocalMaterialProtoOrBuilder
            public boolean hasMeta() {
                return ((LocalMaterialProto) this.instance).hasMeta();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.LocalMaterialProtoOrBuilder
            public IoTContentMeta.MaterialProto getMeta() {
                return ((LocalMaterialProto) this.instance).getMeta();
            }

            /**
             * Null is rejected with NullPointerException after the copy.
             */
            public Builder setMeta(IoTContentMeta.MaterialProto value) {
                copyOnWrite();
                ((LocalMaterialProto) this.instance).setMeta(value);
                return this;
            }

            /**
             * Builds the nested builder immediately.
             */
            public Builder setMeta(IoTContentMeta.MaterialProto.Builder builderForValue) {
                copyOnWrite();
                ((LocalMaterialProto) this.instance).setMeta(builderForValue);
                return this;
            }

            /**
             * Merges into any meta already held.
             */
            public Builder mergeMeta(IoTContentMeta.MaterialProto value) {
                copyOnWrite();
                ((LocalMaterialProto) this.instance).mergeMeta(value);
                return this;
            }

            /**
             * Removes meta so hasMeta returns false.
             */
            public Builder clearMeta() {
                copyOnWrite();
                ((LocalMaterialProto) this.instance).clearMeta();
                return this;
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.LocalMaterialProtoOrBuilder
            public String getLocalPath() {
                return ((LocalMaterialProto) this.instance).getLocalPath();
            }

            @Override // com.alipay.iot.service.proto.IoTContentIPC.LocalMaterialProtoOrBuilder
            public ByteString getLocalPathBytes() {
                return ((LocalMaterialProto) this.instance).getLocalPathBytes();
            }

            /**
             * Null is rejected with NullPointerException.
             */
            public Builder setLocalPath(String value) {
                copyOnWrite();
                ((LocalMaterialProto) this.instance).setLocalPath(value);
                return this;
            }

            public Builder clearLocalPath() {
                copyOnWrite();
                ((LocalMaterialProto) this.instance).clearLocalPath();
                return this;
            }

            /**
             * Rejects malformed UTF-8.
             */
            public Builder setLocalPathBytes(ByteString value) {
                copyOnWrite();
                ((LocalMaterialProto) this.instance).setLocalPathBytes(value);
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LocalMaterialProto();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    LocalMaterialProto other = (LocalMaterialProto) arg1;
                    // visitMessage combines the nested metas; under a merge, a null on either side
                    // keeps the other.
                    this.meta_ = (IoTContentMeta.MaterialProto) visitor.visitMessage(this.meta_, other.meta_);
                    // Under a merge, a non-empty other path replaces this one.
                    this.localPath_ = visitor.visitString(!this.localPath_.isEmpty(), this.localPath_, !other.localPath_.isEmpty(), other.localPath_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, length-delimited; any meta already held is
                                // turned into a builder so the newly read meta merges onto it.
                                IoTContentMeta.MaterialProto.Builder subBuilder = null;
                                IoTContentMeta.MaterialProto materialProto = this.meta_;
                                if (materialProto != null) {
                                    subBuilder = (IoTContentMeta.MaterialProto.Builder) materialProto.toBuilder();
                                }
                                // Reads the nested bytes with MaterialProto's parser, passing the
                                // registry on.
                                this.meta_ = (IoTContentMeta.MaterialProto) input.readMessage(IoTContentMeta.MaterialProto.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // Merges the new read onto the earlier value and rebuilds it
                                    // with buildPartial.
                                    subBuilder.mergeFrom(this.meta_);
                                    this.meta_ = (IoTContentMeta.MaterialProto) subBuilder.buildPartial();
                                }
                            } else if (tag == 18) {
                                // Tag 18 is field 2, length-delimited, read as strict UTF-8.
                                this.localPath_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazily creates the single parser under the class lock.
                    if (PARSER == null) {
                        synchronized (LocalMaterialProto.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached only after the stream loop; the parsed values are in this instance.
            return DEFAULT_INSTANCE;
        }

        public static LocalMaterialProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LocalMaterialProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
