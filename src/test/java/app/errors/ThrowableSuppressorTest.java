/*
 * Runs two ThrowableSuppressor helpers under Robolectric. addSuppressed must put the extra
 * exception into the cause's suppressed list and throw NullPointerException for a null extra.
 * createRandom must return a kotlin Random whose nextInt(10) stays within 0 to 9 and varies across
 * draws.
 */
package app.errors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric: kotlin's Random reads android.os.Build, which only the sandbox can load.
@RunWith(RobolectricTestRunner.class)
public class ThrowableSuppressorTest {
    @Test
    public void addSuppressedAttachesTheException() {
        Exception cause = new Exception("cause");
        Exception extra = new IllegalStateException("extra");
        new ThrowableSuppressor().addSuppressed(cause, extra);
        assertArrayEquals(new Throwable[] {extra}, cause.getSuppressed());
        assertThrows(NullPointerException.class, () -> new ThrowableSuppressor().addSuppressed(cause, null));
    }

    @Test
    public void createRandomGivesAWorkingRandom() {
        kotlin.random.Random r = new ThrowableSuppressor().createRandom();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            int v = r.nextInt(10);
            assertTrue(v >= 0 && v < 10);
            seen.add(v);
        }
        // With 200 draws over ten possible values, more than five distinct results rules out a
        // constant or nearly constant generator.
        assertTrue(seen.size() > 5);
    }
}
