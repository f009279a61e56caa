// Stand-in for a WorkManager type (obfuscated androidx.work.e); only named as a parameter type, and no use shows which.
package androidx.work;

public final class e_2 {
}
