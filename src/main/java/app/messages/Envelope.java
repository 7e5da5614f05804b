/*
 * Holds a message of two 32-bit integers and an optional nested Margins message, stored in the
 * protocol-buffer wire format as fields 1, 2 and 3. Builder setters copy the instance on write,
 * then pass through the static assign methods to the instance setters. writeTo and
 * getSerializedSize skip zero integers and an absent nested message, and they must agree field for
 * field. Creating, merging and parsing are all driven by the protobuf runtime through
 * dynamicMethod.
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

public final class Envelope extends
        GeneratedMessageLite<Envelope, Envelope.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Shared empty message made in the static block; newBuilder, parser and getDefault all start
     * from it, so it must never be mutated.
     */
    public static final Envelope DEFAULT_INSTANCE;
    /**
     * Created lazily in GET_PARSER under the class lock; volatile so a thread that reads it
     * non-null also sees a fully built parser.
     */
    public static volatile Parser<Envelope> PARSER;
    public int first_;
    public int second_;
    /**
     * Null means field 3 is absent; getNested then returns the Margins default, but writeTo and
     * getSerializedSize test this field directly, so an unset message writes no bytes.
     */
    public Margins nested_;

    public static final class Builder extends GeneratedMessageLite.Builder<Envelope, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(Envelope.getDefaultInstance());
        }

        public Builder setFirst(int value) {
            // copyOnWrite must come before each change so that a message already built from this
            // builder is not altered afterwards.
            copyOnWrite();
            Envelope.assignFirst((Envelope) this.instance, value);
            return this;
        }

        public Builder setSecond(int value) {
            copyOnWrite();
            Envelope.assignSecond((Envelope) this.instance, value);
            return this;
        }

        public Builder setNested(Margins value) {
            copyOnWrite();
            Envelope.assignNested((Envelope) this.instance, value);
            return this;
        }
    }

    private Envelope() {
    }

    public int getFirst() {
        return this.first_;
    }

    public final void setFirst(int value) {
        this.first_ = value;
    }

    public final void setSecond(int value) {
        this.second_ = value;
    }

    public Margins getNested() {
        Margins margins = this.nested_;
        // Never returns null, so callers can read an unset message without a check.
        return margins == null ? Margins.getDefaultInstance() : margins;
    }

    public final void setNested(Margins value) {
        // Rejecting null keeps absence something that only an unset field can produce.
        if (value == null) {
            throw new NullPointerException();
        }
        this.nested_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        int i = this.first_;
        // Zero is the default and is not written; a reader that finds no field 1 leaves first_ at
        // 0, so the round trip still holds.
        if (i != 0) {
            output.writeInt32(1, i);
        }
        i = this.second_;
        if (i != 0) {
            output.writeInt32(2, i);
        }
        if (this.nested_ != null) {
            output.writeMessage(3, getNested());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed; once it is stored, later calls return it without
        // reading the fields again.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        int i = this.first_;
        if (i != 0) {
            // Example: first_ = 300 costs one tag byte plus a two-byte varint, 3 bytes in all; a
            // negative value costs 11, since int32 negatives are sign-extended to ten varint
            // bytes.
            size = 0 + CodedOutputStream.computeInt32Size(1, i);
        }
        i = this.second_;
        if (i != 0) {
            size += CodedOutputStream.computeInt32Size(2, i);
        }
        if (this.nested_ != null) {
            size += CodedOutputStream.computeMessageSize(3, getNested());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static Envelope getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static void assignFirst(Envelope envelope, int value) {
        envelope.setFirst(value);
    }

    public static void assignSecond(Envelope envelope, int value) {
        envelope.setSecond(value);
    }

    public static void assignNested(Envelope envelope, Margins value) {
        envelope.setNested(value);
    }

    public static Parser<Envelope> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Envelope();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // For each int the visitor gets both values, each with a flag that is true when
                // non-zero, and returns the value to keep; for the nested message it gets both
                // references, and either may be null.
                Visitor visitor = (Visitor) arg0;
                Envelope other = (Envelope) arg1;
                int i = this.first_;
                boolean z = i != 0;
                int i2 = other.first_;
                this.first_ = visitor.visitInt(z, i, i2 != 0, i2);
                i = this.second_;
                z = i != 0;
                i2 = other.second_;
                this.second_ = visitor.visitInt(z, i, i2 != 0, i2);
                this.nested_ = visitor.visitMessage(this.nested_, other.nested_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Loops until readTag returns 0 at end of input, or until skipField refuses a tag.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // A tag is the field number shifted left three bits plus the wire
                            // type: 8 is field 1 varint, 16 is field 2 varint, 26 is field 3
                            // length-delimited; any other tag is skipped over.
                            if (tag == 8) {
                                this.first_ = input.readInt32();
                            } else if (tag == 16) {
                                this.second_ = input.readInt32();
                            } else if (tag == 26) {
                                // Merge into an already present nested message
                                Margins.Builder builder = null;
                                if (this.nested_ != null) {
                                    builder = (Margins.Builder) this.nested_.toBuilder();
                                }
                                // If field 3 occurs more than once, each later message is merged
                                // into a copy of the earlier one, so its set fields override and
                                // its unset fields keep their earlier values.
                                Margins margins = (Margins) input.readMessage(Margins.getParser(), extensions);
                                this.nested_ = margins;
                                if (builder != null) {
                                    builder.mergeFrom(margins);
                                    this.nested_ = (Margins) builder.buildPartial();
                                }
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions that carry this partly filled
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are first wrapped in InvalidProtocolBufferException,
                        // so both paths carry the same type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the second test stops two threads from both creating a
                // parser.
                if (PARSER == null) {
                    synchronized (Envelope.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE break out of the switch and reach this line.
        return DEFAULT_INSTANCE;
    }

    static {
        Envelope defaultInstance = new Envelope();
        DEFAULT_INSTANCE = defaultInstance;
        // Once made immutable, the default can be shared as the prototype for builders and
        // parsers.
        defaultInstance.makeImmutable();
    }

    public static Envelope getDefault() {
        return DEFAULT_INSTANCE;
    }
}
