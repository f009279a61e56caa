/*
 * Supplies Firebase Auth ID tokens to the Realtime Database through TokenProvider, in the same
 * shape as the App Check provider in this package. A Deferred auth provider is cached in an
 * AtomicReference once it is available. getToken asks that provider for an access token. A missing
 * provider, a missing auth API or the absence of a signed-in user all end in onSuccess(null), and
 * only other failures reach onError. Change listeners are attached through the Deferred,
 * independently of the cache.
 */
package app.token;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.internal.InternalAuthProvider;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class AuthTokenProvider implements TokenProvider {

    private final Deferred<InternalAuthProvider> tokenProvider;
    private final AtomicReference<InternalAuthProvider> cachedProvider;

    public AuthTokenProvider(Deferred<InternalAuthProvider> deferredProvider) {
        this.tokenProvider = deferredProvider;
        this.cachedProvider = new AtomicReference<>();
        // The cache fills only when the deferred provider becomes available. Until then getToken()
        // reports a null token.
        deferredProvider.whenAvailable(provider -> onProviderReady(provider));
    }

    /**
     * Called from whenAvailable once the auth provider resolves; it wraps the executor and
     * listener in a new AuthTokenCallback, one per registration.
     */
    private static void runTokenRequest(
            ExecutorService executorService,
            TokenProvider.TokenChangeListener tokenCallback,
            Provider provider) {
        ((InternalAuthProvider) provider.get()).addIdTokenListener(new AuthTokenCallback(executorService, tokenCallback));
    }

    private static void notifySuccess(TokenProvider.GetTokenCompletionListener callback, GetTokenResult tokenResult) {
        callback.onSuccess(tokenResult.getToken());
    }

    private static void notifyFailure(TokenProvider.GetTokenCompletionListener callback, Exception e) {
        // No signed-in user or no auth API is "no token", as with a missing provider.
        if (e instanceof FirebaseApiNotAvailableException || e instanceof FirebaseNoSignedInUserException) {
            callback.onSuccess(null);
        } else {
            // Other exceptions become onError with their message, and getMessage() can be null.
            callback.onError(e.getMessage());
        }
    }

    private void onProviderReady(Provider provider) {
        this.cachedProvider.set((InternalAuthProvider) provider.get());
    }

    @Override
    public void getToken(boolean forceRefresh, TokenProvider.GetTokenCompletionListener callback) {
        // The cache is read once; a provider that arrives just after this read still leaves this
        // call answering with null.
        InternalAuthProvider provider = this.cachedProvider.get();
        if (provider != null) {
            // forceRefresh passes straight through, and the result is reported only through the
            // Task's success or failure listener.
            provider.getAccessToken(forceRefresh)
                    .addOnSuccessListener(tokenResult -> notifySuccess(callback, tokenResult))
                    .addOnFailureListener(e -> notifyFailure(callback, e));
        } else {
            callback.onSuccess(null);
        }
    }

    @Override
    public void addTokenChangeListener(ExecutorService executorService, TokenProvider.TokenChangeListener tokenCallback) {
        // Registration waits on the Deferred, so listeners added before auth is available still
        // attach later.
        this.tokenProvider.whenAvailable(provider -> runTokenRequest(executorService, tokenCallback, provider));
    }
}
