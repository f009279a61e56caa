package app.token;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.database.core.j_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class AppCheckTokenProvider implements j_2 {

    private final i3.a_2<n1.b_2> tokenProvider;
    private final AtomicReference<n1.b_2> cachedProvider;

    public AppCheckTokenProvider(i3.a_2<n1.b_2> deferredProvider) {
        this.tokenProvider = deferredProvider;
        this.cachedProvider = new AtomicReference<>();
        // Until this callback fires, cachedProvider stays null and a() answers with a null token.
        deferredProvider.a(provider -> onProviderReady(provider));
    }

    private static boolean isApiUnavailable(Exception e) {
        return e instanceof FirebaseApiNotAvailableException;
    }

    private static void runAppCheckRequest(
            ExecutorService executor,
            j_2.b_2 callback,
            i3.b_2 provider) {
        ((n1.b_2) provider.get()).b(new AppCheckTokenCallback(executor, callback));
    }

    private static void notifySuccess(j_2.a_2 callback, m1.a_2 result) {
        callback.onSuccess(result.a());
    }

    private static void notifyFailure(j_2.a_2 callback, Exception e) {
        // a missing App Check API is treated as "no token"
        if (AppCheckTokenProvider.isApiUnavailable(e)) {
            callback.onSuccess(null);
        } else {
            // Any other failure forwards only its message to the error path.
            callback.a(e.getMessage());
        }
    }

    private void onProviderReady(i3.b_2 provider) {
        this.cachedProvider.set((n1.b_2) provider.get());
    }

    @Override
    public void a(boolean forceRefresh, j_2.a_2 callback) {
        n1.b_2 provider = this.cachedProvider.get();
        if (provider != null) {
            // Unlike the auth provider, the token is requested through c() here.
            provider.c(forceRefresh)
                    .addOnSuccessListener(result -> notifySuccess(callback, result))
                    .addOnFailureListener(e -> notifyFailure(callback, e));
        } else {
            // This gives the same null-token success as an unavailable API, so callers cannot tell
            // the two cases apart.
            callback.onSuccess(null);
        }
    }

    @Override
    public void b(ExecutorService executor, j_2.b_2 callback) {
        // Does not read the cache, so listener registration does not depend on onProviderReady
        // having run.
        this.tokenProvider.a(provider -> runAppCheckRequest(executor, callback, provider));
    }
}
