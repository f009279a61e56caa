// Stand-in for WorkManager's Data (obfuscated androidx.work.e); only named as a parameter type.
package androidx.work;

public final class e_2 {
}
