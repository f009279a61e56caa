package app.token;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.database.core.j_2;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class AuthTokenProvider implements j_2 {

    private final i3.a_2<l1.b_2> tokenProvider;
    private final AtomicReference<l1.b_2> cachedProvider;

    public AuthTokenProvider(i3.a_2<l1.b_2> deferredProvider) {
        this.tokenProvider = deferredProvider;
        this.cachedProvider = new AtomicReference<>();
        // The cache fills only when the deferred provider becomes available. Until then a()
        // reports a null token.
        deferredProvider.a(provider -> onProviderReady(provider));
    }

    private static void runTokenRequest(
            ExecutorService executorService,
            j_2.b_2 tokenCallback,
            i3.b_2 provider) {
        ((l1.b_2) provider.get()).b(new AuthTokenCallback(executorService, tokenCallback));
    }

    private static void notifySuccess(j_2.a_2 callback, k1.a_2 tokenResult) {
        callback.onSuccess(tokenResult.a());
    }

    private static void notifyFailure(j_2.a_2 callback, Exception e) {
        // No signed-in user or no auth API is "no token", as with a missing provider.
        if (e instanceof FirebaseApiNotAvailableException || e instanceof FirebaseNoSignedInUserException) {
            callback.onSuccess(null);
        } else {
            // Any other failure forwards only its message to the error path.
            callback.a(e.getMessage());
        }
    }

    private void onProviderReady(i3.b_2 provider) {
        this.cachedProvider.set((l1.b_2) provider.get());
    }

    @Override
    public void a(boolean forceRefresh, j_2.a_2 callback) {
        l1.b_2 provider = this.cachedProvider.get();
        if (provider != null) {
            provider.a(forceRefresh)
                    .addOnSuccessListener(tokenResult -> notifySuccess(callback, tokenResult))
                    .addOnFailureListener(e -> notifyFailure(callback, e));
        } else {
            // A missing provider counts as success with a null token, not as an error.
            callback.onSuccess(null);
        }
    }

    @Override
    public void b(ExecutorService executorService, j_2.b_2 tokenCallback) {
        // Goes through the deferred provider, not the cache, so it works even before
        // onProviderReady has run.
        this.tokenProvider.a(provider -> runTokenRequest(executorService, tokenCallback, provider));
    }
}
