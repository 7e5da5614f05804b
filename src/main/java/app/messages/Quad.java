/*
 * Holds four 32-bit integers as protocol-buffer fields 1 to 4, each written as a varint only when
 * non-zero. getSerializedSize counts exactly the bytes writeTo emits and caches the total. Parsing
 * in dynamicMethod reads tags in a loop and overwrites a field each time its tag is seen, so the
 * last value read wins. The Builder declares no setters, so values come from parsing, merging or
 * direct writes to the public fields.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class Quad extends
        GeneratedMessageLite<Quad, Quad.Builder> implements
        MessageLiteOrBuilder {
    public static final Quad DEFAULT_INSTANCE;
    public static volatile Parser<Quad> PARSER;
    /**
     * Each field maps to the field number matching its position, 1 to 4; zero means unset and is
     * not written.
     */
    public int first_;
    public int second_;
    public int third_;
    public int fourth_;

    private Quad() {
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending field number, the same order getSerializedSize counts
        // them in.
        int i = this.first_;
        if (i != 0) {
            output.writeInt32(1, i);
        }
        i = this.second_;
        if (i != 0) {
            output.writeInt32(2, i);
        }
        i = this.third_;
        if (i != 0) {
            output.writeInt32(3, i);
        }
        i = this.fourth_;
        if (i != 0) {
            output.writeInt32(4, i);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not computed; any other value is returned as is, without looking at the fields.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        int i = this.first_;
        if (i != 0) {
            // Example: first_ = 1 and fourth_ = -1 give 2 bytes (tag + one-byte varint) plus 11
            // bytes (tag + ten-byte sign-extended varint), 13 in all.
            size = 0 + CodedOutputStream.computeInt32Size(1, i);
        }
        i = this.second_;
        if (i != 0) {
            size += CodedOutputStream.computeInt32Size(2, i);
        }
        i = this.third_;
        if (i != 0) {
            size += CodedOutputStream.computeInt32Size(3, i);
        }
        i = this.fourth_;
        if (i != 0) {
            size += CodedOutputStream.computeInt32Size(4, i);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static Quad getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Quad> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Quad();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                Quad other = (Quad) arg1;
                int i = this.first_;
                boolean z = i != 0;
                int i2 = other.first_;
                // The visitor gets each pair of values with flags that are true when non-zero and
                // returns the value to keep, one field at a time in field order.
                this.first_ = visitor.visitInt(z, i, i2 != 0, i2);
                i = this.second_;
                z = i != 0;
                i2 = other.second_;
                this.second_ = visitor.visitInt(z, i, i2 != 0, i2);
                i = this.third_;
                z = i != 0;
                i2 = other.third_;
                this.third_ = visitor.visitInt(z, i, i2 != 0, i2);
                i = this.fourth_;
                z = i != 0;
                i2 = other.fourth_;
                this.fourth_ = visitor.visitInt(z, i, i2 != 0, i2);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tag 0 means end of input; 8, 16, 24 and 32 are fields 1 to 4 with varint
                        // wire type, since a tag is (field << 3) | type.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.first_ = input.readInt32();
                                break;
                            case 16:
                                this.second_ = input.readInt32();
                                break;
                            case 24:
                                this.third_ = input.readInt32();
                                break;
                            case 32:
                                this.fourth_ = input.readInt32();
                                break;
                            default:
                                // skipField returns false on an end-group tag, which stops the
                                // loop; other unknown fields are read past and dropped.
                                if (input.skipField(tag)) {
                                    break;
                                }
                                done = true;
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as unchecked exceptions that carry this message with the
                        // fields read so far.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // I/O errors are first turned into InvalidProtocolBufferException so that
                        // both paths carry the same type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Lazily creates one parser under the class lock; the volatile field makes the
                // published parser visible to other threads.
                if (PARSER == null) {
                    synchronized (Quad.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached by the parsing and default-instance cases, which both return the shared default.
        return DEFAULT_INSTANCE;
    }

    static {
        Quad defaultInstance = new Quad();
        DEFAULT_INSTANCE = defaultInstance;
        // Once frozen, the default can be shared safely across builders and parsers as their
        // prototype.
        defaultInstance.makeImmutable();
    }

    public static Quad getDefault() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Has only a private constructor, reached through NEW_BUILDER, so it offers the base builder's
     * copy and merge operations and no per-field setters.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<Quad, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(Quad.getDefaultInstance());
        }
    }
}
