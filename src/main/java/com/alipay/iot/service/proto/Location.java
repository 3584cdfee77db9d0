/*
 * Defines two protobuf-lite message types and one enum. The location message holds a latitude, a
 * longitude and a coordinate system; resp holds a single int32 field rv. Each message keeps its
 * values in private fields that only its Builder changes, and it always calls copyOnWrite before
 * each change. Bytes are decoded by the static parseFrom methods, which hand the shared immutable
 * DEFAULT_INSTANCE to the runtime. The runtime then calls dynamicMethod to make a fresh instance
 * and fill it from the stream. writeTo and getSerializedSize skip fields equal to zero, so zero
 * and an absent field read back the same.
 */
package com.alipay.iot.service.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Holder for the nested message, builder and enum types; the private constructor keeps it from
 * being instantiated.
 */
public final class Location {
    private Location() {
    }

    /**
     * Protobuf enum {@code coordinate_type}
     */
    public enum coordinate_type
            implements Internal.EnumLite {
        /**
         * <code>WGS84 = 0;</code>
         */
        WGS84(0),
        /**
         * <code>GCJ02 = 1;</code>
         */
        GCJ02(1),
        /**
         * Stands in for any stored number other than 0 or 1. forNumber never returns it, including
         * for -1; getCoordtype returns it when forNumber gives null.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>WGS84 = 0;</code>
         */
        public static final int WGS84_VALUE = 0;
        /**
         * <code>GCJ02 = 1;</code>
         */
        public static final int GCJ02_VALUE = 1;


        /**
         * Returns the number given to the constructor, so UNRECOGNIZED yields -1 rather than
         * failing.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static coordinate_type valueOf(int value) {
            // Kept only as an alias; it gives exactly what forNumber gives, null included.
            return forNumber(value);
        }

        /**
         * Only 0 and 1 map to constants. Every other input, such as 2 or -1, gives null, and
         * callers must handle that null.
         */
        public static coordinate_type forNumber(int value) {
            switch (value) {
                case 0:
                    return WGS84;
                case 1:
                    return GCJ02;
                default:
                    return null;
            }
        }

        /**
         * Lets the protobuf runtime turn wire numbers into constants through the same forNumber
         * mapping.
         */
        public static Internal.EnumLiteMap<coordinate_type>
        internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * Shared stateless lookup; findValueByNumber delegates to forNumber, so it also returns
         * null for unknown numbers.
         */
        private static final Internal.EnumLiteMap<
                coordinate_type> internalValueMap =
                new Internal.EnumLiteMap<coordinate_type>() {
                    public coordinate_type findValueByNumber(int number) {
                        return coordinate_type.forNumber(number);
                    }
                };



        /**
         * Wire number of the constant, fixed at construction.
         */
        private final int value;

        coordinate_type(int value) {
            this.value = value;
        }
    }

    /**
     * Nothing is registered because no extensions are declared here; it is safe to call and leaves
     * the registry unchanged.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view that both the immutable message and its Builder implement, so code can read
     * the fields from either one.
     */
    public interface locationOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>float latitude = 1;</code>
         *
         * @return The latitude.
         */
        float getLatitude();

        /**
         * <code>float longitude = 2;</code>
         *
         * @return The longitude.
         */
        float getLongitude();

        /**
         * <code>coordinate_type coordtype = 3;</code>
         *
         * @return The enum numeric value on the wire for coordtype.
         */
        int getCoordtypeValue();

        /**
         * <code>coordinate_type coordtype = 3;</code>
         *
         * @return The coordtype.
         */
        coordinate_type getCoordtype();
    }

    /**
     * Protobuf type {@code location}
     */
    public static final class location extends
            GeneratedMessageLite<
                    location, location.Builder> implements
            locationOrBuilder {
        /**
         * Private so that instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE and
         * builders.
         */
        private location() {
        }

        /**
         * The field numbers fix the wire tags. Changing one breaks compatibility with data that
         * was already encoded.
         */
        public static final int LATITUDE_FIELD_NUMBER = 1;
        /**
         * Java default 0F doubles as the protobuf default; a value of 0F is never written to the
         * wire.
         */
        private float latitude_;

        /**
         * <code>float latitude = 1;</code>
         *
         * @return The latitude.
         */
        @Override
        public float getLatitude() {
            return latitude_;
        }

        /**
         * <code>float latitude = 1;</code>
         *
         * @param value The latitude to set.
         */
        private void setLatitude(float value) {

            // Private mutator; only the Builder calls it, after copyOnWrite has given it an
            // instance it owns.
            latitude_ = value;
        }

        /**
         * <code>float latitude = 1;</code>
         */
        private void clearLatitude() {

            // Resetting to 0F makes writeTo omit the field, the same as if it had never been set.
            latitude_ = 0F;
        }

        public static final int LONGITUDE_FIELD_NUMBER = 2;
        private float longitude_;

        /**
         * <code>float longitude = 2;</code>
         *
         * @return The longitude.
         */
        @Override
        public float getLongitude() {
            return longitude_;
        }

        /**
         * <code>float longitude = 2;</code>
         *
         * @param value The longitude to set.
         */
        private void setLongitude(float value) {

            longitude_ = value;
        }

        /**
         * <code>float longitude = 2;</code>
         */
        private void clearLongitude() {

            longitude_ = 0F;
        }

        public static final int COORDTYPE_FIELD_NUMBER = 3;
        /**
         * Kept as a raw int rather than the enum so that an unknown number read from the wire,
         * such as 7, is written back unchanged.
         */
        private int coordtype_;

        /**
         * <code>coordinate_type coordtype = 3;</code>
         *
         * @return The enum numeric value on the wire for coordtype.
         */
        @Override
        public int getCoordtypeValue() {
            return coordtype_;
        }

        /**
         * <code>coordinate_type coordtype = 3;</code>
         *
         * @return The coordtype.
         */
        @Override
        public coordinate_type getCoordtype() {
            // Translates the raw number. 0 gives WGS84, 1 gives GCJ02, and 7 gives null here,
            // which becomes UNRECOGNIZED on the next line.
            coordinate_type result = coordinate_type.forNumber(coordtype_);
            return result == null ? coordinate_type.UNRECOGNIZED : result;
        }

        /**
         * <code>coordinate_type coordtype = 3;</code>
         *
         * @param value The enum numeric value on the wire for coordtype to set.
         */
        private void setCoordtypeValue(int value) {
            coordtype_ = value;
        }

        /**
         * <code>coordinate_type coordtype = 3;</code>
         *
         * @param value The coordtype to set.
         */
        private void setCoordtype(coordinate_type value) {
            // Stores the constant's number; passing null throws NullPointerException when
            // getNumber is called.
            coordtype_ = value.getNumber();

        }

        /**
         * <code>coordinate_type coordtype = 3;</code>
         */
        private void clearCoordtype() {

            // 0 is the number of WGS84, so clearing makes the field read as WGS84 and leaves it
            // off the wire.
            coordtype_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Java treats -0F as equal to 0F, so a negative zero is not written and reads back as
            // 0F. NaN is not equal to 0F, so NaN is written.
            if (latitude_ != 0F) {
                output.writeFloat(1, latitude_);
            }
            if (longitude_ != 0F) {
                output.writeFloat(2, longitude_);
            }
            // Compares against WGS84's number 0, the same default that clearCoordtype restores.
            if (coordtype_ != coordinate_type.WGS84.getNumber()) {
                output.writeEnum(3, coordtype_);
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 marks the size as not yet computed; any other value is a cached result from an
            // earlier call.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Example: latitude 30.5 adds 5 bytes (1 tag byte plus 4 float bytes). Longitude 0
            // adds nothing. GCJ02 adds 2 bytes (tag plus one varint byte). The total is 7.
            if (latitude_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(1, latitude_);
            }
            if (longitude_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(2, longitude_);
            }
            if (coordtype_ != coordinate_type.WGS84.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(3, coordtype_);
            }
            // Cached on the instance, so later calls return at once without walking the fields
            // again.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each overload passes DEFAULT_INSTANCE as the prototype to the runtime's static parser. A
         * malformed input raises InvalidProtocolBufferException instead of returning a partial
         * message.
         */
        public static location parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static location parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static location parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static location parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static location parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static location parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can follow one another on one stream.
         */
        public static location parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static location parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static location parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static location parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // toBuilder on the default instance starts a builder in which every field is zero.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(location prototype) {
            // Starts from defaults and merges prototype in. Non-zero fields of prototype are
            // copied; zero ones stay zero, so the result equals prototype.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code location}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        location, Builder> implements
                locationOrBuilder {
            // Construct using location.newBuilder()
            private Builder() {
                // The builder wraps a copy based on the default instance; the base class holds it
                // in the inherited instance field.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>float latitude = 1;</code>
             *
             * @return The latitude.
             */
            @Override
            public float getLatitude() {
                // Reads directly from the wrapped instance; no copy is made for reads.
                return instance.getLatitude();
            }

            /**
             * <code>float latitude = 1;</code>
             *
             * @param value The latitude to set.
             * @return This builder for chaining.
             */
            public Builder setLatitude(float value) {
                // Must run before the mutation so that a message already returned by build() is
                // not changed through this builder.
                copyOnWrite();
                instance.setLatitude(value);
                return this;
            }

            /**
             * <code>float latitude = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLatitude() {
                // Same copy-then-change order as the setters. The cleared field reads 0F
                // afterward.
                copyOnWrite();
                instance.clearLatitude();
                return this;
            }

            /**
             * <code>float longitude = 2;</code>
             *
             * @return The longitude.
             */
            @Override
            public float getLongitude() {
                return instance.getLongitude();
            }

            /**
             * <code>float longitude = 2;</code>
             *
             * @param value The longitude to set.
             * @return This builder for chaining.
             */
            public Builder setLongitude(float value) {
                // Copy first, then write, for the same reason as setLatitude.
                copyOnWrite();
                instance.setLongitude(value);
                return this;
            }

            /**
             * <code>float longitude = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLongitude() {
                copyOnWrite();
                instance.clearLongitude();
                return this;
            }

            /**
             * <code>coordinate_type coordtype = 3;</code>
             *
             * @return The enum numeric value on the wire for coordtype.
             */
            @Override
            public int getCoordtypeValue() {
                // Returns the raw stored number, which may be outside the enum, for example 7.
                return instance.getCoordtypeValue();
            }

            /**
             * <code>coordinate_type coordtype = 3;</code>
             *
             * @param value The enum numeric value on the wire for coordtype to set.
             * @return This builder for chaining.
             */
            public Builder setCoordtypeValue(int value) {
                // Accepts any int without checking. After setCoordtypeValue(5), getCoordtype
                // returns UNRECOGNIZED while getCoordtypeValue returns 5.
                copyOnWrite();
                instance.setCoordtypeValue(value);
                return this;
            }

            /**
             * <code>coordinate_type coordtype = 3;</code>
             *
             * @return The coordtype.
             */
            @Override
            public coordinate_type getCoordtype() {
                // Goes through the message's getCoordtype, so unknown numbers come back as
                // UNRECOGNIZED.
                return instance.getCoordtype();
            }

            /**
             * <code>coordinate_type coordtype = 3;</code>
             *
             * @param value The coordtype to set.
             * @return This builder for chaining.
             */
            public Builder setCoordtype(coordinate_type value) {
                copyOnWrite();
                // Delegates to the message setter, which stores value.getNumber(); a null value
                // throws there.
                instance.setCoordtype(value);
                return this;
            }

            /**
             * <code>coordinate_type coordtype = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCoordtype() {
                // Resets to 0, which reads back as WGS84.
                copyOnWrite();
                instance.clearCoordtype();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // Single entry point through which the protobuf-lite runtime asks for construction,
            // merging, parsing and singletons. Each case answers one MethodToInvoke request.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new location();
                }
                case IS_INITIALIZED: {
                    // A non-null result means initialized; the message has no required fields, so
                    // it can never be uninitialized.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // No repeated or nested fields need freezing, so there is nothing to do.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // Field-by-field merge driven by the runtime's visitor, with other as the
                    // message being merged in.
                    Visitor visitor = (Visitor) arg0;
                    location other = (location) arg1;
                    // Each has-flag is true for non-zero values. When merging, a non-zero value in
                    // other replaces this one, and a zero in other leaves this field as it is.
                    latitude_ = visitor.visitFloat(latitude_ != 0F, latitude_,
                            other.latitude_ != 0F, other.latitude_);
                    longitude_ = visitor.visitFloat(longitude_ != 0F, longitude_,
                            other.longitude_ != 0F, other.longitude_);
                    coordtype_ = visitor.visitInt(coordtype_ != 0, coordtype_,
                            other.coordtype_ != 0, other.coordtype_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    try {
                        boolean done = false;
                        // Reads tags until end of input or an end-group tag. If a field repeats,
                        // the last value read wins because each case overwrites.
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at the end of input, which ends the message.
                                case 0:
                                    done = true;
                                    break;
                                // Tag 13 is field 1 shifted left 3 bits (8) plus wire type 5 for a
                                // fixed 32-bit value.
                                case 13: {
                                    latitude_ = input.readFloat();
                                    break;
                                }
                                // Tag 21 is field 2 (16) plus wire type 5, the fixed 32-bit
                                // longitude.
                                case 21: {
                                    longitude_ = input.readFloat();
                                    break;
                                }
                                // Tag 24 is field 3 (24) plus wire type 0 for a varint. Any number
                                // is stored, including ones the enum does not define.
                                case 24: {
                                    coordtype_ = input.readEnum();
                                    break;
                                }
                                default: {
                                    // Unknown fields are skipped and not kept. skipField returns
                                    // false on an end-group tag, which stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors travel
                        // wrapped in RuntimeException with the partly filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Other I/O failures are first turned into InvalidProtocolBufferException,
                        // so callers see one exception type with the partial message.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
                case GET_DEFAULT_INSTANCE: {
                    // After a successful stream merge, control falls through to here. The merged
                    // values are in this, and the return value is the shared default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking makes sure only one parser is ever built, even when
                    // several threads ask for it at once; volatile makes the published instance
                    // visible.
                    com.google.protobuf.Parser<location> parser = PARSER;
                    if (parser == null) {
                        synchronized (location.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<location>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached only for a request none of the cases handle.
            throw new UnsupportedOperationException();
        }


        /**
         * Shared, immutable all-zero message that is used as the prototype for parsing and
         * building.
         */
        private static final location DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new location();
            // Frozen before any other code can reach it, so it can be shared safely across
            // threads.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static location getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created lazily under GET_PARSER; volatile is required for the double-checked locking
         * there to be correct.
         */
        private static volatile com.google.protobuf.Parser<location> PARSER;

        public static com.google.protobuf.Parser<location> parser() {
            // Reaches GET_PARSER through the runtime, so the lazily created parser is reused.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by resp and its Builder.
     */
    public interface respOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>int32 rv = 1;</code>
         *
         * @return The rv.
         */
        int getRv();
    }

    /**
     * Protobuf type {@code resp}
     */
    public static final class resp extends
            GeneratedMessageLite<
                    resp, resp.Builder> implements
            respOrBuilder {
        private resp() {
        }

        public static final int RV_FIELD_NUMBER = 1;
        /**
         * Default 0 doubles as the protobuf default, so rv 0 is never written to the wire.
         */
        private int rv_;

        /**
         * <code>int32 rv = 1;</code>
         *
         * @return The rv.
         */
        @Override
        public int getRv() {
            return rv_;
        }

        /**
         * <code>int32 rv = 1;</code>
         *
         * @param value The rv to set.
         */
        private void setRv(int value) {

            // Private mutator; only the Builder calls it, after copyOnWrite.
            rv_ = value;
        }

        /**
         * <code>int32 rv = 1;</code>
         */
        private void clearRv() {

            rv_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Zero is skipped, so a cleared rv and an unset rv encode identically as an empty
            // message.
            if (rv_ != 0) {
                output.writeInt32(1, rv_);
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 marks the size as not yet computed, as in location.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Example: rv 200 takes 3 bytes (1 tag byte plus a 2-byte varint). A negative int32
            // such as -1 is sign-extended to a 10-byte varint, which gives 11.
            if (rv_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, rv_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static resp parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Like location, each parse overload passes DEFAULT_INSTANCE as the prototype.
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static resp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static resp parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static resp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static resp parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static resp parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static resp parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static resp parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static resp parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static resp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts a builder with rv 0.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(resp prototype) {
            // Copies prototype's rv in when it is non-zero; otherwise rv stays 0, so the result
            // equals prototype.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code resp}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        resp, Builder> implements
                respOrBuilder {
            // Construct using resp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int32 rv = 1;</code>
             *
             * @return The rv.
             */
            @Override
            public int getRv() {
                return instance.getRv();
            }

            /**
             * <code>int32 rv = 1;</code>
             *
             * @param value The rv to set.
             * @return This builder for chaining.
             */
            public Builder setRv(int value) {
                // Copy before the change so that earlier built messages keep their value.
                copyOnWrite();
                instance.setRv(value);
                return this;
            }

            /**
             * <code>int32 rv = 1;</code>
             *
             * @return This builder for chaining.
             */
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
                    // Fresh mutable message for the runtime to fill during parsing or building.
                    return new resp();
                }
                case IS_INITIALIZED: {
                    // No required fields, so the message is always initialized.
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
                    resp other = (resp) arg1;
                    // When merging, a non-zero rv in other replaces this one; a zero leaves it
                    // unchanged.
                    rv_ = visitor.visitInt(rv_ != 0, rv_,
                            other.rv_ != 0, other.rv_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    try {
                        boolean done = false;
                        while (!done) {
                            // The loop ends on tag 0 or when skipField reports an end-group tag.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 8 is field 1 (8) plus wire type 0 for a varint int32.
                                case 8: {
                                    rv_ = input.readInt32();
                                    break;
                                }
                                default: {
                                    // Fields other than rv are read past and dropped.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked with the partly parsed message attached, as in
                        // location.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
                case GET_DEFAULT_INSTANCE: {
                    // Reached by fall-through after a stream merge; the parsed value lives in
                    // this, not in the returned default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same double-checked, volatile-backed lazy creation as location's parser.
                    com.google.protobuf.Parser<resp> parser = PARSER;
                    if (parser == null) {
                        synchronized (resp.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<resp>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached only for a request no case handles.
            throw new UnsupportedOperationException();
        }


        private static final resp DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new resp();
            // Frozen in the static initializer, before any parse or builder can use it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static resp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<resp> PARSER;

        public static com.google.protobuf.Parser<resp> parser() {
            // Goes through GET_PARSER, so every caller shares the single lazily built parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
