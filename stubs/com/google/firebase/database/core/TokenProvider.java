// Stand-in for Firebase Realtime Database's TokenProvider, with its GetTokenCompletionListener and
// TokenChangeListener.
package com.google.firebase.database.core;

import java.util.concurrent.ExecutorService;

public interface TokenProvider {
    void getToken(boolean forceRefresh, GetTokenCompletionListener listener);

    void addTokenChangeListener(ExecutorService executor, TokenChangeListener listener);

    interface GetTokenCompletionListener {
        void onSuccess(String token);

        void onError(String error);
    }

    interface TokenChangeListener {
    }
}
