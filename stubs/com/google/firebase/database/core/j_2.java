// Stand-in for Firebase Realtime Database's TokenProvider (obfuscated core.j): a = getToken,
// b = addTokenChangeListener; a_2 = GetTokenCompletionListener (a = onError), b_2 = TokenChangeListener.
package com.google.firebase.database.core;

import java.util.concurrent.ExecutorService;

public interface j_2 {
    void a(boolean forceRefresh, a_2 listener);

    void b(ExecutorService executor, b_2 listener);

    interface a_2 {
        void onSuccess(String token);

        void a(String error);
    }

    interface b_2 {
    }
}
