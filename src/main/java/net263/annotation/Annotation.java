package net263.annotation;

import com.google.protobuf.Internal;

/**
 * Outer class of the annotation protocol (annotation.proto), as protoc's lite output would hold it:
 * the paint type of a doodle layer. pLine is 0, the default a layer leaves off the wire.
 */
public final class Annotation {
    private Annotation() {
    }

    public enum PaintType implements Internal.EnumLite {
        pLine(0),
        pPoint(1),
        pEraser(2),
        pClear(3);

        private final int value;

        PaintType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }
}
