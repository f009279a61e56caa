package app.token;

import com.google.firebase.database.core.j_2;

import java.util.concurrent.ExecutorService;

import n1.a_2;

/**
 * Bundles the executor and listener that are handed to the App Check provider.
 */
public final class AppCheckTokenCallback implements a_2 {

    public final ExecutorService executor;
    public final j_2.b_2 callback;

    public AppCheckTokenCallback(ExecutorService executor, j_2.b_2 callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
