/*
 * Defines a protobuf-lite message with four int32 fields, top, right, bottom and left (fields 1 to
 * 4). writeTo and getSerializedSize skip any field that is zero, and MERGE_FROM_STREAM in
 * dynamicMethod reads the fields back by wire tag. The Builder copies its instance before each
 * change and then sets the value through the static apply helpers. Every builder and parse starts
 * from the frozen DEFAULT_INSTANCE.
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

public final class Margins extends GeneratedMessageLite
        <Margins, Margins.Builder>
        implements MessageLiteOrBuilder {
    private Margins() {
    }

    public int top_;

    /**
     * Accepts any int, negatives included; the setters do no range checks.
     */
    public final void setTop(int value) {

        top_ = value;
    }

    public int right_;

    public final void setRight(int value) {

        right_ = value;
    }

    public int bottom_;

    public final void setBottom(int value) {

        bottom_ = value;
    }

    public int left_;

    public final void setLeft(int value) {

        left_ = value;
    }

    /**
     * A zero field is not written at all, so on the wire a margin set to 0 cannot be told apart
     * from one never set.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (top_ != 0) {
            output.writeInt32(1, top_);
        }
        if (right_ != 0) {
            output.writeInt32(2, right_);
        }
        if (bottom_ != 0) {
            output.writeInt32(3, bottom_);
        }
        if (left_ != 0) {
            output.writeInt32(4, left_);
        }
    }

    /**
     * Caches the total in memoizedSerializedSize, where -1 means "not yet computed". For example,
     * top 5 costs 2 bytes (one tag byte and one value byte), but top -1 costs 11, because a
     * negative int32 is sign-extended to a 10-byte varint.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (top_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, top_);
        }
        if (right_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, right_);
        }
        if (bottom_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, bottom_);
        }
        if (left_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, left_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Margins getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser that dynamicMethod's GET_PARSER case creates lazily, by way of
     * getParserForType.
     */
    public static Parser<Margins> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final Margins DEFAULT_INSTANCE;

    static {
        // Frozen when the class loads; builders and parsers start from this all-zero instance.
        DEFAULT_INSTANCE = new Margins();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the same instance as getDefaultInstance.
     */
    public static Margins getDefault() {
        return DEFAULT_INSTANCE;
    }

    /**
     * These forwarders give Builder access to the instance setters; they add no checks of their
     * own.
     */
    public static void applyTop(Margins message, int value) {
        message.setTop(value);
    }

    public static void applyRight(Margins message, int value) {
        message.setRight(value);
    }

    public static void applyBottom(Margins message, int value) {
        message.setBottom(value);
    }

    public static void applyLeft(Margins message, int value) {
        message.setLeft(value);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Each setter calls copyOnWrite first, so the default instance and any message built earlier
     * from this builder are left unchanged.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Margins, Builder> implements
            MessageLiteOrBuilder {
        // Construct using app.messages.Margins.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public Builder setTop(int value) {
            copyOnWrite();
            applyTop(instance, value);
            return this;
        }

        public Builder setRight(int value) {
            copyOnWrite();
            applyRight(instance, value);
            return this;
        }

        public Builder setBottom(int value) {
            copyOnWrite();
            applyBottom(instance, value);
            return this;
        }

        public Builder setLeft(int value) {
            copyOnWrite();
            applyLeft(instance, value);
            return this;
        }
    }

    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Margins();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // All four fields are plain ints, so there is no list or other state to freeze.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Margins other = (Margins) arg1;
                // Each field counts as present only when it is nonzero; the visitor decides from
                // these flags which side's value to keep.
                top_ = visitor.visitInt(top_ != 0, top_, other.top_ != 0, other.top_);
                right_ = visitor.visitInt(right_ != 0, right_, other.right_ != 0, other.right_);
                bottom_ = visitor.visitInt(bottom_ != 0, bottom_, other.bottom_ != 0, other.bottom_);
                left_ = visitor.visitInt(left_ != 0, left_, other.left_ != 0, other.left_);
                // This message has no bit field, so a merge has nothing extra to combine here.
                if (visitor == MergeFromVisitor.INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tags 8, 16, 24 and 32 are fields 1 to 4 with wire type varint (field
                        // number shifted left 3 bits); a field that appears more than once keeps
                        // the last value read.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {

                                top_ = input.readInt32();
                                break;
                            }
                            case 16: {

                                right_ = input.readInt32();
                                break;
                            }
                            case 24: {

                                bottom_ = input.readInt32();
                                break;
                            }
                            case 32: {

                                left_ = input.readInt32();
                                break;
                            }
                            default: {
                                // Unknown fields are skipped rather than rejected; an end-group
                                // tag makes skipField return false and ends the read.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Failures are rethrown unchecked, with the fields read so far attached as the
                    // unfinished message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(
                            e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // Also reached from MERGE_FROM_STREAM, which falls through to this case after its read
            // loop ends.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER creates the parser only once, even
                // when several threads ask for it at the same time.
                if (PARSER == null) {
                    synchronized (Margins.class) {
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


    public static volatile Parser<Margins> PARSER;
}
