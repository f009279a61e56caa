/*
 * Shared helpers for the protobuf runtime: charset constants, shared empty byte containers, null
 * checks that delegate to java.util.Objects, and hash functions for booleans, longs and byte
 * arrays. Byte-array hashing goes through partialHash, seeded with the array length, and never
 * returns zero. The nested interfaces cover enum numbers, enum lookup by number, enum range checks
 * and random-access lists that can be frozen or copied with a chosen capacity.
 */
package com.google.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

/**
 * Charset constants, null checks, hashing helpers and list interfaces.
 */
public final class Internal {

    static final Charset US_ASCII = Charset.forName("US-ASCII");
    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    /**
     * Shared zero-length instances; the buffer and the coded input stream both read from
     * EMPTY_BYTE_ARRAY.
     */
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    public static final ByteBuffer EMPTY_BYTE_BUFFER = ByteBuffer.wrap(EMPTY_BYTE_ARRAY);
    public static final CodedInputStream EMPTY_CODED_INPUT_STREAM = CodedInputStream.newInstance(EMPTY_BYTE_ARRAY);

    static <T> T checkNotNull(final T reference) {
        return Objects.requireNonNull(reference);
    }

    static <T> T checkNotNull(final T reference, final String message) {
        return Objects.requireNonNull(reference, message);
    }

    public static int hashBoolean(final boolean b) {
        // Same constants as Boolean.hashCode, so true hashes to 1231 and false to 1237.
        return b ? 1231 : 1237;
    }

    public static int hashCode(final byte[] bytes) {
        return hashCode(bytes, 0, bytes.length);
    }

    static int hashCode(final byte[] bytes, final int offset, final int length) {
        // Seeded with the length, so {1, 2} gives 2*31+1 = 63, then 63*31+2 = 1955; an empty array
        // yields 0, which becomes 1, so the result is never 0.
        int h = partialHash(length, bytes, offset, length);
        return h == 0 ? 1 : h;
    }

    public static int hashLong(final long n) {
        // Folds the high 32 bits into the low ones, the same formula as Long.hashCode.
        return (int) (n ^ (n >>> 32));
    }

    public static boolean isValidUtf8(final byte[] bytes) {
        return Utf8.isValidUtf8(bytes);
    }

    public interface EnumLite {
        public int getNumber();
    }

    public interface EnumLiteMap<T extends EnumLite> {
        public T findValueByNumber(int number);
    }

    public interface BooleanList extends ProtobufList<Boolean> {}
    public interface IntList extends ProtobufList<Integer> {}
    public interface LongList extends ProtobufList<Long> {}
    public interface FloatList extends ProtobufList<Float> {}
    public interface DoubleList extends ProtobufList<Double> {}
    public interface EnumVerifier {
        boolean isInRange(int value);
    }
    /**
     * Implementations can be frozen by makeImmutable; mutableCopyWithCapacity returns a separate
     * modifiable copy.
     */
    public interface ProtobufList<E> extends List<E>, RandomAccess {
        boolean isModifiable();

        void makeImmutable();

        ProtobufList<E> mutableCopyWithCapacity(int capacity);
    }

    /*
     * Does partial hash function.
     */
    static int partialHash(
        final int h,
        final byte[] bytes,
        final int offset,
        final int length) {
        int newH = h;
        for (int i = offset; i < (offset + length); ++i) {
            // Bytes are signed, so 0x80 adds -128, and int overflow wraps without error.
            newH = (newH * 31) + bytes[i];
        }
        return newH;
    }

    /**
     * Merges the second message into a builder of the first one and builds the result.
     */
    static Object mergeMessage(final Object first, final Object second) {
        // Both arguments must be MessageLite, or the cast throws ClassCastException.
        return ((MessageLite) first).toBuilder().mergeFrom((MessageLite) second).buildPartial();
    }

    public static String toStringUtf8(final byte[] bytes) {
        return new String(bytes, UTF_8);
    }

}
