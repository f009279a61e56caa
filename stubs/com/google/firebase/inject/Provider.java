// Stand-in for Firebase components' Provider.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
