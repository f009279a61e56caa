/*
 * Pairs the executor and the token-change listener given to addTokenChangeListener, so
 * AppCheckTokenProvider can register one such object per call with the App Check provider.
 */
package app.token;

import com.google.firebase.appcheck.interop.AppCheckTokenListener;
import com.google.firebase.database.core.TokenProvider;

import java.util.concurrent.ExecutorService;

public final class AppCheckTokenCallback implements AppCheckTokenListener {

    public final ExecutorService executor;
    public final TokenProvider.TokenChangeListener callback;

    public AppCheckTokenCallback(ExecutorService executor, TokenProvider.TokenChangeListener callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
