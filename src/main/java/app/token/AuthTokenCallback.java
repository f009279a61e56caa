package app.token;

import com.google.firebase.database.core.j_2;

import java.util.concurrent.ExecutorService;

import l1.a_2;

/**
 * Bundles the executor and listener that are handed to the provider in one call.
 */
public final class AuthTokenCallback implements a_2 {

    public final ExecutorService executor;
    public final j_2.b_2 callback;

    public AuthTokenCallback(ExecutorService executorService, j_2.b_2 tokenCallback) {
        this.executor = executorService;
        this.callback = tokenCallback;
    }
}
