/*
 * Three protobuf-lite messages of content metadata: CreationProto holds an int64 id (field 1) and
 * repeated TemplateProto (field 2), TemplateProto holds packed int64 material ids (field 1), and
 * MaterialProto holds an int64 id (field 1). A message is frozen once built or parsed; its Builder
 * copies it on write and then calls the message's private setters. dynamicMethod answers the
 * protobuf runtime's requests: new instance, builder, merge, parsing from a stream, and a parser
 * made once under a lock. Zero ids and empty lists are not written, and getSerializedSize caches
 * its result, which TemplateProto's writeTo uses as the packed length. TemplateProto reads ids
 * both packed (tag 10) and one by one (tag 8), and unknown fields are skipped.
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
 * Content metadata carried by IoTContentIPC: a creation (its id and templates), a template (the
 * ids of its materials) and a material.
 */
public final class IoTContentMeta {
    private IoTContentMeta() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Read access shared by CreationProto and its builder.
     */
    public interface CreationProtoOrBuilder extends MessageLiteOrBuilder {

        long getId();

        java.util.List<TemplateProto> getTemplateList();

        int getTemplateCount();

        TemplateProto getTemplate(int index);
    }

    /**
     * A creation: its id and its templates.
     */
    public static final class CreationProto extends GeneratedMessageLite<CreationProto, CreationProto.Builder>
            implements CreationProtoOrBuilder {
        private CreationProto() {
            template_ = emptyProtobufList();
        }

        public static final int ID_FIELD_NUMBER = 1;
        private long id_;

        @Override
        public long getId() {
            return id_;
        }

        private void setId(long value) {


            id_ = value;
        }

        private void clearId() {

            id_ = 0L;
        }

        public static final int TEMPLATE_FIELD_NUMBER = 2;
        private Internal.ProtobufList<TemplateProto> template_;

        @Override
        public java.util.List<TemplateProto> getTemplateList() {
            return template_;
        }

        @Override
        public int getTemplateCount() {
            return template_.size();
        }

        @Override
        public TemplateProto getTemplate(int index) {
            return template_.get(index);
        }

        private void ensureTemplateIsMutable() {
            // A parsed or built message holds a frozen list, so it is copied before the first change.
            if (!template_.isModifiable()) {
                template_ =
                        GeneratedMessageLite.mutableCopy(template_);
            }
        }

        private void setTemplate(
                int index, TemplateProto value) {
            Objects.requireNonNull(value);
            ensureTemplateIsMutable();
            template_.set(index, value);
        }

        private void addTemplate(TemplateProto value) {
            Objects.requireNonNull(value);
            ensureTemplateIsMutable();
            template_.add(value);
        }

        private void addAllTemplate(
                Iterable<? extends TemplateProto> values) {
            ensureTemplateIsMutable();
            AbstractMessageLite.addAll(
                    values, template_);
        }

        private void clearTemplate() {
            template_ = emptyProtobufList();
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (id_ != 0L) {
                output.writeInt64(1, id_);
            }
            for (int i = 0; i < template_.size(); i++) {
                output.writeMessage(2, template_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (id_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, id_);
            }
            for (int i = 0; i < template_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(2, template_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CreationProto parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CreationProto parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CreationProto parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CreationProto parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CreationProto parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CreationProto parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CreationProto parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CreationProto parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CreationProto parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CreationProto parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CreationProto prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        CreationProto, Builder>
                implements
                    CreationProtoOrBuilder {
            // Construct using com.alipay.iot.service.proto.IoTContentMeta.CreationProto.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public long getId() {
                return instance.getId();
            }

            public Builder setId(long value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                instance.clearId();
                return this;
            }

            @Override
            public java.util.List<TemplateProto> getTemplateList() {
                return java.util.Collections.unmodifiableList(
                        instance.getTemplateList());
            }

            @Override
            public int getTemplateCount() {
                return instance.getTemplateCount();
            }

            @Override
            public TemplateProto getTemplate(int index) {
                return instance.getTemplate(index);
            }

            public Builder setTemplate(
                    int index, TemplateProto value) {
                copyOnWrite();
                instance.setTemplate(index, value);
                return this;
            }

            public Builder addTemplate(TemplateProto value) {
                copyOnWrite();
                instance.addTemplate(value);
                return this;
            }

            public Builder addAllTemplate(
                    Iterable<? extends TemplateProto> values) {
                copyOnWrite();
                instance.addAllTemplate(values);
                return this;
            }

            public Builder clearTemplate() {
                copyOnWrite();
                instance.clearTemplate();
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
                    return new CreationProto();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    template_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CreationProto other = (CreationProto) arg1;
                    id_ = visitor.visitLong(id_ != 0L, id_,
                            other.id_ != 0L, other.id_);
                    template_ = visitor.visitList(template_, other.template_);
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
                                    id_ = input.readInt64();
                                    break;
                                }
                                case 18: {
                                    if (!template_.isModifiable()) {
                                        template_ =
                                                GeneratedMessageLite.mutableCopy(template_);
                                    }
                                    template_.add(
                                            input.readMessage(TemplateProto.parser(), extensionRegistry));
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
                        synchronized (CreationProto.class) {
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


        private static final CreationProto DEFAULT_INSTANCE;

        static {
            CreationProto defaultInstance = new CreationProto();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CreationProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CreationProto> PARSER;

        public static Parser<CreationProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by TemplateProto and its builder.
     */
    public interface TemplateProtoOrBuilder extends MessageLiteOrBuilder {

        java.util.List<Long> getMaterialIdList();

        int getMaterialIdCount();

        long getMaterialId(int index);
    }

    /**
     * A template: the ids of the materials it shows.
     */
    public static final class TemplateProto extends GeneratedMessageLite<TemplateProto, TemplateProto.Builder>
            implements TemplateProtoOrBuilder {
        private TemplateProto() {
            materialId_ = emptyLongList();
        }

        public static final int MATERIAL_ID_FIELD_NUMBER = 1;
        private Internal.LongList materialId_;

        @Override
        public java.util.List<Long> getMaterialIdList() {
            return materialId_;
        }

        @Override
        public int getMaterialIdCount() {
            return materialId_.size();
        }

        @Override
        public long getMaterialId(int index) {
            return materialId_.getLong(index);
        }

        private void ensureMaterialIdIsMutable() {
            // A parsed or built message holds a frozen list, so it is copied before the first change.
            if (!materialId_.isModifiable()) {
                materialId_ =
                        GeneratedMessageLite.mutableCopy(materialId_);
            }
        }

        private void setMaterialId(
                int index, long value) {
            ensureMaterialIdIsMutable();
            materialId_.setLong(index, value);
        }

        private void addMaterialId(long value) {
            ensureMaterialIdIsMutable();
            materialId_.addLong(value);
        }

        private void addAllMaterialId(
                Iterable<? extends Long> values) {
            ensureMaterialIdIsMutable();
            AbstractMessageLite.addAll(
                    values, materialId_);
        }

        private void clearMaterialId() {
            materialId_ = emptyLongList();
        }
        private int materialIdMemoizedSerializedSize = -1;

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            getSerializedSize();
            if (getMaterialIdList().size() > 0) {
                // Packed: one tag, the byte length, then the varints.
                output.writeUInt32NoTag(10);
                output.writeUInt32NoTag(materialIdMemoizedSerializedSize);
            }
            for (int i = 0; i < materialId_.size(); i++) {
                output.writeInt64NoTag(materialId_.getLong(i));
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
                for (int i = 0; i < materialId_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeInt64SizeNoTag(materialId_.getLong(i));
                }
                size += dataSize;
                if (!getMaterialIdList().isEmpty()) {
                    size += 1;
                    size += CodedOutputStream
                            .computeInt32SizeNoTag(dataSize);
                }
                materialIdMemoizedSerializedSize = dataSize;
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static TemplateProto parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TemplateProto parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static TemplateProto parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TemplateProto parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static TemplateProto parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TemplateProto parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static TemplateProto parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TemplateProto parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static TemplateProto parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static TemplateProto parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TemplateProto prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        TemplateProto, Builder>
                implements
                    TemplateProtoOrBuilder {
            // Construct using com.alipay.iot.service.proto.IoTContentMeta.TemplateProto.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public java.util.List<Long> getMaterialIdList() {
                return java.util.Collections.unmodifiableList(
                        instance.getMaterialIdList());
            }

            @Override
            public int getMaterialIdCount() {
                return instance.getMaterialIdCount();
            }

            @Override
            public long getMaterialId(int index) {
                return instance.getMaterialId(index);
            }

            public Builder setMaterialId(
                    int index, long value) {
                copyOnWrite();
                instance.setMaterialId(index, value);
                return this;
            }

            public Builder addMaterialId(long value) {
                copyOnWrite();
                instance.addMaterialId(value);
                return this;
            }

            public Builder addAllMaterialId(
                    Iterable<? extends Long> values) {
                copyOnWrite();
                instance.addAllMaterialId(values);
                return this;
            }

            public Builder clearMaterialId() {
                copyOnWrite();
                instance.clearMaterialId();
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
                    return new TemplateProto();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    materialId_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    TemplateProto other = (TemplateProto) arg1;
                    materialId_ = visitor.visitLongList(materialId_, other.materialId_);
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
                                    if (!materialId_.isModifiable()) {
                                        materialId_ =
                                                GeneratedMessageLite.mutableCopy(materialId_);
                                    }
                                    materialId_.addLong(input.readInt64());
                                    break;
                                }
                                case 10: {
                                    // The packed form: a length, then the varints.
                                    int length = input.readRawVarint32();
                                    int limit = input.pushLimit(length);
                                    if (!materialId_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                        materialId_ =
                                                GeneratedMessageLite.mutableCopy(materialId_);
                                    }
                                    while (input.getBytesUntilLimit() > 0) {
                                        materialId_.addLong(input.readInt64());
                                    }
                                    input.popLimit(limit);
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
                        synchronized (TemplateProto.class) {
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


        private static final TemplateProto DEFAULT_INSTANCE;

        static {
            TemplateProto defaultInstance = new TemplateProto();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static TemplateProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TemplateProto> PARSER;

        public static Parser<TemplateProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read access shared by MaterialProto and its builder.
     */
    public interface MaterialProtoOrBuilder extends MessageLiteOrBuilder {

        long getId();
    }

    /**
     * A material: its id.
     */
    public static final class MaterialProto extends GeneratedMessageLite<MaterialProto, MaterialProto.Builder>
            implements MaterialProtoOrBuilder {
        private MaterialProto() {

        }

        public static final int ID_FIELD_NUMBER = 1;
        private long id_;

        @Override
        public long getId() {
            return id_;
        }

        private void setId(long value) {


            id_ = value;
        }

        private void clearId() {

            id_ = 0L;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their default are not written.
            if (id_ != 0L) {
                output.writeInt64(1, id_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // These conditions must match writeTo exactly.
            if (id_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, id_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static MaterialProto parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MaterialProto parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MaterialProto parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MaterialProto parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MaterialProto parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MaterialProto parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MaterialProto parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MaterialProto parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MaterialProto parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MaterialProto parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MaterialProto prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MaterialProto, Builder>
                implements
                    MaterialProtoOrBuilder {
            // Construct using com.alipay.iot.service.proto.IoTContentMeta.MaterialProto.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public long getId() {
                return instance.getId();
            }

            public Builder setId(long value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                instance.clearId();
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
                    return new MaterialProto();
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
                    MaterialProto other = (MaterialProto) arg1;
                    id_ = visitor.visitLong(id_ != 0L, id_,
                            other.id_ != 0L, other.id_);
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
                                    id_ = input.readInt64();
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
                        synchronized (MaterialProto.class) {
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


        private static final MaterialProto DEFAULT_INSTANCE;

        static {
            MaterialProto defaultInstance = new MaterialProto();


            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static MaterialProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<MaterialProto> PARSER;

        public static Parser<MaterialProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
