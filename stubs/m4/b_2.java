// Stand-in for Kotlin's PlatformThreadLocalRandom (obfuscated m4.b): a kotlin.random.Random over ThreadLocalRandom.
package m4;

import java.util.concurrent.ThreadLocalRandom;

public final class b_2 extends kotlin.random.Random {
    @Override
    public int nextBits(int bitCount) {
        return ThreadLocalRandom.current().nextInt() >>> (32 - bitCount) & (-bitCount >> 31);
    }
}
