/*
 * Defines a protobuf-lite message with a paint-type enum (field 1), an Envelope style (field 2), a
 * repeated list of Offset items (field 3), a Quad shadow (field 4) and a Named border (field 5).
 * writeTo and getSerializedSize walk these fields in the same order and skip unset ones.
 * dynamicMethod's MERGE_FROM_STREAM case fills the fields from a CodedInputStream by wire tag.
 * Builder changes go through copyOnWrite and then the static apply helpers, which call the
 * instance setters. DEFAULT_INSTANCE is frozen at class load, and every builder and parse starts
 * from it.
 */
package app.messages;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

import net263.annotation.Annotation;

public final class Layer extends GeneratedMessageLite
        <Layer, Layer.Builder>
        implements MessageLiteOrBuilder {
    private Layer() {
    }

    /**
     * Within this class only the VISIT case touches this, ORing in the other message's bits during
     * a merge; no accessor here reads it.
     */
    public int bitField;

    /**
     * Holds the enum's wire number rather than the enum object, so a number read from the stream
     * is stored as is, even one PaintType may not name.
     */
    public int paintType_;

    /**
     * Throws NullPointerException for a null value before anything changes; otherwise it stores
     * only getNumber().
     */
    public final void setPaintType(Annotation.PaintType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        paintType_ = value.getNumber();

    }

    public Envelope style_;

    /**
     * Returns Envelope's default when no style was set, so callers never get null; writeTo and
     * getSerializedSize test style_ directly, so an unset style is not serialized.
     */
    public Envelope getStyle() {
        return style_ == null ? Envelope.getDefault() : style_;
    }

    public final void setStyle(Envelope value) {
        if (value == null) {
            throw new NullPointerException();
        }
        style_ = value;

    }

    /**
     * Starts as the shared empty list, which is not modifiable, so every addition must first pass
     * through ensureItemsIsMutable.
     */
    public Internal.ProtobufList<Offset> items_ = emptyProtobufList();

    /**
     * Copies the list only when it is unmodifiable (the shared empty list, or one frozen by
     * MAKE_IMMUTABLE), so appends never reach a list another message still holds.
     */
    public final void ensureItemsIsMutable() {
        if (!items_.isModifiable()) {
            items_ =
                    GeneratedMessageLite.mutableCopy(items_);
        }
    }


    public final void addItems(Offset value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureItemsIsMutable();
        items_.add(value);
    }

    /**
     * Makes the list mutable before the bulk append; unlike addItems, this method does no null
     * check of its own.
     */
    public final void addAllItems(
            Iterable<? extends Offset> values) {
        ensureItemsIsMutable();
        AbstractMessageLite.addAll(
                values, items_);
    }

    public Quad shadow_;

    public Quad getShadow() {
        return shadow_ == null ? Quad.getDefault() : shadow_;
    }

    public Named border_;

    public Named getBorder() {
        return border_ == null ? Named.getDefault() : border_;
    }

    /**
     * Writes fields in number order. The paint type is left out when it equals pLine's number, and
     * each Offset becomes its own field-3 entry, so an empty list writes nothing for field 3.
     * Submessages are written only when their fields are non-null.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (paintType_ != Annotation.PaintType.pLine.getNumber()) {
            output.writeEnum(1, paintType_);
        }
        if (style_ != null) {
            output.writeMessage(2, getStyle());
        }
        for (int i = 0; i < items_.size(); i++) {
            output.writeMessage(3, items_.get(i));
        }
        if (shadow_ != null) {
            output.writeMessage(4, getShadow());
        }
        if (border_ != null) {
            output.writeMessage(5, getBorder());
        }
    }

    /**
     * Adds up the same fields that writeTo emits and caches the total, where -1 marks "not yet
     * computed". For example, an Offset whose own size is 2 adds 4 bytes: one tag byte, one length
     * byte and the 2 body bytes.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (paintType_ != Annotation.PaintType.pLine.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, paintType_);
        }
        if (style_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getStyle());
        }
        for (int i = 0; i < items_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(3, items_.get(i));
        }
        if (shadow_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(4, getShadow());
        }
        if (border_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(5, getBorder());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Layer getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parses a whole byte array using DEFAULT_INSTANCE as the prototype; bytes that do not parse
     * raise InvalidProtocolBufferException.
     */
    public static Layer parseMessage(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final Layer DEFAULT_INSTANCE;

    static {
        // Frozen at class load so the list shared by every builder's starting point cannot be
        // appended to.
        DEFAULT_INSTANCE = new Layer();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * These static helpers only forward to the instance setters, so the null checks stay in one
     * place; Builder reaches its private instance through them.
     */
    public static void applyPaintType(Layer message, Annotation.PaintType value) {
        message.setPaintType(value);
    }

    public static void applyStyle(Layer message, Envelope value) {
        message.setStyle(value);
    }

    public static void applyItem(Layer message, Offset value) {
        message.addItems(value);
    }

    public static void applyItems(Layer message, Iterable<? extends Offset> values) {
        message.addAllItems(values);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Each setter calls copyOnWrite before changing anything, which gives the builder its own
     * instance so that DEFAULT_INSTANCE, where it started, stays unchanged.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Layer, Builder> implements
            MessageLiteOrBuilder {
        // Construct using app.messages.Layer.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public Builder setPaintType(Annotation.PaintType value) {
            copyOnWrite();
            applyPaintType(instance, value);
            return this;
        }

        public Builder setStyle(Envelope value) {
            copyOnWrite();
            applyStyle(instance, value);
            return this;
        }

        public Builder addItems(Offset value) {
            copyOnWrite();
            applyItem(instance, value);
            return this;
        }

        public Builder addAllItems(
                Iterable<? extends Offset> values) {
            copyOnWrite();
            applyItems(instance, values);
            return this;
        }
    }

    /**
     * Dispatches the lite runtime's requests by MethodToInvoke; any value without a case here
     * throws UnsupportedOperationException.
     */
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Layer();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Only items_ needs freezing; the int and submessage fields hold no mutable collection
            // of their own.
            case MAKE_IMMUTABLE: {
                items_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Layer other = (Layer) arg1;
                // A paint type counts as present when its number is nonzero, which is the test the
                // visitor uses to choose between this value and the other one.
                paintType_ = visitor.visitInt(paintType_ != 0, paintType_, other.paintType_ != 0, other.paintType_);
                style_ = visitor.visitMessage(style_, other.style_);
                items_ = visitor.visitList(items_, other.items_);
                shadow_ = visitor.visitMessage(shadow_, other.shadow_);
                border_ = visitor.visitMessage(border_, other.border_);
                // Only a merge combines bit fields; other visitors leave bitField as it is.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bitField |= other.bitField;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is the field number shifted left 3 bits, ORed with the wire type,
                        // and 0 means end of input. For example, 8 is field 1 as a varint, and 18,
                        // 26, 34 and 42 are fields 2 to 5 as length-delimited entries.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {

                                paintType_ = input.readEnum();
                                break;
                            }
                            case 18: {
                                Envelope.Builder subBuilder = null;
                                // When a style is already set, the newly read one is merged into
                                // it, so repeated occurrences of field 2 combine field by field
                                // instead of the last one replacing the rest.
                                if (style_ != null) {
                                    subBuilder = style_.toBuilder();
                                }
                                style_ = input.readMessage(Envelope.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(style_);
                                    style_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 26: {
                                // Each field-3 entry appends one Offset; the list is copied first
                                // if it is still the shared or frozen one.
                                if (!items_.isModifiable()) {
                                    items_ = GeneratedMessageLite.mutableCopy(items_);
                                }
                                items_.add(
                                        input.readMessage(Offset.getParser(), extensionRegistry));
                                break;
                            }
                            case 34: {
                                Quad.Builder subBuilder = null;
                                if (shadow_ != null) {
                                    subBuilder = shadow_.toBuilder();
                                }
                                shadow_ = input.readMessage(Quad.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(shadow_);
                                    shadow_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            case 42: {
                                Named.Builder subBuilder = null;
                                if (border_ != null) {
                                    subBuilder = border_.toBuilder();
                                }
                                border_ = input.readMessage(Named.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(border_);
                                    border_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            default: {
                                // Unknown tags are skipped; skipField returns false on an
                                // end-group tag, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // A parse error is rethrown unchecked, carrying this partly filled message as
                    // the unfinished message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(
                            e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // Also reached when MERGE_FROM_STREAM's loop finishes normally, because that case has
            // no return and falls through to this one.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking creates at most one parser; the second null test inside
                // the lock stops two threads that both saw null from each creating one.
                if (PARSER == null) {
                    synchronized (Layer.class) {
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
     * Volatile so that a parser published inside the lock is seen fully built by threads that read
     * it without locking.
     */
    public static volatile Parser<Layer> PARSER;
}
