// Stand-in for Firebase components' Provider (obfuscated i3.b).
package i3;

public interface b_2<T> {
    T get();
}
