// Stand-in for Kotlin's ArraysKt (obfuscated e4.a): d = singleOrNull.
package e4;

public final class a_2 {
    private a_2() {}

    public static <T> T d(T[] array) {
        return array.length == 1 ? array[0] : null;
    }
}
