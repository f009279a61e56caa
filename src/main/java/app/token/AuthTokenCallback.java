/*
 * Pairs the executor and the token-change listener given to addTokenChangeListener, so
 * AuthTokenProvider can hand one such object per call to addIdTokenListener.
 */
package app.token;

import com.google.firebase.auth.internal.IdTokenListener;
import com.google.firebase.database.core.TokenProvider;

import java.util.concurrent.ExecutorService;

public final class AuthTokenCallback implements IdTokenListener {

    public final ExecutorService executor;
    public final TokenProvider.TokenChangeListener callback;

    public AuthTokenCallback(ExecutorService executorService, TokenProvider.TokenChangeListener tokenCallback) {
        this.executor = executorService;
        this.callback = tokenCallback;
    }
}
