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
import com.google.firebase.database.core.j_2;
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
    static final class Deferred<T> implements i3.a_2<T> {
        final List<i3.a_2.Handler<T>> waiting = new ArrayList<>();
        T value;

        public void a(i3.a_2.Handler<T> handler) {
            if (value != null) handler.handle(() -> value);
            else waiting.add(handler);
        }

        void ready(T v) {
            value = v;
            for (i3.a_2.Handler<T> h : waiting) h.handle(() -> v);
        }
    }

    static final class Answer implements j_2.a_2 {
        String token = "none";
        String error;

        public void onSuccess(String t) {
            token = t;
        }

        public void a(String e) {
            error = e;
        }
    }

    static final class Auth implements l1.b_2 {
        final Task<k1.a_2> answer;
        final List<l1.a_2> listeners = new ArrayList<>();

        Auth(Task<k1.a_2> answer) {
            this.answer = answer;
        }

        public Task<k1.a_2> a(boolean forceRefresh) {
            return answer;
        }

        public void b(l1.a_2 listener) {
            listeners.add(listener);
        }
    }

    static final class AppCheck implements n1.b_2 {
        final Task<m1.a_2> answer;
        final List<n1.a_2> listeners = new ArrayList<>();

        AppCheck(Task<m1.a_2> answer) {
            this.answer = answer;
        }

        public Task<m1.a_2> c(boolean forceRefresh) {
            return answer;
        }

        public void b(n1.a_2 listener) {
            listeners.add(listener);
        }
    }

    static Answer ask(j_2 provider) {
        Answer a = new Answer();
        provider.a(false, a);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void authTokenIsNullUntilTheProviderIsReadyThenItsToken() {
        Deferred<l1.b_2> deferred = new Deferred<>();
        AuthTokenProvider p = new AuthTokenProvider(deferred);
        Answer before = ask(p);
        assertNull(before.token);
        assertNull(before.error);
        deferred.ready(new Auth(Tasks.forResult(new k1.a_2("id-token"))));
        assertEquals("id-token", ask(p).token);
    }

    @Test
    public void authFailureHandsOnItsMessageButNoUserOrNoApiIsANullToken() {
        Deferred<l1.b_2> deferred = new Deferred<>();
        deferred.ready(new Auth(Tasks.forException(new IllegalStateException("token expired"))));
        Answer a = ask(new AuthTokenProvider(deferred));
        assertEquals("token expired", a.error);
        assertEquals("none", a.token);

        for (Exception e : new Exception[] {new FirebaseNoSignedInUserException("signed out"), new FirebaseApiNotAvailableException("no auth")}) {
            Deferred<l1.b_2> signedOut = new Deferred<>();
            signedOut.ready(new Auth(Tasks.forException(e)));
            Answer none = ask(new AuthTokenProvider(signedOut));
            assertNull(none.token);
            assertNull(none.error);
        }
    }

    @Test
    public void appCheckTokenNullBeforeReadyOrWhenTheApiIsUnavailable() {
        Deferred<n1.b_2> deferred = new Deferred<>();
        AppCheckTokenProvider p = new AppCheckTokenProvider(deferred);
        assertNull(ask(p).token);
        deferred.ready(new AppCheck(Tasks.forResult(new m1.a_2("app-check"))));
        assertEquals("app-check", ask(p).token);

        Deferred<n1.b_2> missing = new Deferred<>();
        missing.ready(new AppCheck(Tasks.forException(new FirebaseApiNotAvailableException("no app check"))));
        Answer unavailable = ask(new AppCheckTokenProvider(missing));
        assertNull(unavailable.token);
        assertNull(unavailable.error);

        Deferred<n1.b_2> failing = new Deferred<>();
        failing.ready(new AppCheck(Tasks.forException(new IllegalStateException("quota"))));
        assertEquals("quota", ask(new AppCheckTokenProvider(failing)).error);
    }

    @Test
    public void tokenChangeListenersReachTheProviderOnceItIsReady() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        j_2.b_2 listener = new j_2.b_2() {};
        try {
            Deferred<l1.b_2> authDeferred = new Deferred<>();
            new AuthTokenProvider(authDeferred).b(executor, listener);
            Auth auth = new Auth(null);
            authDeferred.ready(auth);
            assertEquals(1, auth.listeners.size());
            assertTrue(auth.listeners.get(0) instanceof AuthTokenCallback);
            AuthTokenCallback ac = (AuthTokenCallback) auth.listeners.get(0);
            assertSame(executor, ac.executor);
            assertSame(listener, ac.callback);

            Deferred<n1.b_2> checkDeferred = new Deferred<>();
            new AppCheckTokenProvider(checkDeferred).b(executor, listener);
            AppCheck check = new AppCheck(null);
            checkDeferred.ready(check);
            AppCheckTokenCallback cc = (AppCheckTokenCallback) check.listeners.get(0);
            assertSame(executor, cc.executor);
            assertSame(listener, cc.callback);
        } finally {
            executor.shutdown();
        }
    }
}
