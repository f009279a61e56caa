// Stand-in for Firebase components' Deferred.
package com.google.firebase.inject;

public interface Deferred<T> {
    void whenAvailable(DeferredHandler<T> handler);

    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }
}
