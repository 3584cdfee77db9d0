/*
 * Defines two protobuf-lite message types: one holds five UTF-8 string fields numbered 1 to 5, and
 * the other holds a single int32 field numbered 1. Each type has a copy-on-write Builder, a family
 * of parseFrom overloads, and a dynamicMethod dispatcher. The GeneratedMessageLite runtime calls
 * dynamicMethod to create instances, merge values, read streams and hand out the shared parser.
 * Callers get a Builder from newBuilder(), set fields, and then serialize; getSerializedSize
 * caches its result for writeTo's callers. A field left at its default (empty string or zero) is
 * skipped on the wire, so an all-default message encodes to zero bytes.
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
 * Serves only as a namespace for the nested message types; the private constructor prevents
 * instances of it.
 */
public final class RegisterApp {
    private RegisterApp() {
    }



    /**
     * Leaves the registry unchanged, because neither message here declares extensions.
     */
    public static void registerAllExtensions(

        com.google.protobuf.ExtensionRegistryLite registry) {
    }



    /**
     * Read-only view shared by the five-string message and its Builder, so code can read fields
     * from either one without knowing which it holds.
     */
    public interface XDeviceManagerRegisterAppRepOrBuilder extends MessageLiteOrBuilder {

        String getAppid();

        /**
         * Returns the UTF-8 encoding of the value that getAppid returns.
         */
        ByteString getAppidBytes();

        String getName();

        ByteString getNameBytes();

        String getVersion();

        ByteString getVersionBytes();

        String getExtra();

        ByteString getExtraBytes();

        String getFilepath();

        ByteString getFilepathBytes();
    }

    /**
     * Message with five string fields. Its setters are private, so outside code changes values
     * only through Builder, which copies the instance before each change.
     */
    public static final class XDeviceManagerRegisterAppRep extends GeneratedMessageLite<XDeviceManagerRegisterAppRep, XDeviceManagerRegisterAppRep.Builder>
            implements XDeviceManagerRegisterAppRepOrBuilder {
        /**
         * Starts every field at "" rather than null, so the getters never return null and the
         * isEmpty checks in writeTo, getSerializedSize and VISIT cannot throw.
         */
        private XDeviceManagerRegisterAppRep() {
            appid_ = "";
            name_ = "";
            version_ = "";
            extra_ = "";
            filepath_ = "";
        }

        /**
         * Wire field number for appid. The parse loop matches it as tag 10, which is (1 << 3) | 2:
         * field 1 with the length-delimited wire type.
         */
        public static final int APPID_FIELD_NUMBER = 1;
        private String appid_;

        @Override
        public String getAppid() {
            return appid_;
        }

        @Override
        public ByteString getAppidBytes() {
            // Encodes a new ByteString on each call; the bytes are not cached on the message.
            return ByteString.copyFromUtf8(appid_);
        }

        /**
         * Rejects null with a NullPointerException. An empty string is accepted, but it equals the
         * default, so writeTo then omits the field.
         */
        private void setAppid(String value) {
            Objects.requireNonNull(value);

            appid_ = value;
        }

        private void clearAppid() {

            // Resets to the default instance's value, which its constructor set to "".
            appid_ = getDefaultInstance().getAppid();
        }

        private void setAppidBytes(ByteString value) {
            Objects.requireNonNull(value);
            // Throws IllegalArgumentException if the bytes are not valid UTF-8, which keeps appid_
            // a faithful decoding of what was passed.
            checkByteStringIsUtf8(value);
            appid_ = value.toStringUtf8();

        }

        /**
         * Field 2; the parse loop matches it as tag 18, which is (2 << 3) | 2.
         */
        public static final int NAME_FIELD_NUMBER = 2;
        private String name_;

        @Override
        public String getName() {
            return name_;
        }

        @Override
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(name_);
        }

        /**
         * Null is rejected; any other string, including "", is stored as is.
         */
        private void setName(String value) {
            Objects.requireNonNull(value);

            name_ = value;
        }

        private void clearName() {

            name_ = getDefaultInstance().getName();
        }

        /**
         * Validates the bytes as UTF-8 before decoding, so invalid input leaves name_ unchanged.
         */
        private void setNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            name_ = value.toStringUtf8();

        }

        /**
         * Field 3; the parse loop matches it as tag 26, which is (3 << 3) | 2.
         */
        public static final int VERSION_FIELD_NUMBER = 3;
        private String version_;

        @Override
        public String getVersion() {
            return version_;
        }

        @Override
        public ByteString getVersionBytes() {
            return ByteString.copyFromUtf8(version_);
        }

        private void setVersion(String value) {
            Objects.requireNonNull(value);

            version_ = value;
        }

        private void clearVersion() {

            // Resets to "", the default instance's value, so the field drops out of serialization.
            version_ = getDefaultInstance().getVersion();
        }

        private void setVersionBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            version_ = value.toStringUtf8();

        }

        /**
         * Field 4; the parse loop matches it as tag 34, which is (4 << 3) | 2.
         */
        public static final int EXTRA_FIELD_NUMBER = 4;
        private String extra_;

        @Override
        public String getExtra() {
            return extra_;
        }

        @Override
        public ByteString getExtraBytes() {
            return ByteString.copyFromUtf8(extra_);
        }

        private void setExtra(String value) {
            Objects.requireNonNull(value);

            extra_ = value;
        }

        private void clearExtra() {

            extra_ = getDefaultInstance().getExtra();
        }

        /**
         * Same checks as the other byte setters: null throws, and invalid UTF-8 throws before
         * extra_ is replaced.
         */
        private void setExtraBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            extra_ = value.toStringUtf8();

        }

        /**
         * Field 5; the parse loop matches it as tag 42, which is (5 << 3) | 2.
         */
        public static final int FILEPATH_FIELD_NUMBER = 5;
        private String filepath_;

        @Override
        public String getFilepath() {
            return filepath_;
        }

        @Override
        public ByteString getFilepathBytes() {
            return ByteString.copyFromUtf8(filepath_);
        }

        private void setFilepath(String value) {
            Objects.requireNonNull(value);

            filepath_ = value;
        }

        private void clearFilepath() {

            filepath_ = getDefaultInstance().getFilepath();
        }

        /**
         * Null and non-UTF-8 input both throw before filepath_ is assigned.
         */
        private void setFilepathBytes(ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            filepath_ = value.toStringUtf8();

        }

        /**
         * Writes the non-empty fields in ascending field-number order. For example, if only name
         * is "a", the output is the three bytes 0x12, 0x01, 'a': tag 18, length 1, then the
         * content.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!appid_.isEmpty()) {
                output.writeString(1, getAppid());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, getName());
            }
            if (!version_.isEmpty()) {
                output.writeString(3, getVersion());
            }
            if (!extra_.isEmpty()) {
                output.writeString(4, getExtra());
            }
            if (!filepath_.isEmpty()) {
                output.writeString(5, getFilepath());
            }
        }

        @Override
        public int getSerializedSize() {
            // A value of -1 means the size has not been computed yet. Any other value is returned
            // directly, so the size is computed at most once per instance.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Each term is tag size, plus length-prefix size, plus UTF-8 byte count. For example,
            // appid "abc" adds 1 + 1 + 3 = 5.
            if (!appid_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getAppid());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getName());
            }
            if (!version_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getVersion());
            }
            if (!extra_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(4, getExtra());
            }
            if (!filepath_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(5, getFilepath());
            }
            // Stores the total so that later calls, including those made during serialization,
            // skip the recomputation.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Uses DEFAULT_INSTANCE as the prototype; the runtime then fills a new instance through
         * dynamicMethod's MERGE_FROM_STREAM case. Malformed bytes raise
         * InvalidProtocolBufferException.
         */
        public static XDeviceManagerRegisterAppRep parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Same as the single-argument form; the registry is passed along even though this message
         * declares no extensions.
         */
        public static XDeviceManagerRegisterAppRep parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Parses a whole byte array as one message, with no length prefix expected.
         */
        public static XDeviceManagerRegisterAppRep parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static XDeviceManagerRegisterAppRep parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end as a single message, so bytes that follow are treated as
         * more fields of the same message.
         */
        public static XDeviceManagerRegisterAppRep parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerRegisterAppRep parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, which lets several
         * messages share one stream. It returns null if the stream is already at its end.
         */
        public static XDeviceManagerRegisterAppRep parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerRegisterAppRep parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a CodedInputStream that the caller already holds, reading until tag 0 or the
         * stream's limit.
         */
        public static XDeviceManagerRegisterAppRep parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerRegisterAppRep parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the default instance, so every field of the new Builder begins as "".
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's non-empty fields onto a copy of the default through the VISIT
         * merge, so empty strings in the prototype leave the defaults in place.
         */
        public static Builder newBuilder(XDeviceManagerRegisterAppRep prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Wraps a message held in instance. The getters read it directly, and every mutator calls
         * copyOnWrite first, so a message already returned by build() is not changed by later
         * Builder calls.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        XDeviceManagerRegisterAppRep, Builder>
                implements
                    XDeviceManagerRegisterAppRepOrBuilder {
            // Construct using com.alipay.iot.service.proto.RegisterApp.XDeviceManagerRegisterAppRep.newBuilder()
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
                // Copies instance if it is shared before the private setter runs; without this
                // step, a message previously built from this Builder would change under its
                // holder.
                copyOnWrite();
                instance.setAppid(value);
                return this;
            }

            /**
             * Returns this, so calls can be chained, such as clearAppid().setName(...).
             */
            public Builder clearAppid() {
                copyOnWrite();
                instance.clearAppid();
                return this;
            }

            /**
             * Null or invalid UTF-8 throws from the instance setter after copyOnWrite has already
             * run.
             */
            public Builder setAppidBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppidBytes(value);
                return this;
            }


            @Override
            public String getName() {
                return instance.getName();
            }

            @Override
            public ByteString getNameBytes() {
                return instance.getNameBytes();
            }

            /**
             * Chaining setter; the null check happens in the message's private setName.
             */
            public Builder setName(
                    String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                instance.clearName();
                return this;
            }

            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNameBytes(value);
                return this;
            }


            @Override
            public String getVersion() {
                return instance.getVersion();
            }

            @Override
            public ByteString getVersionBytes() {
                return instance.getVersionBytes();
            }

            /**
             * Delegates to the message's setter after copyOnWrite, matching the pattern used by
             * every other mutator here.
             */
            public Builder setVersion(
                    String value) {
                copyOnWrite();
                instance.setVersion(value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                instance.clearVersion();
                return this;
            }

            public Builder setVersionBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setVersionBytes(value);
                return this;
            }


            @Override
            public String getExtra() {
                return instance.getExtra();
            }

            @Override
            public ByteString getExtraBytes() {
                return instance.getExtraBytes();
            }

            /**
             * Stores the value on the Builder's own copy; the effect is visible through getExtra
             * immediately.
             */
            public Builder setExtra(
                    String value) {
                copyOnWrite();
                instance.setExtra(value);
                return this;
            }

            public Builder clearExtra() {
                copyOnWrite();
                instance.clearExtra();
                return this;
            }

            public Builder setExtraBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setExtraBytes(value);
                return this;
            }


            @Override
            public String getFilepath() {
                return instance.getFilepath();
            }

            @Override
            public ByteString getFilepathBytes() {
                return instance.getFilepathBytes();
            }

            /**
             * Last field setter; like the others, it returns this for chaining.
             */
            public Builder setFilepath(
                    String value) {
                copyOnWrite();
                instance.setFilepath(value);
                return this;
            }

            public Builder clearFilepath() {
                copyOnWrite();
                instance.clearFilepath();
                return this;
            }

            public Builder setFilepathBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFilepathBytes(value);
                return this;
            }
        }

        /**
         * Single entry point through which the protobuf-lite runtime asks this type for instances,
         * builders, merges, parsing and its parser. Each MethodToInvoke value maps to one case
         * below.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                // Used when a Builder copies on write and when parsing starts; the new instance
                // has every field set to "".
                case NEW_MUTABLE_INSTANCE: {
                    return new XDeviceManagerRegisterAppRep();
                }
                // No field is required, so returning a non-null value reports every instance as
                // initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Strings cannot be changed in place, so there is nothing to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Combines this message with other field by field. The visitor receives whether
                // each side is non-empty plus both values. Under a merge, a non-empty other value
                // replaces this one, and an empty one keeps the current value. For example, appid
                // "a" merged with "" stays "a".
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    XDeviceManagerRegisterAppRep other = (XDeviceManagerRegisterAppRep) arg1;
                    appid_ = visitor.visitString(
                            !appid_.isEmpty(), appid_,
                            !other.appid_.isEmpty(), other.appid_);
                    name_ = visitor.visitString(
                            !name_.isEmpty(), name_,
                            !other.name_.isEmpty(), other.name_);
                    version_ = visitor.visitString(
                            !version_.isEmpty(), version_,
                            !other.version_.isEmpty(), other.version_);
                    extra_ = visitor.visitString(
                            !extra_.isEmpty(), extra_,
                            !other.extra_.isEmpty(), other.extra_);
                    filepath_ = visitor.visitString(
                            !filepath_.isEmpty(), filepath_,
                            !other.filepath_.isEmpty(), other.filepath_);
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {
                    }
                    return this;
                }
                // Reads tag after tag until readTag returns 0 at the end of input. A field that
                // appears more than once keeps its last value, and unknown fields are skipped.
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
                                // Skips any field this message does not define. skipField returns
                                // false on an end-group tag, which ends the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 is field 1 as a length-delimited value.
                                // readStringRequireUtf8 throws on invalid UTF-8 instead of storing
                                // a damaged string.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    appid_ = s;
                                    break;
                                }
                                // Tag 18 is field 2, name.
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    name_ = s;
                                    break;
                                }
                                // Tag 26 is field 3, version.
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    version_ = s;
                                    break;
                                }
                                // Tag 34 is field 4, extra.
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    extra_ = s;
                                    break;
                                }
                                // Tag 42 is field 5, filepath.
                                case 42: {
                                    String s = input.readStringRequireUtf8();

                                    filepath_ = s;
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the parse error travels
                        // wrapped in a RuntimeException with the partly filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Turns a plain I/O failure into an InvalidProtocolBufferException first,
                        // so callers see a single exception type with the partial message.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Also reached by fall-through when a stream merge finishes without error, so that
                // case returns DEFAULT_INSTANCE as well.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Double-checked locking: the unsynchronized read of the volatile PARSER avoids
                // the lock once it is set, and the second check inside the lock stops two threads
                // from each creating a parser.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (XDeviceManagerRegisterAppRep.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached for any MethodToInvoke value that no case above handles.
            throw new UnsupportedOperationException();
        }


        /**
         * Shared, immutable all-empty instance. It is the prototype for builders and parsing, and
         * the value that clear methods reset to.
         */
        private static final XDeviceManagerRegisterAppRep DEFAULT_INSTANCE;

        static {
            // Built once when the class loads, before any Builder or parser can use it.
            XDeviceManagerRegisterAppRep defaultInstance = new XDeviceManagerRegisterAppRep();


            DEFAULT_INSTANCE = defaultInstance;
            // Marks the shared default as immutable, so Builders that start from it copy it before
            // their first change.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static XDeviceManagerRegisterAppRep getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Volatile so that a thread reading a non-null PARSER outside the lock also sees the fully
         * constructed parser.
         */
        private static volatile Parser<XDeviceManagerRegisterAppRep> PARSER;

        /**
         * Goes through getParserForType, which reaches the GET_PARSER case and creates the parser
         * on first use.
         */
        public static Parser<XDeviceManagerRegisterAppRep> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of the int32 field, shared by the message and its Builder.
     */
    public interface XDeviceManagerRegisterAppRespOrBuilder extends MessageLiteOrBuilder {

        int getRv();
    }

    /**
     * Message with one int32 field. It follows the same pattern as the five-string type: private
     * setters, copy-on-write Builder, and the dynamicMethod dispatch.
     */
    public static final class XDeviceManagerRegisterAppResp extends GeneratedMessageLite<XDeviceManagerRegisterAppResp, XDeviceManagerRegisterAppResp.Builder>
            implements XDeviceManagerRegisterAppRespOrBuilder {
        /**
         * Leaves rv_ at Java's default of 0, which matches the wire default, so a new instance
         * serializes to zero bytes.
         */
        private XDeviceManagerRegisterAppResp() {
        }

        /**
         * Wire field number for rv. The parse loop matches it as tag 8, which is (1 << 3) | 0:
         * field 1 with the varint wire type.
         */
        public static final int RV_FIELD_NUMBER = 1;
        private int rv_;

        @Override
        public int getRv() {
            return rv_;
        }

        /**
         * Accepts any int, including negatives; there is no range check.
         */
        private void setRv(int value) {


            rv_ = value;
        }

        private void clearRv() {

            // Zero is the default, so a cleared value is not written.
            rv_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Zero is omitted. For example, rv 1 is written as the two bytes 0x08 0x01.
            if (rv_ != 0) {
                output.writeInt32(1, rv_);
            }
        }

        @Override
        public int getSerializedSize() {
            // Uses the same -1 sentinel cache as the other message's size method.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // A negative int32 is encoded as a ten-byte varint. So rv -1 gives 1 + 10 = 11 bytes,
            // while rv 300 gives 1 + 2 = 3.
            if (rv_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, rv_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Uses DEFAULT_INSTANCE as the prototype, so parsing fills a fresh instance through
         * MERGE_FROM_STREAM. Malformed input throws.
         */
        public static XDeviceManagerRegisterAppResp parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static XDeviceManagerRegisterAppResp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static XDeviceManagerRegisterAppResp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static XDeviceManagerRegisterAppResp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the whole stream as one message; use parseDelimitedFrom when messages are
         * concatenated.
         */
        public static XDeviceManagerRegisterAppResp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerRegisterAppResp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a length prefix before the message body and returns null if the stream is already
         * at its end.
         */
        public static XDeviceManagerRegisterAppResp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerRegisterAppResp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static XDeviceManagerRegisterAppResp parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static XDeviceManagerRegisterAppResp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder starts with rv 0, copied from the default instance.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merging copies rv only when the prototype's value is non-zero, which leaves the default
         * of 0 otherwise.
         */
        public static Builder newBuilder(XDeviceManagerRegisterAppResp prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder around a single int. copyOnWrite guards each change, so messages it has already
         * built keep their value.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        XDeviceManagerRegisterAppResp, Builder>
                implements
                    XDeviceManagerRegisterAppRespOrBuilder {
            // Construct using com.alipay.iot.service.proto.RegisterApp.XDeviceManagerRegisterAppResp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getRv() {
                return instance.getRv();
            }

            /**
             * Copies the held instance if it is shared, then sets rv; returns this for chaining.
             */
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
            // Dispatches the runtime's requests for this type, in the same form as the other
            // message's dispatcher.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new XDeviceManagerRegisterAppResp();
                }
                // No required field exists, so every instance counts as initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Zero counts as unset, so under a merge a non-zero other.rv_ replaces the current
                // value and a zero leaves it. For example, 5 merged with 0 stays 5.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    XDeviceManagerRegisterAppResp other = (XDeviceManagerRegisterAppResp) arg1;
                    rv_ = visitor.visitInt(
                            rv_ != 0,
                            rv_,
                            other.rv_ != 0,
                            other.rv_);
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {
                    }
                    return this;
                }
                // Reads tags until 0. Unknown fields are skipped, and a repeated rv keeps the last
                // value read.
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
                                // Tag 8 is field 1 as a varint; readInt32 truncates to 32 bits.
                                case 8: {
                                    rv_ = input.readInt32();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped because dynamicMethod throws no checked exceptions; the partly
                        // read message travels with the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Also reached by fall-through after a stream merge completes, so that case
                // returns DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Creates the parser lazily under a class lock, with PARSER checked both outside
                // and inside the lock.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (XDeviceManagerRegisterAppResp.class) {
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


        /**
         * Immutable instance with rv 0, shared as the prototype for builders, parsing and clearRv.
         */
        private static final XDeviceManagerRegisterAppResp DEFAULT_INSTANCE;

        static {
            XDeviceManagerRegisterAppResp defaultInstance = new XDeviceManagerRegisterAppResp();


            DEFAULT_INSTANCE = defaultInstance;
            // Freezing it makes Builders that start from the default copy it before changing rv.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static XDeviceManagerRegisterAppResp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Volatile for the double-checked creation in GET_PARSER.
         */
        private static volatile Parser<XDeviceManagerRegisterAppResp> PARSER;

        /**
         * Returns the lazily created shared parser by way of getParserForType.
         */
        public static Parser<XDeviceManagerRegisterAppResp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
