/*
 * Holds a message of one 32-bit integer, an optional nested Margins message and a text label, as
 * protocol-buffer fields 1, 2 and 3. An int counts as present when it is non-zero, the message
 * when it is non-null, and the label when it is non-empty. Only fields that are present get
 * written. The Builder declares no setters, so values arrive by parsing or merging through
 * dynamicMethod, or by direct writes to the public fields.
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

public final class Named extends
        GeneratedMessageLite<Named, Named.Builder> implements
        MessageLiteOrBuilder {
    public static final Named DEFAULT_INSTANCE;
    public static volatile Parser<Named> PARSER;
    public int first_;
    public Margins nested_;
    /**
     * Starts as the empty string rather than null, so isEmpty can be called without a null check;
     * an empty label counts as unset and is never written.
     */
    public String label_ = "";

    private Named() {
    }

    public Margins getNested() {
        Margins margins = this.nested_;
        // Falls back to the shared Margins default, so the result is never null.
        return margins == null ? Margins.getDefaultInstance() : margins;
    }

    public String getLabel() {
        return this.label_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        int i = this.first_;
        if (i != 0) {
            output.writeInt32(1, i);
        }
        if (this.nested_ != null) {
            // Written only when a message was set or parsed; a set message whose fields are all
            // default still writes a tag and a zero length.
            output.writeMessage(2, getNested());
        }
        if (!this.label_.isEmpty()) {
            output.writeString(3, getLabel());
        }
    }

    @Override
    public int getSerializedSize() {
        // The cached size is reused as is once it is no longer -1.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        int i = this.first_;
        if (i != 0) {
            size = 0 + CodedOutputStream.computeInt32Size(1, i);
        }
        if (this.nested_ != null) {
            size += CodedOutputStream.computeMessageSize(2, getNested());
        }
        if (!this.label_.isEmpty()) {
            // Counts UTF-8 bytes: a label of "héllo" is 6 bytes, plus a one-byte length and a
            // one-byte tag, 8 in all.
            size += CodedOutputStream.computeStringSize(3, getLabel());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static Named getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Named> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Named();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                Named other = (Named) arg1;
                int i = this.first_;
                boolean z = i != 0;
                int i2 = other.first_;
                this.first_ = visitor.visitInt(z, i, i2 != 0, i2);
                this.nested_ = visitor.visitMessage(this.nested_, other.nested_);
                // For strings the presence flag is non-emptiness, in line with the zero test used
                // for the int field.
                z = !this.label_.isEmpty();
                String str = this.label_;
                boolean z2 = !other.label_.isEmpty();
                String str2 = other.label_;
                this.label_ = visitor.visitString(z, str, z2, str2);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Field numbers here differ from the other messages: 8 is field 1
                            // varint, 18 is field 2 length-delimited ((2 << 3) | 2), and 26 is
                            // field 3 length-delimited.
                            if (tag == 8) {
                                this.first_ = input.readInt32();
                            } else if (tag == 18) {
                                // Merge into an already present nested message
                                Margins.Builder builder = null;
                                if (this.nested_ != null) {
                                    builder = (Margins.Builder) this.nested_.toBuilder();
                                }
                                // A repeated field 2 is merged into a copy of the message read
                                // before, rather than replacing it outright.
                                Margins margins = (Margins) input.readMessage(Margins.getParser(), extensions);
                                this.nested_ = margins;
                                if (builder != null) {
                                    builder.mergeFrom(margins);
                                    this.nested_ = (Margins) builder.buildPartial();
                                }
                            } else if (tag == 26) {
                                // Invalid UTF-8 raises InvalidProtocolBufferException, which the
                                // handler below wraps with this partly filled message.
                                this.label_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The caller gets an unchecked exception holding whatever fields were read
                        // before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // The lock on Named.class, together with the second null test, lets only one
                // parser instance be stored.
                if (PARSER == null) {
                    synchronized (Named.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // The parsing and default-instance cases end here and return the shared default.
        return DEFAULT_INSTANCE;
    }

    static {
        Named defaultInstance = new Named();
        DEFAULT_INSTANCE = defaultInstance;
        // After this, the default cannot be changed and serves as the prototype for every builder
        // and parser.
        defaultInstance.makeImmutable();
    }

    public static Named getDefault() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Has only a private constructor, reached through NEW_BUILDER, so it can copy and merge
     * messages but sets no fields by name.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<Named, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(Named.getDefaultInstance());
        }
    }
}
