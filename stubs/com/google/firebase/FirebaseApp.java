// Stand-in for Firebase's FirebaseApp; app() names the current application, so the database and Firestore
// stand-ins keep one state per application (a fresh one per test).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static Context app;

    private FirebaseApp() {}

    public static FirebaseApp initializeApp(Context context) {
        app = context.getApplicationContext();
        return new FirebaseApp();
    }

    public static Context app() {
        return app;
    }
}
