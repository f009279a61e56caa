/*
 * Supplies App Check tokens to the Realtime Database through its TokenProvider interface, backed
 * by a Deferred provider that may become available later. The constructor registers
 * onProviderReady, which stores the resolved provider in an AtomicReference. getToken reads that
 * reference and either asks the provider for a token or, while the reference is empty, reports
 * success with a null token. Token-change listeners are registered separately through the
 * Deferred, so they attach whenever the provider appears, even long after construction.
 */
package app.token;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.appcheck.interop.InteropAppCheckTokenProvider;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class AppCheckTokenProvider implements TokenProvider {

    private final Deferred<InteropAppCheckTokenProvider> tokenProvider;
    private final AtomicReference<InteropAppCheckTokenProvider> cachedProvider;

    public AppCheckTokenProvider(Deferred<InteropAppCheckTokenProvider> deferredProvider) {
        this.tokenProvider = deferredProvider;
        this.cachedProvider = new AtomicReference<>();
        // Until this callback fires, cachedProvider stays null and getToken() answers with a null token.
        deferredProvider.whenAvailable(provider -> onProviderReady(provider));
    }

    private static boolean isApiUnavailable(Exception e) {
        return e instanceof FirebaseApiNotAvailableException;
    }

    /**
     * Runs inside whenAvailable, so provider.get() is resolved; each call adds a fresh
     * AppCheckTokenCallback, so registering the same listener twice gives two registrations.
     */
    private static void runAppCheckRequest(
            ExecutorService executor,
            TokenProvider.TokenChangeListener callback,
            Provider provider) {
        ((InteropAppCheckTokenProvider) provider.get()).addAppCheckTokenListener(new AppCheckTokenCallback(executor, callback));
    }

    private static void notifySuccess(TokenProvider.GetTokenCompletionListener callback, AppCheckTokenResult result) {
        callback.onSuccess(result.getToken());
    }

    private static void notifyFailure(TokenProvider.GetTokenCompletionListener callback, Exception e) {
        // a missing App Check API is treated as "no token"
        if (AppCheckTokenProvider.isApiUnavailable(e)) {
            callback.onSuccess(null);
        } else {
            // Any other failure goes to onError with the exception message, which is null if the
            // exception carries none.
            callback.onError(e.getMessage());
        }
    }

    private void onProviderReady(Provider provider) {
        this.cachedProvider.set((InteropAppCheckTokenProvider) provider.get());
    }

    @Override
    public void getToken(boolean forceRefresh, TokenProvider.GetTokenCompletionListener callback) {
        // The cache is read once into a local, so the null check and the call use the same value.
        InteropAppCheckTokenProvider provider = this.cachedProvider.get();
        if (provider != null) {
            // Unlike the auth provider, the token is requested through getToken() here.
            provider.getToken(forceRefresh)
                    .addOnSuccessListener(result -> notifySuccess(callback, result))
                    .addOnFailureListener(e -> notifyFailure(callback, e));
        } else {
            callback.onSuccess(null);
        }
    }

    @Override
    public void addTokenChangeListener(ExecutorService executor, TokenProvider.TokenChangeListener callback) {
        // If the provider is already available this registers at once; otherwise it waits for it,
        // and the cached reference is not consulted.
        this.tokenProvider.whenAvailable(provider -> runAppCheckRequest(executor, callback, provider));
    }
}
