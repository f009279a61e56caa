// Stand-in for Kotlin's Intrinsics (obfuscated l4.d): a = areEqual, c = checkNotNullExpressionValue,
// d = checkNotNullParameter.
package l4;

import java.util.Objects;

public final class d_2 {
    private d_2() {}

    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void c(Object value, String expression) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    public static void d(Object value, String paramName) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
    }
}
