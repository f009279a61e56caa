// Stand-in for Firebase components' Deferred (obfuscated i3.a): a(handler) = whenAvailable.
package i3;

public interface a_2<T> {
    void a(Handler<T> handler);

    interface Handler<T> {
        void handle(b_2<T> provider);
    }
}
