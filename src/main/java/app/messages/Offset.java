/*
 * Defines a protobuf-lite message for a point with int32 x (field 1) and y (field 2). Layer stores
 * a repeated list of these. Zero values are left out when writing, MERGE_FROM_STREAM reads them
 * back by tag, and the Builder copies its instance before each change and then sets the value
 * through the static apply helpers. DEFAULT_INSTANCE is frozen at class load and is where builders
 * and parsers start.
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

public final class Offset extends GeneratedMessageLite
        <Offset, Offset.Builder>
        implements MessageLiteOrBuilder {
    private Offset() {
    }

    public int x_;

    public final void setX(int value) {

        x_ = value;
    }

    public int y_;

    public final void setY(int value) {

        y_ = value;
    }

    /**
     * A zero coordinate writes nothing, so an Offset at 0,0 serializes to zero bytes.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (x_ != 0) {
            output.writeInt32(1, x_);
        }
        if (y_ != 0) {
            output.writeInt32(2, y_);
        }
    }

    /**
     * Caches the result, using -1 to mean "not yet computed". For example, x 3 and y 0 gives 2
     * bytes, while x -1 alone gives 11, because a negative int32 takes a 10-byte varint.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (x_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, x_);
        }
        if (y_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, y_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Offset getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Layer's parsing of field 3 uses this parser for each item.
     */
    public static Parser<Offset> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final Offset DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Offset();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static void applyX(Offset message, int value) {
        message.setX(value);
    }

    public static void applyY(Offset message, int value) {
        message.setY(value);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * copyOnWrite runs before each setter, which keeps the shared default instance unchanged.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Offset, Builder> implements
            MessageLiteOrBuilder {
        // Construct using app.messages.Offset.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public Builder setX(int value) {
            copyOnWrite();
            applyX(instance, value);
            return this;
        }

        public Builder setY(int value) {
            copyOnWrite();
            applyY(instance, value);
            return this;
        }
    }

    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Offset();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Both fields are ints, so there is nothing to freeze.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Offset other = (Offset) arg1;
                // Nonzero marks a coordinate as present when the visitor chooses between the two
                // messages.
                x_ = visitor.visitInt(x_ != 0, x_, other.x_ != 0, other.x_);
                y_ = visitor.visitInt(y_ != 0, y_, other.y_ != 0, other.y_);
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
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 8 is field 1 as a varint and tag 16 is field 2; a repeated tag
                            // overwrites the earlier value.
                            case 8: {

                                x_ = input.readInt32();
                                break;
                            }
                            case 16: {

                                y_ = input.readInt32();
                                break;
                            }
                            default: {
                                // An unknown tag is skipped; a false result, on an end-group tag,
                                // stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Errors are rethrown unchecked, with the partly read Offset attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(
                            e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // Also reached when MERGE_FROM_STREAM's loop ends, since that case falls through to
            // this one.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The parser is built once, under a lock, and published through the volatile
                // field.
                if (PARSER == null) {
                    synchronized (Offset.class) {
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


    public static volatile Parser<Offset> PARSER;
}
