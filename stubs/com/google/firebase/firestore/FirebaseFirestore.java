// Stand-in for Cloud Firestore's FirebaseFirestore: in-memory documents, one store per application.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Object app;
    final Map<String, Map<String, Object>> docs = new HashMap<>();

    private FirebaseFirestore(Object app) {
        this.app = app;
    }

    public static synchronized FirebaseFirestore getInstance() {
        // Each new application gets empty in-memory documents; Firestore's persist server-side.
        if (instance == null || instance.app != FirebaseApp.app()) instance = new FirebaseFirestore(FirebaseApp.app());
        return instance;
    }

    public CollectionReference collection(String collection) {
        return new CollectionReference(this, collection);
    }
}
