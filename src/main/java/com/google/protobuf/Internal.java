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

    static final Charset a = Charset.forName("US-ASCII");
    static final Charset b = Charset.forName("UTF-8");
    static final Charset c = Charset.forName("ISO-8859-1");

    public static final byte[] d = new byte[0];
    public static final ByteBuffer e = ByteBuffer.wrap(d);
    public static final CodedInputStream f = CodedInputStream.newInstance(d);

    static <T> T a(final T reference) {
        return Objects.requireNonNull(reference);
    }

    static <T> T b(final T reference, final String message) {
        return Objects.requireNonNull(reference, message);
    }

    public static int c(final boolean b) {
        // These are the same values Boolean.hashCode uses for true and false.
        return b ? 1231 : 1237;
    }

    public static int d(final byte[] bytes) {
        return e(bytes, 0, bytes.length);
    }

    static int e(final byte[] bytes, final int minInclusive, final int size) {
        // The seed is the length, so equal bytes in arrays of different lengths still hash apart.
        // A result of 0 is never returned; it becomes 1.
        int h = i(size, bytes, minInclusive, size);
        return h == 0 ? 1 : h;
    }

    public static int f(final long n) {
        // This folds the high 32 bits into the low ones, the same as Long.hashCode.
        return (int) (n ^ (n >>> 32));
    }

    public static boolean g(final byte[] bytes) {
        return Utf8.isValidUtf8(bytes);
    }

    public interface c_2 {
        public int a();
    }

    public interface d_2<T extends c_2> {
        public T a(int size);
    }

    public interface a_2 extends i_2<Boolean> {}
    public interface g_2 extends i_2<Integer> {}
    public interface h_2 extends i_2<Long> {}
    public interface f_2 extends i_2<Float> {}
    public interface b_2 extends i_2<Double> {}
    public interface e_2 {
        boolean a(int value);
    }
    public interface i_2<E> extends List<E>, RandomAccess {
        boolean H0();

        void o();

        i_2<E> y(int capacity);
    }

    /*
     * Does partial hash function.
     */
    static int i(
        final int h,
        final byte[] bytes,
        final int offset,
        final int length) {
        int newH = h;
        for (int i = offset; i < (offset + length); ++i) {
            // Bytes are signed, so each adds -128..127. The sum wraps silently on int overflow.
            newH = (newH * 31) + bytes[i];
        }
        return newH;
    }

    /**
     * Merges the second message into a builder of the first one and builds the result.
     */
    static Object h(final Object first, final Object second) {
        // Both arguments must be MessageLite, or the cast throws ClassCastException.
        return ((MessageLite) first).toBuilder().mergeFrom((MessageLite) second).buildPartial();
    }

    public static String j(final byte[] msg) {
        return new String(msg, b);
    }

}
