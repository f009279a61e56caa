package app.errors;

import java.lang.reflect.Method;

import kotlin.random.Random;

import e4.a_2;
import l4.d_2;
import m4.b_2;

/**
 * Reaches Throwable's suppressed-exception methods through reflection; both are looked up once,
 * when the nested class first loads.
 */
public class ThrowableSuppressor {

    /**
     * Both lookups run in the static block; a method that is not found stays null.
     */
    private static final class MethodCache {

        public static final MethodCache INSTANCE = new MethodCache();

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        static {
            Method getter;
            Method adder;
            Method[] methods = Throwable.class.getMethods();
            d_2.c(methods, "throwableMethods");
            int length = methods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    adder = null;
                    break;
                }
                adder = methods[i];
                boolean matches = false;
                // A match needs the name addSuppressed and a passing check on its parameter types;
                // the first match wins.
                if (d_2.a(adder.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = adder.getParameterTypes();
                    d_2.c(parameterTypes, "it.parameterTypes");
                    if (d_2.a(a_2.d(parameterTypes), Throwable.class)) {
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
                // Matched by name alone; the first getSuppressed found is kept.
                if (d_2.a(getter.getName(), "getSuppressed")) {
                    break;
                }
                j++;
            }
            getSuppressedMethod = getter;
        }
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            d_2.d(cause, "cause");
            d_2.d(exception, "exception");
            Method method = MethodCache.addSuppressedMethod;
            // If no addSuppressed was found, the call does nothing and the exception is dropped.
            if (method != null) {
                method.invoke(cause, new Object[]{exception});
            }
        } catch (Throwable thrown) {
            // Anything thrown in the block, including what invoke throws, leaves this method as
            // caught, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    public Random createRandom() {
        return new b_2();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
