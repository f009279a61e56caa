/*
 * Looks up Throwable's addSuppressed and getSuppressed methods once by reflection and offers a
 * call that attaches one throwable to another as suppressed, plus a factory for a random-number
 * source. The nested holder resolves both Method handles in its static initializer, and leaves a
 * field null when no matching public method exists. addSuppressed then does nothing in that case.
 * Any failure inside addSuppressed, including the null checks on its arguments, is rethrown
 * unchanged through sneakyThrow rather than wrapped.
 */
package app.errors;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class ThrowableSuppressor {

    /**
     * Holder class: its static block runs the first time one of its fields is read, so the
     * reflective scan happens once and no earlier than that.
     */
    private static final class MethodCache {

        public static final MethodCache INSTANCE = new MethodCache();

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        static {
            Method getter;
            Method adder;
            // getMethods returns public methods, inherited ones included; both scans below walk
            // this same array.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            int length = methods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    adder = null;
                    break;
                }
                adder = methods[i];
                boolean matches = false;
                if (Intrinsics.areEqual(adder.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = adder.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // Matches only the overload whose single parameter is exactly Throwable.
                    // singleOrNull yields null for zero or several parameters, so those fail the
                    // comparison.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        matches = true;
                    }
                }
                if (matches) {
                    break;
                }
                i++;
            }
            addSuppressedMethod = adder;
            int getterCount = methods.length;
            int j = 0;
            while (true) {
                if (j >= getterCount) {
                    getter = null;
                    break;
                }
                getter = methods[j];
                // Chosen by name alone: the first method named getSuppressed in the array wins.
                if (Intrinsics.areEqual(getter.getName(), "getSuppressed")) {
                    break;
                }
                j++;
            }
            getSuppressedMethod = getter;
        }
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = MethodCache.addSuppressedMethod;
            // Null when the lookup found nothing, and then the exception is silently not attached.
            if (method != null) {
                method.invoke(cause, new Object[]{exception});
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw never executes and only satisfies the
            // compiler. An exception thrown by the target method arrives here wrapped in
            // InvocationTargetException by invoke.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates a new wrapper object on each call.
     */
    public Random createRandom() {
        return new PlatformThreadLocalRandom();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
