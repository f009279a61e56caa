package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.appcheck.interop.AppCheckTokenListener;
import com.google.firebase.appcheck.interop.InteropAppCheckTokenProvider;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.internal.IdTokenListener;
import com.google.firebase.auth.internal.InternalAuthProvider;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenProviderTest {
    /** A deferred provider that becomes available when the test says so. */
    static final class TestDeferred<T> implements Deferred<T> {
        /**
         * Handlers registered before ready; ready replays them with the value, and handlers
         * arriving afterwards are served at once by whenAvailable.
         */
        final List<Deferred.DeferredHandler<T>> waiting = new ArrayList<>();
        /**
         * Null means not yet available to whenAvailable, so a handler only runs immediately after
         * ready was given a non-null value.
         */
        T value;

        public void whenAvailable(Deferred.DeferredHandler<T> handler) {
            if (value != null) handler.handle(() -> value);
            else waiting.add(handler);
        }

        void ready(T v) {
            value = v;
            // Each waiting handler gets a provider returning v, the same object later
            // whenAvailable calls hand out.
            for (Deferred.DeferredHandler<T> h : waiting) h.handle(() -> v);
        }
    }

    /**
     * Records the outcome of one getToken call; token starts as the sentinel "none" so a test can
     * tell onSuccess(null) apart from no success callback at all.
     */
    static final class Answer implements TokenProvider.GetTokenCompletionListener {
        String token = "none";
        String error;

        public void onSuccess(String t) {
            token = t;
        }

        public void onError(String e) {
            error = e;
        }
    }

    static final class Auth implements InternalAuthProvider {
        final Task<GetTokenResult> answer;
        final List<IdTokenListener> listeners = new ArrayList<>();

        Auth(Task<GetTokenResult> answer) {
            this.answer = answer;
        }

        public Task<GetTokenResult> getAccessToken(boolean forceRefresh) {
            return answer;
        }

        public void addIdTokenListener(IdTokenListener listener) {
            listeners.add(listener);
        }
    }

    static final class AppCheck implements InteropAppCheckTokenProvider {
        final Task<AppCheckTokenResult> answer;
        final List<AppCheckTokenListener> listeners = new ArrayList<>();

        AppCheck(Task<AppCheckTokenResult> answer) {
            this.answer = answer;
        }

        public Task<AppCheckTokenResult> getToken(boolean forceRefresh) {
            return answer;
        }

        public void addAppCheckTokenListener(AppCheckTokenListener listener) {
            listeners.add(listener);
        }
    }

    /**
     * Always requests without a forced refresh; idling the main looper runs any callbacks posted
     * there, so the Answer is filled before the caller reads it.
     */
    static Answer ask(TokenProvider provider) {
        Answer a = new Answer();
        provider.getToken(false, a);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void authTokenIsNullUntilTheProviderIsReadyThenItsToken() {
        TestDeferred<InternalAuthProvider> deferred = new TestDeferred<>();
        AuthTokenProvider p = new AuthTokenProvider(deferred);
        // Before the deferred provider is ready the answer is a success with a null token:
        // onSuccess replaced the sentinel and onError was not called.
        Answer before = ask(p);
        assertNull(before.token);
        assertNull(before.error);
        deferred.ready(new Auth(Tasks.forResult(new GetTokenResult("id-token"))));
        assertEquals("id-token", ask(p).token);
    }

    @Test
    public void authFailureHandsOnItsMessageButNoUserOrNoApiIsANullToken() {
        TestDeferred<InternalAuthProvider> deferred = new TestDeferred<>();
        deferred.ready(new Auth(Tasks.forException(new IllegalStateException("token expired"))));
        Answer a = ask(new AuthTokenProvider(deferred));
        // An ordinary failure reaches onError with the exception's message and onSuccess is not
        // called, so the sentinel stays.
        assertEquals("token expired", a.error);
        assertEquals("none", a.token);

        // No signed-in user and an unavailable API are both treated as anonymous: success with a
        // null token and no error.
        for (Exception e : new Exception[] {new FirebaseNoSignedInUserException("signed out"), new FirebaseApiNotAvailableException("no auth")}) {
            TestDeferred<InternalAuthProvider> signedOut = new TestDeferred<>();
            signedOut.ready(new Auth(Tasks.forException(e)));
            Answer none = ask(new AuthTokenProvider(signedOut));
            assertNull(none.token);
            assertNull(none.error);
        }
    }

    @Test
    public void appCheckTokenNullBeforeReadyOrWhenTheApiIsUnavailable() {
        TestDeferred<InteropAppCheckTokenProvider> deferred = new TestDeferred<>();
        AppCheckTokenProvider p = new AppCheckTokenProvider(deferred);
        // Like auth, App Check answers a null token while its provider is not ready.
        assertNull(ask(p).token);
        deferred.ready(new AppCheck(Tasks.forResult(new AppCheckTokenResult("app-check"))));
        assertEquals("app-check", ask(p).token);

        // An unavailable App Check API gives a null token without error, the same as having no
        // provider.
        TestDeferred<InteropAppCheckTokenProvider> missing = new TestDeferred<>();
        missing.ready(new AppCheck(Tasks.forException(new FirebaseApiNotAvailableException("no app check"))));
        Answer unavailable = ask(new AppCheckTokenProvider(missing));
        assertNull(unavailable.token);
        assertNull(unavailable.error);

        // Any other App Check failure is reported through onError with its message.
        TestDeferred<InteropAppCheckTokenProvider> failing = new TestDeferred<>();
        failing.ready(new AppCheck(Tasks.forException(new IllegalStateException("quota"))));
        assertEquals("quota", ask(new AppCheckTokenProvider(failing)).error);
    }

    @Test
    public void tokenChangeListenersReachTheProviderOnceItIsReady() {
        // The executor is only compared by identity here, never given work; finally shuts it down
        // even if an assertion fails.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // An empty anonymous listener; only its identity is checked after it has been wrapped.
        TokenProvider.TokenChangeListener listener = new TokenProvider.TokenChangeListener() {};
        try {
            TestDeferred<InternalAuthProvider> authDeferred = new TestDeferred<>();
            new AuthTokenProvider(authDeferred).addTokenChangeListener(executor, listener);
            Auth auth = new Auth(null);
            authDeferred.ready(auth);
            // Readiness must register exactly one listener, an AuthTokenCallback holding the very
            // executor and listener that were passed in.
            assertEquals(1, auth.listeners.size());
            assertTrue(auth.listeners.get(0) instanceof AuthTokenCallback);
            AuthTokenCallback ac = (AuthTokenCallback) auth.listeners.get(0);
            assertSame(executor, ac.executor);
            assertSame(listener, ac.callback);

            TestDeferred<InteropAppCheckTokenProvider> checkDeferred = new TestDeferred<>();
            new AppCheckTokenProvider(checkDeferred).addTokenChangeListener(executor, listener);
            AppCheck check = new AppCheck(null);
            checkDeferred.ready(check);
            // The cast throws ClassCastException if App Check registered some other listener type,
            // so it checks the kind as well.
            AppCheckTokenCallback cc = (AppCheckTokenCallback) check.listeners.get(0);
            assertSame(executor, cc.executor);
            assertSame(listener, cc.callback);
        } finally {
            executor.shutdown();
        }
    }
}
